package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageDigitRenderer {

    /**
     * The skin is one strip of 12 glyphs, each skin width / 12 wide: digits 0-9, then ':' at slot
     * 10 and '/' at slot 11. Glyphs step charWidth - 1 px. TOP | RIGHT right-aligns, TOP | HCENTER
     * centres, and anything else draws from x.
     */
    public static void drawNumberString(Graphics graphics, Image skin, String text, int x, int baseY, int anchor) {
        if (text == null || text.length() == 0)
            return;
        char chars[] = text.toCharArray();
        int charWidth = skin.getWidth() / 12;
        int charHeight = skin.getHeight();
        if (anchor == (Graphics.TOP | Graphics.LEFT)) {
        } else 
        if (anchor == (Graphics.TOP | Graphics.RIGHT)) {
            x -= (charWidth - 1) * chars.length;
        } else 
        if (anchor == (Graphics.TOP | Graphics.HCENTER)) 
            x -= ((charWidth - 1) * chars.length) / 2;
        for (int j = 0; j < chars.length; j++) {
            // Other characters keep slot 100, which shifts the strip far outside the clip, so only
            // a blank cell advances.
            int num = 100;
            if (Character.isDigit(chars[j]))
                num = Integer.parseInt(String.valueOf(chars[j]));
            else if (chars[j] == ':')
                num = 10;
            else if (chars[j] == '/')
                num = 11;
            // The clip is one cell and the strip is shifted left by num glyphs. With charWidth 8,
            // digit 3 at x 50 is drawn with the image at 26.
            graphics.setClip(x + j * (charWidth - 1), baseY, charWidth, charHeight);
            graphics.drawImage(skin, (x + j * (charWidth - 1)) - num * charWidth, baseY, 0);
        }
        // Resets to the full screen and drops any clip the caller had set.
        graphics.setClip(0, 0, Screen.width, Screen.height);
    }
}
