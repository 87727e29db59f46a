/*
 * Loads stage definitions from a bundled binary resource into static arrays and answers queries
 * about them. loadMapTable reads a count-prefixed list of bytes into mapFlags, then a
 * count-prefixed list of StageDef records. The queries keep only records whose group equals the
 * requested type plus 58. getCurrentEntry then returns the match at position curMapIndex.
 * countEntries, collectEntries and getCurrentEntry dereference mapEntries, so loadMapTable must
 * have run first.
 */
package unnamed;

import java.io.DataInputStream;

public final class GutMapTable {
    private static int mapFlags[];
    private static StageDef mapEntries[];
    public static int curMapIndex = 0;

    public static void loadMapTable() {
        String fileName = "/MainGutMap.bin";
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(GutMapTable.class.getResourceAsStream(fileName));
            // The resource starts with an int count, then one signed byte per flag, each widened
            // into an int slot.
            mapFlags = new int[dataInputStream.readInt()];
            for (int index = 0; index < mapFlags.length; index++)
                mapFlags[index] = dataInputStream.readByte();

            mapEntries = new StageDef[dataInputStream.readInt()];
            // Each record reads, in order: group, UTF label, four bound ints, start x and y, and
            // stage id. It then reads four ints that are dropped, and ends with one facing byte.
            // Every read must stay in this order, or each later record is misaligned.
            for (int index = 0; index < mapEntries.length; index++) {
                StageDef stageDef = new StageDef();
                stageDef.group = dataInputStream.readInt();
                stageDef.label = dataInputStream.readUTF();
                stageDef.left = dataInputStream.readInt();
                stageDef.top = dataInputStream.readInt();
                stageDef.right = dataInputStream.readInt();
                stageDef.bottom = dataInputStream.readInt();
                stageDef.startX = dataInputStream.readInt();
                stageDef.startY = dataInputStream.readInt();
                stageDef.stageId = dataInputStream.readInt();
                dataInputStream.readInt();
                dataInputStream.readInt();
                dataInputStream.readInt();
                dataInputStream.readInt();
                stageDef.facing = dataInputStream.readByte();
                mapEntries[index] = stageDef;
            }
        } catch (Exception exception) {
            // A failed read is only printed, so entries past the failure point stay null.
            exception.printStackTrace();
        } finally {
            try {
                dataInputStream.close();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Matches group against type + 58. For example, type 2 counts entries whose group is 60.
     */
    public static int countEntries(int type) {
        int count = 0;
        for (int index = 0; index < mapEntries.length; index++)
            if (mapEntries[index].group == type + 58)
                count++;

        return count;
    }

    /**
     * Counts first to size the array, then fills it in file order, so result[i] is the i-th
     * matching entry.
     */
    private static StageDef[] collectEntries(int type) {
        int count = countEntries(type);
        StageDef stageDefs[] = new StageDef[count];
        int index = 0;
        for (int entry = 0; entry < mapEntries.length; entry++)
            if (mapEntries[entry].group == type + 58)
                stageDefs[index++] = mapEntries[entry];

        return stageDefs;
    }

    /**
     * curMapIndex indexes the entries of this group, not mapEntries. With three matches and
     * curMapIndex 3, a stack trace is printed and null is returned.
     */
    public static StageDef getCurrentEntry(int type) {
        if (curMapIndex < 0 || curMapIndex >= countEntries(type)) {
            Exception exception = new Exception("curMapIdx\u5c0f\u4e8e0\uFF0C\u6216\u8D85\u51FA\u8303\u56F4");
            exception.printStackTrace();
            return null;
        }
        StageDef stageDefs[] = collectEntries(type);
        return stageDefs[curMapIndex];
    }
}
