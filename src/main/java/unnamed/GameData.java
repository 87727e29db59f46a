package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The task and item table, /GameData.bin. Ids are 1-based: item id n is itemDefs[n - 1]. A task's
 * text, label, money reward (count), experience, gold it needs (cost), category (level: 0 a
 * location, 1 a GutMapTable stage), type (flags) and location group (type) are ItemDef fields.
 * stageMenus lists the side tasks per main stage, locations the stages per location group.
 */
public final class GameData {
  public static GameData instance;
  public static ItemDef[] itemDefs;
  public int[][] stageMenus;
  public String[][] locations;

  public GameData(GameContext context) {
    instance = this;
    DataInputStream in = Util.openResource("/GameData.bin");
    try {
      itemDefs = new ItemDef[in.readInt()];
      for (int i = 0; i < itemDefs.length; i++) {
        ItemDef def = new ItemDef();
        def.imagePath = in.readUTF();
        def.text = in.readUTF();
        def.type = in.readByte();
        def.level = in.readInt();
        def.flags = in.readInt();
        def.cost = in.readInt();
        def.experience = in.readInt();
        def.name = in.readUTF();
        def.label = in.readUTF();
        def.rectX = in.readInt();
        def.rectY = in.readInt();
        def.rectW = in.readInt();
        def.rectH = in.readInt();
        def.count = in.readInt();
        itemDefs[i] = def;
      }
      stageMenus = new int[in.readInt()][];
      for (int i = 0; i < stageMenus.length; i++) {
        stageMenus[i] = new int[in.readInt()];
        for (int j = 0; j < stageMenus[i].length; j++) {
          stageMenus[i][j] = in.readInt();
        }
      }
      locations = new String[in.readInt()][];
      for (int i = 0; i < locations.length; i++) {
        locations[i] = new String[in.readInt()];
        for (int j = 0; j < locations[i].length; j++) {
          locations[i][j] = in.readUTF();
        }
      }
    } catch (IOException e) {
      System.out.println("读取任务数据出错");
      e.printStackTrace();
    }
  }

  public static GameData create() {
    return instance == null ? new GameData(null) : instance;
  }

  public static String getTaskText(int id) {
    return itemDefs[id - 1].text;
  }

  public static int getItemType(int id) {
    return itemDefs[id - 1].flags;
  }

  public static int getCategory(int id) {
    return itemDefs[id - 1].level;
  }

  public static String getItemLabel(int id) {
    return itemDefs[id - 1].label;
  }

  public static int getMoneyReward(int id) {
    return itemDefs[id - 1].count;
  }

  public static int getExperience(int id) {
    return itemDefs[id - 1].experience;
  }

  /** Takes the task: the hero pays the gold it needs and its kill count starts from 0. */
  public final void consume(int id) {
    ActionManager.player.gold -= itemDefs[id - 1].cost;
    ActionManager.energy = 0;
  }
}
