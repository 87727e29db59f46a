/*
 * Drives a full game in an emulator to check the task menu from end to end. Each test starts a new
 * game, opens the menu with the left soft key, and steps through the list, the detail view and
 * acceptance by key presses and taps. The resulting state is read from static managers and from
 * private menu fields fetched by name. newGame must run before the ids and menu helpers, because
 * it sets g. skipScript and finishTask let an accepted task run to its end without being played.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

public class TaskMenuTest {
  /**
   * Set by newGame, and read by the helpers and the waiting lambdas.
   */
  private GameContext g;

  @After
  public void tearDown() {
    Emulator.stop();
  }

  /** A new game from the main menu, played until the home stage runs. */
  private PlayerStatus newGame() {
    Emulator.start();
    g = Emulator.toMenu();
    Emulator.press(Emulator.FIRE);
    return Emulator.toPlay();
  }

  private int[] ids() {
    return (int[]) Emulator.field(g.taskMenu, "menuIds");
  }

  /**
   * Casting through Number lets any numeric menu field be read as an int.
   */
  private int menu(String name) {
    return ((Number) Emulator.field(g.taskMenu, name)).intValue();
  }

  /** Plays the running script to its end, a key for each dialog page. */
  static void skipScript(GameContext g) {
    // Polls for up to 60 seconds, pressing fire only while a dialog page shows, and stops once no
    // effect remains active.
    Emulator.waitUntil(() -> {
      if (g.effectManager.dialogActive) {
        Emulator.press(Emulator.FIRE);
      }
      return EffectManager.activeEffects.isEmpty();
    }, 60000);
  }

  /** Finishing the task taken (kills reach the price) pays and goes home. */
  private void finishTask() {
    // Setting energy to the stage price counts as enough kills, then this waits up to 5 seconds
    // for count 0 and phase 2.
    ActionManager.energy = ActionManager.currentStage.price;
    Emulator.waitUntil(() -> ActionManager.currentStage.count == 0 && g.phase == 2, 5000);
    Emulator.toPlay();
    assertEquals("back home", 25, ActionManager.map.mapRows);
  }

  @Test
  public void mainTaskFromListToRewardsAndTheNextMainTask() {
    PlayerStatus hero = newGame();
    Emulator.press(Emulator.SOFT_LEFT);
    assertSame(g.taskMenu, g.scene);
    int[] ids = ids();
    // Row 0 holds main task 42, and rows 1 to 4 hold side tasks from stage one's menu; a set size
    // of 4 proves they all differ.
    assertEquals(42, ids[0]);
    HashSet<Integer> side = new HashSet<>();
    for (int i = 1; i < 5; i++) {
      side.add(ids[i]);
    }
    HashSet<Integer> stageOne = new HashSet<>();
    Arrays.stream(GameData.instance.stageMenus[0]).forEach(stageOne::add);
    assertTrue(side + "", stageOne.containsAll(side));
    assertEquals("four different side tasks", 4, side.size());
    // Up from row 0 wraps to row 4, and down from there returns to row 0.
    Emulator.press(Emulator.UP);
    assertEquals("the frame wraps", 4, menu("cursor"));
    Emulator.press(Emulator.DOWN);
    assertEquals(0, menu("cursor"));

    // With the starting gold, fire on the main task only queues the insufficient-gold bubble.
    Emulator.press(Emulator.FIRE);
    Emulator.waitUntil(() -> g.effectManager.bubbleActive, 2000);
    assertEquals("金钱不足，无法接取主线任务", g.effectManager.messageQueue.elementAt(0));
    assertEquals("without the gold the detail stays closed", 0, menu("state"));

    // 30 gold is enough: 20 remain after acceptance, so the task costs 10, and its 100 reward then
    // gives 120.
    hero.gold = 30;
    Emulator.tap(35, 245);
    assertEquals(1, menu("state"));
    String text = String.join("", (Vector<String>) Emulator.field(Emulator.field(g.taskMenu, "dialogBox"), "lines"));
    assertTrue(text, text.contains("讨伐20红蛇") && text.contains("金钱：100") && text.contains("经验：60"));
    Emulator.press(Emulator.SOFT_RIGHT);
    assertEquals(0, menu("state"));
    assertSame(g.taskMenu, g.scene);
    Emulator.tap(196, 245);
    assertSame("the tap next to the right soft key", g.playScene, g.scene);

    // The soft key opens the list, the first fire opens the detail, and the second fire accepts.
    Emulator.press(Emulator.SOFT_LEFT);
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.FIRE);
    assertEquals("the task's gold is paid", 20, hero.gold);
    assertEquals("its script plays", 1, EffectManager.activeEffects.size());
    skipScript(g);
    Emulator.toPlay();
    // The stage's count holds the accepted task's id.
    assertEquals(42, ActionManager.currentStage.count);
    assertEquals("/s1a is loaded", 20, ActionManager.map.mapRows);

    finishTask();
    assertEquals(120, hero.gold);
    assertEquals(60, hero.experience);
    Emulator.press(Emulator.SOFT_LEFT);
    assertEquals("the main line moves on", 43, ids()[0]);
  }

  @Test
  public void sideTasksLoadTheirStagesAndPayWithoutMovingTheMainLine() {
    PlayerStatus hero = newGame();
    // For category 0 and then 1, this finds the first side row of that category and moves the
    // cursor down to it.
    for (int category = 0; category < 2; category++) {
      Emulator.press(Emulator.SOFT_LEFT);
      assertEquals(42, ids()[0]);
      int row = 1;
      while (GameData.getCategory(ids()[row]) != category) {
        row++;
      }
      while (menu("cursor") != row) {
        Emulator.press(Emulator.DOWN);
      }
      int id = ids()[row];
      Emulator.press(Emulator.FIRE);
      Emulator.press(Emulator.FIRE);
      Emulator.toPlay();
      StageInfo stage = ActionManager.currentStage;
      assertEquals(id, stage.count);
      String path = stage.imagePath;
      if (category == 0) {
        // A category 0 path must be among the locations for the item's type, while a category 1
        // path comes from its map table entry.
        assertTrue(path, Arrays.asList(GameData.instance.locations[GameData.itemDefs[id - 1].type]).contains(path));
      } else {
        assertEquals(GutMapTable.getCurrentEntry(id).label, path);
      }
      assertEquals(path + " is loaded", path.equals("/loc1") ? 25 : 20, ActionManager.map.mapRows);
      if (category == 0) {
        int gold = hero.gold;
        int exp = hero.experience;
        finishTask();
        assertEquals(gold + GameData.getMoneyReward(id), hero.gold);
        assertEquals(exp + GameData.getExperience(id), hero.experience);
        // Only category 0 tasks are finished here: their rewards add to the earlier totals, and
        // advanceRequested stays false, so the main task is unchanged.
        assertFalse(TaskMenu.advanceRequested);
      }
    }
  }
}
