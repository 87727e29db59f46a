package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The stage the play scene is on, shared as ActionManager.currentStage. count is the task whose
 * stage it is (0 the home stage); phase 1 takes the stage from GutMapTable, phase 0 is a location
 * (imagePath). price is the number of kills the task asks for; spawn, exit and level (the facing
 * on arrival) place the hero; kind -2 marks a restart after the hero's death.
 */
public final class StageInfo extends Persistable {
  public int count;
  public int phase;
  public int type;
  public int value;
  public int price;
  public String imagePath;
  public Rect spawn;
  public Rect exit;
  public int size;
  public int level;
  public int kind;

  /** A new current stage. */
  public static StageInfo create() {
    ActionManager.currentStage = new StageInfo();
    return ActionManager.currentStage;
  }

  public static StageInfo find() {
    return ActionManager.currentStage;
  }

  public final void setId(int id) {
    count = id;
  }

  public final void setKind(int kind) {
    this.kind = kind;
  }

  /** Saved with the kills counted for its task. */
  public final void readData(DataInputStream dis) throws IOException {
    count = dis.readInt();
    phase = dis.readInt();
    type = dis.readInt();
    value = dis.readInt();
    price = dis.readInt();
    imagePath = dis.readUTF();
    spawn = new Rect(dis.readInt(), dis.readInt(), 0, 0);
    exit = new Rect(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
    size = dis.readInt();
    level = dis.readInt();
    ActionManager.energy = dis.readInt();
  }

  public final void writeData(DataOutputStream dos) throws IOException {
    dos.writeInt(count);
    dos.writeInt(phase);
    dos.writeInt(type);
    dos.writeInt(value);
    dos.writeInt(price);
    dos.writeUTF(imagePath);
    dos.writeInt(spawn.x);
    dos.writeInt(spawn.y);
    dos.writeInt(exit.x);
    dos.writeInt(exit.y);
    dos.writeInt(exit.w);
    dos.writeInt(exit.h);
    dos.writeInt(size);
    dos.writeInt(level);
    dos.writeInt(ActionManager.energy);
  }
}
