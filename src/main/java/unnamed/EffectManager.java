package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The script player. A script file (the path plus ".scr") holds an int command count, then per
 * command an int command number (its position in the command list of Constants.initKeyNames) and
 * Constants.actionCosts[number] arguments, each a UTF string (numbers as decimal text).
 * applyUpdate carries out the first active script's commands until one waits; the frame loop ends
 * the wait of state effectState and sets needsUpdate. Commands not listed in run are skipped.
 */
public final class EffectManager {
  private static EffectManager instance;
  /** The scripts still to run (String[][] each); the first one runs. */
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
  private GameContext context;
  /** The running script's next command. */
  private int line;
  /** The actors the running script made, removed when it ends. */
  private Vector actors = new Vector();

  public EffectManager(GameContext context) {
    this.context = context;
    instance = this;
  }

  /** One String[] per command: its number, then its arguments. A missing file gives no commands. */
  public static String[][] createEffect(String path, Object owner, boolean loop) {
    if (!path.endsWith(".scr")) {
      path = path + ".scr";
    }
    try {
      DataInputStream in = Util.openResource(path);
      String[][] script = new String[in.readInt()][];
      for (int i = 0; i < script.length; i++) {
        int command = in.readInt();
        script[i] = new String[Constants.actionCosts[command] + 1];
        script[i][0] = Integer.toString(command);
        for (int j = 1; j < script[i].length; j++) {
          script[i][j] = in.readUTF();
        }
      }
      in.close();
      return script;
    } catch (Exception e) {
      System.out.println("脚本" + path + "出错");
      return new String[0][];
    }
  }

  /** Queues a script; it starts on the next frame unless another one is still running. */
  public static void play(String[][] effect) {
    activeEffects.addElement(effect);
    if (activeEffects.size() == 1) {
      instance.needsUpdate = true;
    }
    instance.flushInput = true;
  }

  public final void applyUpdate() {
    needsUpdate = false;
    effectState = 0;
    moving = false;
    while (activeEffects.size() > 0) {
      String[][] script = (String[][]) activeEffects.elementAt(0);
      if (line < script.length) {
        String[] command = script[line++];
        if (run(Integer.parseInt(command[0]), command)) {
          effectState = Integer.parseInt(command[0]);
          return;
        }
      } else {
        activeEffects.removeElementAt(0);
        line = 0;
        removeActors();
      }
    }
    flushInput = false;
  }

  /** Carries out one command; true when the frame loop is to wait in the state of its number. */
  private boolean run(int command, String[] args) {
    switch (command) {
      case 6: // initActor: id, animation path, x, y (map pixels), action, loop count
        Action made = new Action(args[2], number(args[5]), number(args[6]));
        made.typeId = number(args[1]);
        made.setPos(number(args[3]), number(args[4]));
        ActionManager.entities.add(made);
        actors.addElement(made);
        return false;
      case 12: // deleteActor: id
        Action gone = find(args[1]);
        if (gone != null) {
          actors.removeElement(gone);
          ActionManager.entities.remove(gone);
          gone.release();
        }
        return false;
      case 9: // playAction: id, action, loop count (-1 does not wait), two unused
        actor = find(args[1]);
        if (actor == null) {
          return false;
        }
        actor.behavior.setState(number(args[2]), number(args[3]));
        moving = true;
        return true;
      case 11: // moveActor: id, tileX, tileY; along the row to tileX, then along the column
        actor = find(args[1]);
        if (actor == null || ActionManager.map == null) {
          return false;
        }
        int tileX = number(args[2]);
        actor.waypoint = new Waypoint(tileX, actor.posY / ActionManager.map.tileHeight,
            new Waypoint(tileX, number(args[3]), null));
        actor.speed = 4;
        // Standing still, so the frame loop picks the walk and the heading on the first step.
        actor.dirX = 0;
        actor.dirY = 0;
        actor.behavior.setState(actor.behavior.state % 4, -1);
        moving = true;
        return true;
      case 13: // waitTime: ms
        waitTimer = number(args[1]);
        return waitTimer > 0;
      case 14: // dialog: the id of the actor shown, text (3 lines a page)
        dialogActor = find(args[1]);
        if (dialogActor == null) {
          dialogActor = bubbleBox();
        }
        dialogText.show(args[2], Assets.font, Screen.width * 9 / 10, Assets.font.getHeight() * 3, 0, false);
        dialogActive = true;
        return true;
      case 15: // messageTips: text; does not wait, the frame loop shows the queue in turn
        bubbleActor = bubbleBox();
        messageQueue.addElement(args[1]);
        return false;
      case 21: // setFlashScreen: colour, ms
        context.flashColor = number(args[1]);
        context.flashTimer = number(args[2]);
        context.flashing = true;
        return true;
      case 22: // setShakeScreen: 0 vertical, 1 horizontal
        context.setEffectValue(number(args[1]) == 1 ? 1 : 0);
        return true;
      case 23: // setScreenColor: colour, ms
        tintColor = number(args[1]);
        tintTimer = number(args[2]);
        tintEnabled = tintTimer > 0;
        return tintEnabled;
    }
    return false;
  }

  private static int number(String text) {
    return Integer.parseInt(text);
  }

  private Action find(String id) {
    int typeId = number(id);
    for (int i = 0; i < actors.size(); i++) {
      if (((Action) actors.elementAt(i)).typeId == typeId) {
        return (Action) actors.elementAt(i);
      }
    }
    return null;
  }

  /** The box the bubble (and a dialog without its actor) is drawn on. */
  private Action bubbleBox() {
    if (bubbleActor == null) {
      bubbleActor = new Action("/ui", 15, -1);
    }
    return bubbleActor;
  }

  private void removeActors() {
    for (int i = 0; i < actors.size(); i++) {
      Action a = (Action) actors.elementAt(i);
      ActionManager.entities.remove(a);
      a.release();
    }
    actors.removeAllElements();
    actor = null;
  }

  /** Drops every script with its actors and what it shows. */
  public final void reset() {
    activeEffects.removeAllElements();
    line = 0;
    removeActors();
    needsUpdate = false;
    effectState = 0;
    moving = false;
    flushInput = false;
    waitTimer = 0;
    dialogActive = false;
    bubbleActive = false;
    messageQueue.removeAllElements();
    tintEnabled = false;
    tintTimer = 0;
  }
}
