package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The lcdui fonts that the scenes draw their text with.
 */
public final class Assets {
  public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static final Font bitmapFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static final Font systemFont = Font.getDefaultFont();
  public static final Font dialogFont = bitmapFont;
}
