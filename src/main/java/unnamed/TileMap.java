/*
 * Loads a tile map resource and answers point-collision queries against it. loadMap reads a header
 * string and tile image names resolved against the map file's folder. It then reads the layer
 * count, grid size and tile size, followed by every layer's cells. From the tile images it derives
 * how many tiles fit across each. isBlockedBy tests a rectangle's centre against collisionGrid,
 * using the static pixel bounds that loadMap sets.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class TileMap extends Action {

    /**
     * Static, so the most recently loaded map sets these bounds for every instance.
     */
    public static int mapPixelWidth;
    public static int mapPixelHeight;
    public int mapCols;
    public int mapRows;
    public int tileWidth;
    public int tileHeight;
    public int layerCount;
    public int layers[][][];
    public Image tileImages[];
    public int tileImageCols[];
    public int collisionGrid[][];

    public final void loadMap(String fileName) {
        // "/maps/a" becomes "/maps/a.dat", and its folder "/maps/" prefixes each tile image name.
        if (!fileName.endsWith(".dat"))
            fileName = fileName + ".dat";
        String folderName = fileName.substring(0, fileName.lastIndexOf('/') + 1);
        DataInputStream dataInputStream = Util.openResource(fileName);
        try {
        	String mapName=dataInputStream.readUTF();
            // Any other header skips all parsing and leaves the fields as they were.
            if(mapName.equals("MAPEDIT_1.2")) {
                String tileImageName[] = new String[dataInputStream.readInt()];
                for(int index = 0; index < tileImageName.length; index++) {
                	tileImageName[index] = dataInputStream.readUTF();
                }
                tileImages = new Image[tileImageName.length];
                for(int index = 0; index < tileImages.length; index++)
                	tileImages[index] = ResourceCache.loadImage(folderName.concat(tileImageName[index]));
                layerCount = dataInputStream.readInt();
                mapCols = dataInputStream.readInt();
                mapRows = dataInputStream.readInt();
                tileWidth = dataInputStream.readInt();
                tileHeight = dataInputStream.readInt();
                mapPixelWidth = mapCols * tileWidth;
                mapPixelHeight = mapRows * tileHeight;
                // Indexed [layer][row][col], read row by row for each layer in turn.
                layers = new int[layerCount][mapRows][mapCols];
                for(int layer = 0; layer < layerCount; layer++) {
                    for(int row = 0; row < mapRows; row++) {
                        for(int col = 0; col < mapCols; col++) {
                        	layers[layer][row][col] = dataInputStream.readInt();
                        }

                    }

                }

                // Tiles per row in each image. A 160 px wide image with 16 px tiles gives 10.
                tileImageCols = new int[tileImages.length];
                for(int index = 0; index < tileImageCols.length; index++) 
                	tileImageCols[index] = tileImages[index].getWidth() / tileWidth;

            }
        }catch(IOException ioexception) {
        	System.out.println("读取地图数据出错");
	    	ioexception.printStackTrace();
        } finally {
            try {
                dataInputStream.close();
            } catch(IOException ioexception) {
            }
        }
    }

    /**
     * Drops cell data and images but keeps the dimensions and the static pixel bounds.
     */
    public final void release() {
        layers = null;
        if(tileImages != null) {
            for(int i = 0; i < tileImages.length; i++) {
            	ResourceCache.releaseImage(tileImages[i]);
            	tileImages[i] = null;
            }

            tileImages = null;
        }
    }

    public final boolean isBlockedBy(Object obj) {
        if(!(obj instanceof Rect))
            return false;
        Rect rect = (Rect)obj;
        if(collisionGrid == null)
            return false;
        // Only the centre point is tested. A rect with x 10 and w 20 gives cx 20.
        int cx = rect.x + (rect.w >> 1);
        int cy = rect.y + (rect.h >> 1);
        // A centre outside the map counts as blocked, so the map edges act as walls.
        if(cx < 0 || cx >= mapPixelWidth || cy < 0 || cy >= mapPixelHeight)
            return true;
        // Row comes from y and column from x. With cy 40 and tileHeight 16 the row is 2. Only cell
        // value 1 blocks.
        return collisionGrid[cy / tileHeight][cx / tileWidth] == 1;
    }
}
