/*
 * Tests the save kept in the USEDATA record store. Entering play writes a flag in record 2, and
 * with the flag set the menu cursor starts on Continue. Continue restores level, experience, gold,
 * items, task stage and map, while New game asks before replacing the save with a fresh one. The
 * second test saves inside the first main task and checks that Continue returns to its second map
 * with the kill count kept; g is refreshed by toMenu after each restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class SaveTest {
  private GameContext g;

  @After
  public void tearDown() {
    Emulator.stop();
  }

  private int menu(String name) {
    // Reads an int field of the current menu screen; g must already have been set by toMenu.
    return (int) Emulator.field(g.menuScene, name);
  }

  /** From the logo to the main menu; returns the item the cursor starts on. */
  private int toMenu() {
    g = Emulator.toMenu();
    return menu("menuIndex");
  }

  @Test
  public void continueBringsTheSaveBackAndNewGameAsksThenReplacesIt() {
    Emulator.start();
    assertEquals("no save: the cursor starts on New game", 0, toMenu());
    Emulator.press(Emulator.FIRE);
    PlayerStatus hero = Emulator.toPlay();
    RecordStore flag = new RecordStore("USEDATA", new IntData());
    // Polls because the flag is written some time after play starts.
    Emulator.waitUntil(() -> flag.readRecord(2) != null, 2000);
    assertEquals("entering play writes the save flag", 1, ((IntData) flag.readRecord(2)).value);

    // Changes the hero and goods before accepting a task so the saved values differ from a fresh
    // game.
    hero.gainExperience(400);
    hero.gold = 80;
    AudioManager.itemCounts[12] = 5;
    AudioManager.itemCounts[20] = 2;
    TaskMenu.stage = 2;
    Emulator.press(Emulator.SOFT_LEFT);
    int[] ids = (int[]) Emulator.field(g.taskMenu, "menuIds");
    int row = 1;
    // Starts at row 1 and stops at the first task whose category is 0; the loop relies on such a
    // row existing.
    while (GameData.getCategory(ids[row]) != 0) {
      row++;
    }
    // Presses down until the task menu's cursor reaches that row.
    while ((int) Emulator.field(g.taskMenu, "cursor") != row) {
      Emulator.press(Emulator.DOWN);
    }
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.FIRE);
    Emulator.toPlay();
    int level = hero.level;
    int exp = hero.experience;
    int gold = hero.gold;
    String path = ActionManager.currentStage.imagePath;
    assertTrue(level > 1);

    Emulator.restart();
    assertEquals("with a save the cursor starts on Continue", 1, toMenu());
    Emulator.press(Emulator.FIRE);
    hero = Emulator.toPlay();
    assertEquals(level, hero.level);
    assertEquals(exp, hero.experience);
    assertEquals(gold, hero.gold);
    assertEquals(5, AudioManager.itemCounts[12]);
    assertEquals(2, AudioManager.itemCounts[20]);
    assertEquals(2, TaskMenu.stage);
    assertEquals(ids[row], ActionManager.currentStage.count);
    assertEquals(path, ActionManager.currentStage.imagePath);
    // The saved stage decides the map height: 25 rows for /loc1, 20 otherwise.
    assertEquals(path.equals("/loc1") ? 25 : 20, ActionManager.map.mapRows);
    Emulator.press(Emulator.SOFT_LEFT);
    // After Continue the task menu's first entry is task 43.
    assertEquals("the main line", 43, ((int[]) Emulator.field(g.taskMenu, "menuIds"))[0]);

    Emulator.restart();
    toMenu();
    // Left from Continue moves the cursor to New game.
    Emulator.press(Emulator.LEFT);
    Emulator.press(Emulator.FIRE);
    assertEquals("New game asks first", 5, menu("state"));
    Emulator.press(Emulator.SOFT_RIGHT);
    assertEquals("right soft key goes back", 1, menu("state"));
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.SOFT_LEFT);
    assertFresh(Emulator.toPlay());
    Emulator.restart();
    assertEquals("the new game's save replaced the old one", 1, toMenu());
    Emulator.press(Emulator.FIRE);
    assertFresh(Emulator.toPlay());
  }

  /**
   * Fresh-game values: level 1, no gold, three of item 12, none of item 20, task stage 1, no
   * current task and the 25-row home map.
   */
  private static void assertFresh(PlayerStatus hero) {
    assertEquals(1, hero.level);
    assertEquals(0, hero.gold);
    assertEquals(3, AudioManager.itemCounts[12]);
    assertEquals(0, AudioManager.itemCounts[20]);
    assertEquals(1, TaskMenu.stage);
    assertEquals(0, ActionManager.currentStage.count);
    assertEquals("home", 25, ActionManager.map.mapRows);
  }

  @Test
  public void continueInsideTheMainTaskComesBackToItsSecondStageAndKills() {
    Emulator.start();
    toMenu();
    Emulator.press(Emulator.FIRE);
    PlayerStatus hero = Emulator.toPlay();
    hero.gold = 10;
    Emulator.press(Emulator.SOFT_LEFT);
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.FIRE);
    TaskMenuTest.skipScript(g);
    Emulator.toPlay();
    // Sets ActionManager.energy, read back later as the kill count, before walking into the exit
    // at x 440, so the restored count can be checked after Continue.
    ActionManager.energy = 3;
    hero.setPos(440, 176);
    Emulator.hold(Emulator.RIGHT);
    Emulator.waitUntil(() -> GutMapTable.curMapIndex == 1, 10000);
    Emulator.release(Emulator.RIGHT);
    Emulator.toPlay();

    Emulator.restart();
    toMenu();
    Emulator.press(Emulator.FIRE);
    hero = Emulator.toPlay();
    assertEquals(42, ActionManager.currentStage.count);
    assertEquals(1, GutMapTable.curMapIndex);
    assertEquals("/s1b", ActionManager.currentStage.imagePath);
    for (Node n = ActionManager.entities.chain.head; n != null; n = n.next) {
      assertTrue("s1b has no gate", !(n.item instanceof Gate));
    }
    assertEquals("the kills", 3, ActionManager.energy);
    // Setting the count to the stage's price completes the task; the test then waits up to 20
    // seconds for the task to clear and play mode to return.
    ActionManager.energy = ActionManager.currentStage.price;
    Emulator.waitUntil(() -> ActionManager.currentStage.count == 0 && ActionManager.mode == 1, 20000);
    assertEquals(100, hero.gold);
    assertTrue(TaskMenu.advanceRequested);
  }
}
