package unnamed;

/**
 * The screen's size and the switches that the frame loop and the sound code read.
 */
public final class Screen {
  public static int width = GameCanvas.screenWidth;
  public static int height = GameCanvas.screenHeight;
  /** Set to end the frame loop; the loop then exits the MIDlet. */
  public static boolean exitRequested;
  /** The answer to the sound question, toggled by the menu's sound item. */
  public static boolean soundEnabled;
}
