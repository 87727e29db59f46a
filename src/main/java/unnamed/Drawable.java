package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something with a start, stop and update lifecycle that paints itself onto a Graphics.
 */
public interface Drawable {	
  void start();
  void stop();
  void update();
  void render(Graphics g);
}
