/*
 * Starts the game as a MIDlet. The constructor creates one GameCanvas and one GameContext, links
 * them to each other, and publishes the midlet, display and canvas through static fields. startApp
 * makes the canvas current and starts its loop, pauseApp hides it and resets input, and exitGame
 * clears the display, signals destruction and drops the references.
 */
package com.dalmetia.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.GameContext;
import unnamed.Input;

public class GMidlet extends MIDlet {
  /**
   * Static so other classes can reach the running midlet, its display and the canvas without a
   * reference being passed around.
   */
  public static GMidlet instance;
  public static Display display;
  public static GameCanvas gcanvas;
  public GameContext engine;
  
  public GMidlet() {
    instance = this;
    display = Display.getDisplay(this);
    gcanvas = new GameCanvas();
    engine = new GameContext();
    // The link runs both ways: the canvas gets the engine here, and the engine gets the canvas on
    // the next line.
    gcanvas.setGame(engine);
    engine.canvas = gcanvas;
  }
  
  // MIDlet lifecycle
  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException { }
  
  protected void pauseApp() {
    gcanvas.hideNotify();
    Input.reset();
  }
  
  protected void startApp() {
    display.setCurrent(gcanvas);
    // startApp also runs on resume after pauseApp, so each time the canvas is made current again
    // and startLoop is called again.
    gcanvas.startLoop();
  }
  
  public void exitGame() {
    try {
      // The display is cleared before notifyDestroyed; the static canvas and instance are nulled
      // only after it.
      display.setCurrent(null);
      destroyApp(true);
      notifyDestroyed();
      gcanvas = null;
      engine = null;
      instance = null;
    } catch (MIDletStateChangeException e) {
      e.printStackTrace();
    }
  }
}
