package unnamed;

import java.util.Vector;

/**
 * The script player (to be filled under the scripts issue).
 */
public final class EffectManager {
  public static Vector activeEffects = new Vector();
  public boolean needsUpdate;
  public int effectState;
  public boolean moving;
  public Action actor;
  public int waitTimer;
  public DialogBox dialogText = new DialogBox();
  public boolean dialogActive;
  public Action dialogActor;
  public DialogBox bubbleText = new DialogBox();
  public boolean bubbleActive;
  public Action bubbleActor;
  public boolean tintEnabled;
  public int tintColor;
  public int tintTimer;
  public Vector messageQueue = new Vector();
  public boolean flushInput;

  public EffectManager(GameContext context) { }

  public static Object createEffect(String path, Object owner, boolean loop) {
    return null;
  }

  public static void play(Object effect) { }

  public final void applyUpdate() {
    needsUpdate = false;
  }

  public final void reset() { }
}
