package unnamed;

/**
 * Key state. Indices 0-6 are the commands of Constants.commandNames (UP DOWN LEFT RIGHT FIRE
 * CMDLEFT CMDRIGHT) with the raw codes of Constants.keyCodes; the phone keys 2, 8, 4, 6 and 5
 * count as UP, DOWN, LEFT, RIGHT and FIRE. The other digits are KEY_NUM0 + digit, then * and #.
 * Presses are latched by the canvas and taken over once a frame by update().
 */
public final class Input {
  public static final int KEY_NUM0 = 7;
  public static final int KEY_STAR = 17;
  public static final int KEY_POUND = 18;
  private static final int COUNT = 19;
  private static boolean[] down = new boolean[COUNT];
  private static boolean[] latched = new boolean[COUNT];
  private static boolean[] pressed = new boolean[COUNT];
  private static boolean anyLatched;
  private static boolean anyPressed;

  public static final void init() {
    reset();
  }

  private static int indexOf(int code) {
    for (int i = 0; i < Constants.keyCodes.length; i++) {
      if (Constants.keyCodes[i] == code) {
        return i;
      }
    }
    switch (code) {
      case '2': return 0;
      case '8': return 1;
      case '4': return 2;
      case '6': return 3;
      case '5': return 4;
      case '*': return KEY_STAR;
      case '#': return KEY_POUND;
    }
    if (code >= '0' && code <= '9') {
      return KEY_NUM0 + code - '0';
    }
    return -1;
  }

  public static final void keyDown(int code) {
    int i = indexOf(code);
    anyLatched = true;
    if (i >= 0) {
      down[i] = true;
      latched[i] = true;
    }
  }

  public static final void keyUp(int code) {
    int i = indexOf(code);
    if (i >= 0) {
      down[i] = false;
    }
  }

  /** Takes this frame's presses; a press shows in the isXxxPressed calls for one frame. */
  public static final void update() {
    for (int i = 0; i < COUNT; i++) {
      pressed[i] = latched[i];
      latched[i] = false;
    }
    anyPressed = anyLatched;
    anyLatched = false;
  }

  /** Forgets every key, held or pressed. */
  public static final void reset() {
    for (int i = 0; i < COUNT; i++) {
      down[i] = false;
      latched[i] = false;
      pressed[i] = false;
    }
    anyLatched = false;
    anyPressed = false;
  }

  /** Any key pressed this frame. */
  public static final boolean justPressed() {
    return anyPressed;
  }

  public static final boolean isKeyDown(int i) {
    return down[i];
  }

  public static final boolean isKeyPressed(int i) {
    return pressed[i];
  }

  public static final boolean isUpPressed() {
    return pressed[0];
  }

  public static final boolean isDownPressed() {
    return pressed[1];
  }

  public static final boolean isLeftPressed() {
    return pressed[2];
  }

  public static final boolean isRightPressed() {
    return pressed[3];
  }

  public static final boolean isFire() {
    return pressed[4];
  }

  /** The attack key held down. */
  public static final boolean isAttackPressed() {
    return down[4];
  }
}
