package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The play scene and the world it runs. Loading a stage places the map, its stage file's monsters,
 * walls and gates, and the hero at the spawn; each frame maps the keys to the hero's states,
 * updates every action, refills the monsters once all are gone and pays a task once its kills are
 * reached. The left soft key opens the task menu. Entering a stage and finishing a task save.
 */
public final class ActionManager implements Drawable {
  /** Unit vectors of the directions 0 down, 1 up, 2 left, 3 right. */
  static final int[] DIR_X = {0, 0, -4096, 4096};
  static final int[] DIR_Y = {4096, -4096, 0, 0};
  public static ActionManager instance;
  public static GameContext context;
  public static PlayerStatus player;
  public static ActionList entities = new ActionList();
  public static TileMap map;
  public static PathFinder pathFinder = new PathFinder();
  /** The aim marker; its aimX and aimY hold the aim point. */
  public static TimedAction targetAction;
  /** The arrival flash, shown when the hero's appearance (state 43) ends. */
  public static TimedAction targetAction2;
  /** The light the hero appears in, removed when the appearance ends. */
  public static Action currentEntity;
  public static StageInfo currentStage;
  /** 0 the stage must be loaded, 1 playing, 3 a fight held to the screen. */
  public static int mode;
  /** How play is entered: 4 a new game, 0 continue, 1 from play itself. */
  public static int action = 1;
  /** 1 once a task's script has played and its stage is to load. */
  public static int actionState;
  /** Kills counted for the task taken. */
  public static int energy;
  private static Scene scene;
  private Image digits;
  private int camX;
  private int camY;

  public ActionManager(GameContext context) {
    instance = this;
    ActionManager.context = context;
  }

  /** The stage is built at the second loading milestone. */
  public final void start() {
    if (context.level == 2 && mode == 0) {
      load();
    }
  }

  public final void stop() {
    resetStage();
  }

  public final void remove(Action action) {
    entities.remove(action);
  }

  /** Crossing an exit finds one of the potions. */
  public static void dropItem() {
    int id = Util.randomBetween(12, 15);
    AudioManager.itemCounts[id]++;
  }

  /** Releases the stage; the hero stays. */
  public static void resetStage() {
    for (Node node = entities.chain.head; node != null; node = node.next) {
      if (node.item != player) {
        node.item.release();
      }
    }
    entities = new ActionList();
    FloatingText.clear();
    if (map != null) {
      map.release();
      map = null;
    }
    if (scene != null) {
      ResourceCache.release(scene);
      scene = null;
    }
    targetAction = null;
    targetAction2 = null;
    currentEntity = null;
    mode = 0;
  }

  private void load() {
    GutMapTable.loadMapTable();
    if (action == 4) {
      player = new PlayerStatus("/hero", 0, -1);
      player.update(0, 0, 0, -1);
      StageInfo.create();
      TaskMenu.stage = 1;
      TaskMenu.advanceRequested = false;
      GutMapTable.curMapIndex = 0;
      energy = 0;
    } else if (action == 0) {
      restore();
    }
    action = 1;
    StageInfo stage = currentStage;
    if (stage.count <= 0) {
      GutMapTable.curMapIndex = 0;
      StageDef home = GutMapTable.getCurrentEntry(0);
      stage.imagePath = home.label;
      stage.spawn = new Rect(home.startX, home.startY, 0, 0);
      stage.exit = new Rect(home.left, home.top, home.right - home.left, home.bottom - home.top);
      stage.level = home.facing;
      stage.phase = 0;
    } else if (stage.phase == 1) {
      stage.imagePath = GutMapTable.getCurrentEntry(stage.count).label;
    }
    map = new TileMap();
    map.loadMap(stage.imagePath);
    scene = ResourceCache.loadScene(stage.imagePath);
    map.collisionGrid = scene.grid;
    if (stage.kind == -2) {
      player.setHp(player.maxHp);
      player.setEnergy(player.attackPower);
      stage.setKind(0);
    }
    player.setPos(stage.spawn.x, stage.spawn.y);
    player.behavior.setState(43, 1);
    player.dirX = DIR_X[stage.level % 4];
    player.dirY = DIR_Y[stage.level % 4];
    entities.add(player);
    currentEntity = new Projectile("/E00", 0, -1, stage.spawn.x, stage.spawn.y, stage.spawn.x, stage.spawn.y);
    entities.add(currentEntity);
    targetAction = new TimedAction("/mark", 0, -1);
    targetAction.active = false;
    entities.add(targetAction);
    targetAction2 = new TimedAction("/mark", 1, 1);
    targetAction2.active = false;
    targetAction2.setPos(stage.spawn.x, stage.spawn.y);
    entities.add(targetAction2);
    for (int i = 0; i < scene.objectCount; i++) {
      int x = scene.objectPositions[i][0];
      int y = scene.objectPositions[i][1];
      if (scene.objectKinds[i] == 1) {
        entities.add(new Wall(scene.objectNames[i], x, y));
      } else if (scene.objectKinds[i] == 2) {
        entities.add(new Gate(scene.objectNames[i], x, y));
      }
    }
    spawnMonsters();
    actionState = 0;
    mode = 1;
    save();
  }

  /** Places the stage file's monsters, each behind its spawn flash. */
  private static void spawnMonsters() {
    for (int i = 0; i < scene.objectCount; i++) {
      if (scene.objectKinds[i] == 0) {
        int x = scene.objectPositions[i][0];
        int y = scene.objectPositions[i][1];
        Task monster = new Task(scene.objectNames[i], scene.objectValues[i], Integer.parseInt(scene.objectTags[i]), x, y);
        TimedAction flash = new TimedAction("/E00", 0, 1, monster);
        flash.setPos(x, y);
        entities.add(monster);
        entities.add(flash);
      }
    }
  }

  public final void update() {
    if (mode == 0) {
      load();
      return;
    }
    if (Input.isKeyPressed(5)) {
      context.taskMenu.stop();
      context.taskMenu.start();
      context.taskMenu.refreshMenu();
      context.switchScene(context.taskMenu, false, false);
      return;
    }
    control();
    boolean monsters = false;
    for (Node node = entities.chain.head; node != null; ) {
      Node next = node.next;
      node.item.update();
      if (mode == 0) {
        return;
      }
      monsters |= node.item instanceof Task;
      node = next;
    }
    FloatingText.updateAll();
    if (!monsters) {
      spawnMonsters();
    }
    if (currentStage.count > 0 && energy >= currentStage.price) {
      completeTask();
    }
  }

  /** Maps the keys to the hero's states while he stands or walks. */
  private void control() {
    PlayerStatus p = player;
    int s = p.behavior.state;
    if (s >= 8) {
      return;
    }
    int dir = p.direction;
    if (Input.isFire()) {
      p.dirX = DIR_X[dir];
      p.dirY = DIR_Y[dir];
      p.behavior.setState(16 + dir, 1);
    } else if (Input.isKeyPressed(Input.KEY_NUM0 + 3) && spendSkill(0)) {
      p.kind = 12;
      p.behavior.setState(32 + dir, 1);
    } else if (Input.isKeyPressed(Input.KEY_NUM0) && spendSkill(1)) {
      p.kind = 9;
      p.behavior.setState(32 + dir, 1);
    } else if (Input.isKeyPressed(Input.KEY_STAR) && spendSkill(2)) {
      p.kind = 7;
      p.behavior.setState(36 + dir, 1);
    } else if (Input.isKeyPressed(Input.KEY_POUND) && spendSkill(3)) {
      p.kind = 8;
      p.behavior.setState(36 + dir, 1);
    } else if (Input.isKeyPressed(Input.KEY_NUM0 + 9) && ready(4)) {
      p.repairUnit();
      p.actionCooldowns[4] = p.actionDelays[4];
    } else {
      int walk = Input.isKeyDown(0) ? 1 : Input.isKeyDown(1) ? 0 : Input.isKeyDown(2) ? 2 : Input.isKeyDown(3) ? 3 : -1;
      if (walk >= 0) {
        p.dirX = DIR_X[walk];
        p.dirY = DIR_Y[walk];
        if (s != 4 + walk) {
          p.behavior.setState(4 + walk, -1);
        }
      } else if (s >= 4) {
        p.behavior.setState(s - 4, -1);
      }
    }
  }

  private static boolean ready(int skill) {
    return player.actionCooldowns[skill] == 0 && player.energy >= PlayerStatus.getSkillBonus(skill);
  }

  /** Pays a skill's energy when it is ready. */
  private static boolean spendSkill(int skill) {
    if (!ready(skill)) {
      return false;
    }
    player.setEnergy(player.energy - PlayerStatus.getSkillBonus(skill));
    return true;
  }

  /** Pays the task's money and experience, moves the main line on and goes home. */
  private void completeTask() {
    int id = currentStage.count;
    player.gold += GameData.getMoneyReward(id);
    player.levelUpPending = true;
    player.gainExperience(player.experience + GameData.getExperience(id));
    player.expToNext = player.getExpRequired();
    if (id == 41 + TaskMenu.stage) {
      TaskMenu.advanceRequested = true;
    }
    StageInfo.create();
    context.switchScene(this, true, true);
  }

  /** Writes the save: the flag (record 2), the hero's level and the main line (1), the goods (3), the stage (4). */
  public static void save() {
    SettingsData settings = new SettingsData();
    settings.level = player.level;
    settings.mode = TaskMenu.stage;
    settings.speed = GutMapTable.curMapIndex;
    settings.enabled = TaskMenu.advanceRequested;
    new RecordStore("USEDATA", settings).writeRecord(1);
    new RecordStore("USEDATA", context.audio).writeRecord(3);
    new RecordStore("USEDATA", currentStage).writeRecord(4);
    IntData flag = new IntData();
    flag.value = 1;
    new RecordStore("USEDATA", flag).writeRecord(2);
  }

  /** Continue: the hero, his goods and the stage as the save left them. */
  private static void restore() {
    player = new PlayerStatus("/hero", 0, -1);
    player.update(0, 0, 0, -1);
    SettingsData settings = new SettingsData();
    new RecordStore("USEDATA", settings).readRecord(1);
    player.level = settings.level;
    TaskMenu.stage = settings.mode;
    GutMapTable.curMapIndex = settings.speed;
    TaskMenu.advanceRequested = settings.enabled;
    new RecordStore("USEDATA", context.audio).readRecord(3);
    // The gems just read count in the maxima.
    player.maxHp = player.computeMaxHp();
    player.attackPower = player.computeAttackPower();
    player.defense = player.computeDefense();
    StageInfo.create();
    new RecordStore("USEDATA", currentStage).readRecord(4);
    player.expToNext = player.getExpRequired();
  }

  public final void render(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, Screen.width, Screen.height);
    if (mode == 0 || map == null) {
      return;
    }
    camX = Math.max(0, Math.min(player.posX - (Screen.width >> 1), TileMap.mapPixelWidth - Screen.width));
    camY = Math.max(0, Math.min(player.posY - (Screen.height >> 1), TileMap.mapPixelHeight - Screen.height));
    int cols = map.tileImageCols[0];
    for (int layer = 0; layer < map.layerCount; layer++) {
      for (int row = camY / map.tileHeight; row < map.mapRows && row * map.tileHeight < camY + Screen.height; row++) {
        for (int col = camX / map.tileWidth; col < map.mapCols && col * map.tileWidth < camX + Screen.width; col++) {
          int tile = map.layers[layer][row][col] - 1;
          if (tile >= 0) {
            g.drawRegion(map.tileImages[0], tile % cols * map.tileWidth, tile / cols * map.tileHeight, map.tileWidth,
                map.tileHeight, Sprite.TRANS_NONE, col * map.tileWidth - camX, row * map.tileHeight - camY,
                Graphics.TOP | Graphics.LEFT);
          }
        }
      }
    }
    for (Node node = entities.chain.head; node != null; node = node.next) {
      Action a = node.item;
      if (a.visible && (a.active || a == player) && a.behavior != null) {
        a.behavior.draw(g, a.posX - camX, a.posY - camY, 0);
      }
    }
    FloatingText.drawAll(g, camX, camY);
    drawHud(g);
  }

  /** The hero's numbers: hp and energy at the top, level, gold and the task's kills at the bottom. */
  private void drawHud(Graphics g) {
    if (digits == null) {
      digits = ResourceCache.loadImage("/num");
    }
    g.setColor(0);
    g.fillRect(0, 0, Screen.width, 16);
    g.fillRect(0, Screen.height - 16, Screen.width, 16);
    g.setFont(Assets.bitmapFont);
    g.setColor(0xFFFFFF);
    g.drawString("生命", 2, 1, Graphics.TOP | Graphics.LEFT);
    g.drawString("法力", 122, 1, Graphics.TOP | Graphics.LEFT);
    g.drawString("等级", 2, Screen.height - 15, Graphics.TOP | Graphics.LEFT);
    g.drawString("金钱", 82, Screen.height - 15, Graphics.TOP | Graphics.LEFT);
    ImageDigitRenderer.drawNumberString(g, digits, player.hp + "/" + player.maxHp, 32, 3,
        Graphics.TOP | Graphics.LEFT);
    ImageDigitRenderer.drawNumberString(g, digits, player.energy + "/" + player.attackPower, 152,
        3, Graphics.TOP | Graphics.LEFT);
    ImageDigitRenderer.drawNumberString(g, digits, Integer.toString(player.level), 32,
        Screen.height - 13, Graphics.TOP | Graphics.LEFT);
    ImageDigitRenderer.drawNumberString(g, digits, Integer.toString(player.gold), 112,
        Screen.height - 13, Graphics.TOP | Graphics.LEFT);
    if (currentStage.count > 0) {
      ImageDigitRenderer.drawNumberString(g, digits, energy + "/" + currentStage.price,
          Screen.width - 2, Screen.height - 13, Graphics.TOP | Graphics.RIGHT);
    }
  }
}
