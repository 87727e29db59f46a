package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A number or a word that rises from a point of the world and fades after a second. Kind 0 is a
 * hit, 1 a hard hit, 2 the hero hurt, 3 a message such as the level-up.
 */
public final class FloatingText {
  private static final int[] COLOURS = {0xFFFFFF, 0xFFFF00, 0xFF4040, 0x40FF40};
  private static Vector texts = new Vector();
  private int kind;
  private int x;
  private int y;
  private String text;
  private int age;

  public FloatingText(int kind, int x, int y, int value) {
    this(kind, x, y, Integer.toString(value));
  }

  public FloatingText(int kind, int x, int y, String text) {
    this.kind = kind;
    this.x = x;
    this.y = y;
    this.text = text;
  }

  public static void add(FloatingText ft) {
    texts.addElement(ft);
  }

  public static void clear() {
    texts.removeAllElements();
  }

  /** One tick: every text rises 3 px; those older than ten ticks go. */
  public static void updateAll() {
    for (int i = texts.size() - 1; i >= 0; i--) {
      FloatingText ft = (FloatingText) texts.elementAt(i);
      ft.y -= 3;
      if (++ft.age > 10) {
        texts.removeElementAt(i);
      }
    }
  }

  /** Draws the texts with the camera at (camX, camY). */
  public static void drawAll(Graphics g, int camX, int camY) {
    g.setFont(Assets.font);
    for (int i = 0; i < texts.size(); i++) {
      FloatingText ft = (FloatingText) texts.elementAt(i);
      g.setColor(COLOURS[ft.kind]);
      g.drawString(ft.text, ft.x - camX, ft.y - camY, Graphics.HCENTER | Graphics.BOTTOM);
    }
  }
}
