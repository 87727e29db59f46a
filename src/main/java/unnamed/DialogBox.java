package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text box: show() wraps the text to a width and pages it by the height; draw() paints the page
 * at scrollOffset. With pageSeconds above 0 the box turns its pages by itself, one every
 * pageSeconds seconds of frames, marks scrollDirty on each turn and reports finished once the last
 * page has had its time.
 */
public final class DialogBox {
  private Vector lines = new Vector();
  private Font font = Assets.font;
  private int pageSeconds;
  private int ticks;
  public int scrollOffset;
  public int pageLines = 1;
  public int totalLines;
  /** Height of the page as drawn. */
  public int height;
  public boolean finished;
  /** Set by show(), for the owner to take the new text. */
  public boolean active;
  public boolean scrollDirty;

  public final void show(String text, Font font, int width, int height, int pageSeconds, boolean flag) {
    this.font = font;
    this.pageSeconds = pageSeconds;
    lines.removeAllElements();
    StringBuffer line = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n') {
        lines.addElement(line.toString());
        line.setLength(0);
        continue;
      }
      if (line.length() > 0 && font.stringWidth(line.toString() + c) > width) {
        lines.addElement(line.toString());
        line.setLength(0);
      }
      line.append(c);
    }
    if (line.length() > 0) {
      lines.addElement(line.toString());
    }
    totalLines = lines.size();
    pageLines = Math.max(1, height / font.getHeight());
    this.height = Math.min(totalLines, pageLines) * font.getHeight();
    scrollOffset = 0;
    ticks = 0;
    finished = false;
    active = true;
  }

  /** Anchor HCENTER centres each line on x; any other anchor starts the lines at x. */
  public final void draw(Graphics g, int x, int y, int colour, int anchor) {
    g.setFont(font);
    g.setColor(colour);
    int align = (anchor & Graphics.HCENTER) != 0 ? Graphics.HCENTER : Graphics.LEFT;
    for (int i = 0; i < pageLines && scrollOffset + i < totalLines; i++) {
      g.drawString((String) lines.elementAt(scrollOffset + i), x, y + i * font.getHeight(), align | Graphics.TOP);
    }
    if (pageSeconds > 0 && !finished && ++ticks >= pageSeconds * 10) {
      ticks = 0;
      if (scrollOffset + pageLines < totalLines) {
        scrollBy(pageLines);
        scrollDirty = true;
      } else {
        finished = true;
      }
    }
  }

  /** One line of text in white. */
  public final void drawText(Graphics g, String s, int x, int y, int anchor, Font font) {
    g.setFont(font);
    g.setColor(0xFFFFFF);
    g.drawString(s, x, y, anchor);
  }

  public final void scrollBy(int n) {
    setOffset(scrollOffset + n);
  }

  public final void setOffset(int offset) {
    scrollOffset = Math.max(0, Math.min(offset, totalLines - 1));
  }
}
