package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something with a start, stop and reset lifecycle that paints itself onto a Graphics.
 */
public interface Drawable {	
  void start();
  void stop();
  void reset();
  void render(Graphics g);
}
