package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The hero's goods: item counts by item id (12 and 13 heal, 14 and 15 restore energy), the ids of
 * the gems set in his weapon (effectIds, whose bonuses Balance gives), the skills' upgrade levels
 * and stepCount, raised every third level. stop() gives a new game its starting goods. Saved
 * with the hero's gold, experience, hp and energy.
 */
public final class AudioManager extends Persistable {
  private static AudioManager instance;
  public static int[] itemCounts = new int[49];
  public static Vector effectIds = new Vector();
  public static int[] upgradeLevels = new int[5];
  public static int stepCount;

  public static AudioManager getInstance(GameContext context) {
    if (instance == null) {
      instance = new AudioManager();
      instance.stop();
    }
    return instance;
  }

  /** Uses up n of an item; it never goes below none. */
  public final void consumeItem(byte id, int n) {
    itemCounts[id] = Math.max(0, itemCounts[id] - n);
  }

  public final void stop() {
    itemCounts = new int[itemCounts.length];
    itemCounts[12] = 3;
    itemCounts[13] = 1;
    itemCounts[14] = 3;
    itemCounts[15] = 1;
    effectIds.removeAllElements();
    upgradeLevels = new int[upgradeLevels.length];
    stepCount = 0;
  }

  public final void readData(DataInputStream dis) throws IOException {
    for (int i = 0; i < itemCounts.length; i++) {
      itemCounts[i] = dis.readInt();
    }
    for (int i = 0; i < upgradeLevels.length; i++) {
      upgradeLevels[i] = dis.readInt();
    }
    stepCount = dis.readInt();
    PlayerStatus hero = ActionManager.player;
    hero.gold = dis.readInt();
    hero.experience = dis.readInt();
    hero.hp = dis.readInt();
    hero.energy = dis.readInt();
    effectIds.removeAllElements();
    for (int n = dis.readInt(); n > 0; n--) {
      effectIds.addElement(new Integer(dis.readInt()));
    }
  }

  public final void writeData(DataOutputStream dos) throws IOException {
    for (int i = 0; i < itemCounts.length; i++) {
      dos.writeInt(itemCounts[i]);
    }
    for (int i = 0; i < upgradeLevels.length; i++) {
      dos.writeInt(upgradeLevels[i]);
    }
    dos.writeInt(stepCount);
    PlayerStatus hero = ActionManager.player;
    dos.writeInt(hero.gold);
    dos.writeInt(hero.experience);
    dos.writeInt(hero.hp);
    dos.writeInt(hero.energy);
    dos.writeInt(effectIds.size());
    for (int i = 0; i < effectIds.size(); i++) {
      dos.writeInt(((Integer) effectIds.elementAt(i)).intValue());
    }
  }
}
