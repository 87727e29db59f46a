/*
 * Tests moving, fighting, skills and the first main-task stage. It also provides the static
 * helpers the other test classes use to start a game, list monsters, read floating texts and walk
 * the hero. newGame waits until the play scene is in phase 1, ActionManager.mode is 1 and the
 * hero's behavior state is below 4. Positions are pixels, and place sets position and facing
 * before any key is held.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Test;

public class PlayTest {
  static PlayerStatus hero() {
    return ActionManager.player;
  }

  @After
  public void tearDown() {
    Emulator.stop();
  }

  /** Start, sound on, New game; returns once the hero stands on the home stage. */
  static GameContext newGame() {
    Emulator.start();
    GameContext g = menu();
    Emulator.press(Emulator.FIRE);
    standing(g);
    return g;
  }

  /** From the logo through the sound question to the main menu. */
  static GameContext menu() {
    return Emulator.toMenu();
  }

  static void standing(GameContext g) {
    // Polls for up to 20 seconds; a hero behavior state below 4 is what the tests treat as
    // standing.
    Emulator.waitUntil(() -> g.scene == g.playScene && g.phase == 1 && ActionManager.mode == 1
        && hero().behavior.state < 4, 20000);
  }

  /**
   * Collects every Task on the entity chain in chain order; with freeze true each one's ready flag
   * is cleared.
   */
  static List<Task> monsters(boolean freeze) {
    List<Task> l = new ArrayList<>();
    for (Node n = ActionManager.entities.chain.head; n != null; n = n.next) {
      if (n.item instanceof Task) {
        l.add((Task) n.item);
        // ready &= !freeze leaves ready unchanged when freeze is false and forces it false when
        // freeze is true.
        n.item.ready &= !freeze;
      }
    }
    return l;
  }

  static Vector<?> texts() {
    return (Vector<?>) Emulator.field(FloatingText.class, "texts");
  }

  /** Places the hero at (x, y) facing dir, holds key for the frames, returns where he ended. */
  static PlayerStatus walk(int x, int y, int dir, int key, int frames) {
    place(x, y, dir);
    Emulator.hold(key);
    Emulator.waitFrames(frames);
    Emulator.release(key);
    // The two frames after release let the last step settle before the position is read.
    Emulator.waitFrames(2);
    return hero();
  }

  static void place(int x, int y, int dir) {
    hero().setPos(x, y);
    // The facing is written as the behavior state; -1 is passed through as given.
    hero().behavior.setState(dir, -1);
  }

  @Test
  public void newGameShowsTheStageAndTheHeroWalksUntilBlocked() {
    GameContext g = newGame();
    assertEquals("/home", ActionManager.currentStage.imagePath);
    assertEquals(30, ActionManager.map.mapCols);
    assertNull("a missing image", ResourceCache.loadImage("/none"));
    assertNull("a file that is no animation", ResourceCache.loadAnimation("/GameData"));
    assertEquals(4, monsters(true).size());
    assertEquals(120, hero().posX);
    assertEquals(200, hero().posY);
    // Renders one frame off-screen into a 240 by 320 image and reads its pixels row by row, so
    // pixel (x, y) is px[y * 240 + x].
    Image img = Image.createImage(240, 320);
    g.playScene.render(img.getGraphics());
    int[] px = new int[240 * 320];
    img.getRGB(px, 0, 240, 0, 0, 240, 320);
    assertNotEquals("the map", 0xff000000, px[100 * 240 + 40]);
    assertNotEquals("the hero on it", px[100 * 240 + 40], px[140 * 240 + 120]);
    boolean digits = false;
    // Looks for a white pixel (-1 is 0xffffffff) along row 8 between x 32 and 79.
    for (int x = 32; x < 80; x++) {
      digits |= px[8 * 240 + x] == -1;
    }
    assertTrue("the HUD's hp digits", digits);

    // Each row is {key, dx, dy}, the direction the hero must move for that key; arrows and digits
    // 4, 6, 8 and 2 are checked, with 8 expected to move down and 2 up.
    int[][] keys = {{Emulator.RIGHT, 1, 0}, {'4', -1, 0}, {Emulator.UP, 0, -1}, {'8', 0, 1},
        {'6', 1, 0}, {Emulator.LEFT, -1, 0}, {'2', 0, -1}, {Emulator.DOWN, 0, 1}};
    for (int[] k : keys) {
      walk(120, 200, 0, k[0], 3);
      // The first check demands movement with the expected sign: for '4', (posX - 120) * -1 > 0
      // means x dropped; the second demands no move on the other axis, for '4' (posY - 200) * -1
      // must be 0.
      assertTrue("key " + k[0], (hero().posX - 120) * k[1] > 0 || (hero().posY - 200) * k[2] > 0);
      assertEquals(0, (hero().posX - 120) * k[2] + (hero().posY - 200) * k[1]);
    }
    // Walking left from x 120 must stop between 96 and 119, blocked by the rock.
    walk(120, 300, 2, Emulator.LEFT, 10);
    assertTrue("rock at cols 4-5 rows 17-18", hero().posX >= 96 && hero().posX < 120);
    walk(180, 120, 3, Emulator.RIGHT, 10);
    assertTrue("wall at 224,96", hero().posX > 180 && hero().posX + 10 <= 224);
  }

  @Test
  public void fireHitsAndTheHeldComboKillsForExperienceAndGold() throws Exception {
    newGame();
    Task t = monsters(false).get(0);
    place(t.posX, t.posY - 24, 0);
    Emulator.press(Emulator.FIRE);
    Emulator.waitUntil(() -> t.hp < 300, 2000);
    assertFalse("a damage number rises", texts().isEmpty());
    boolean[] seen = new boolean[32];
    Emulator.hold('5');
    // The lambda marks each behavior state seen (masked to 0..31), and since the assignment yields
    // true the condition holds only once 16, 20, 24 and 28 have all appeared while '5' is held.
    Emulator.waitUntil(() -> (seen[hero().behavior.state & 31] = true) && seen[16] && seen[20] && seen[24] && seen[28], 8000);
    Emulator.release('5');
    Emulator.waitUntil(() -> !monsters(false).contains(t), 5000);
    // One kill gives 40 experience and 8 gold and raises ActionManager.energy to 1.
    assertEquals(40, hero().experience);
    assertEquals(8, hero().gold);
    assertEquals(1, ActionManager.energy);
  }

  @Test
  public void skillsHitTheMarkedMonsterForEnergyAndWaitForCooldown() {
    newGame();
    // Empties items 14 and 15 so no potion is spent on its own to refill energy during the
    // no-energy check.
    AudioManager.itemCounts[14] = AudioManager.itemCounts[15] = 0;
    Task t = monsters(true).get(0);
    // Each row is {key, expected hero kind, skill index}; the index picks both the energy cost
    // from getSkillBonus and the cooldown slot.
    int[][] skills = {{'3', 12, 0}, {'0', 9, 1}, {'*', 7, 2}, {'#', 8, 3}};
    for (int[] k : skills) {
      // Resets the target's hp, state and position, places the hero 40 pixels to its left facing
      // it, then waits for the target marker before using the skill.
      t.setHp(t.maxHp);
      t.behavior.setState(0, -1);
      t.setPos(272, 288);
      place(232, 288, 3);
      Emulator.waitUntil(() -> ActionManager.targetAction.active, 2000);
      hero().setEnergy(206);
      Emulator.press(k[0]);
      assertEquals(k[1], hero().kind);
      assertEquals(206 - PlayerStatus.getSkillBonus(k[2]), hero().energy);
      Emulator.waitUntil(() -> t.hp < t.maxHp, 3000);
      Emulator.waitUntil(() -> hero().behavior.state < 4, 5000);
      int e = hero().energy;
      // A second press during cooldown must cost no energy and must not start a skill, so state
      // stays below 8.
      Emulator.press(k[0]);
      assertEquals("cooldown", e, hero().energy);
      assertTrue(hero().behavior.state < 8);
      Emulator.waitUntil(() -> hero().actionCooldowns[k[2]] == 0, 5000);
      // One energy short of the cost, the press must be refused.
      hero().setEnergy(PlayerStatus.getSkillBonus(k[2]) - 1);
      Emulator.press(k[0]);
      assertEquals("no energy", PlayerStatus.getSkillBonus(k[2]) - 1, hero().energy);
      assertTrue(hero().behavior.state < 8);
    }
    hero().setEnergy(206);
    hero().setHp(300);
    Emulator.press('9');
    // 525 * 30 / 100 is 157, so 300 hp becomes 457, for 30 energy.
    assertEquals(300 + 525 * 30 / 100, hero().hp);
    assertEquals(206 - 30, hero().energy);
  }

  @Test
  public void mainTaskStageHasAGateDeathRestartsItAndItsExitLeadsOn() {
    GameContext g = newGame();
    // Ten gold, the left soft key and two FIRE presses accept the first main task.
    hero().gold = 10;
    Emulator.press(Emulator.SOFT_LEFT);
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.FIRE);
    Emulator.waitUntil(() -> !EffectManager.activeEffects.isEmpty(), 3000);
    // Presses FIRE at most 300 times, stopping as soon as no effect is active.
    for (int i = 0; i < 300 && !EffectManager.activeEffects.isEmpty(); i++) {
      Emulator.press(Emulator.FIRE); // the script's dialogs wait for a key
    }
    standing(g);
    assertEquals("/s1a", ActionManager.currentStage.imagePath);
    assertEquals(42, ActionManager.currentStage.count);
    monsters(true);
    walk(280, 280, 3, Emulator.RIGHT, 10);
    assertTrue("gate at 320,256", hero().posX > 280 && hero().posX + 10 <= 320);

    // Empties items 12 and 13 so no potion use can keep the hero above zero hp.
    AudioManager.itemCounts[12] = AudioManager.itemCounts[13] = 0;
    Task m = monsters(false).get(1);
    m.ready = true;
    place(m.posX, m.posY - 20, 0);
    hero().setHp(1);
    Emulator.waitUntil(() -> hero().hp == 0, 5000);
    Emulator.waitUntil(() -> ActionManager.mode == 0, 5000);
    standing(g);
    // Death restarts the stage: full hp, the same task and stage, and the hero back at (48, 176).
    assertEquals(525, hero().hp);
    assertEquals(42, ActionManager.currentStage.count);
    assertEquals("/s1a", ActionManager.currentStage.imagePath);
    assertEquals(48, hero().posX);
    assertEquals(176, hero().posY);

    // Sums the four potion counters before the exit so the gain on entering the next stage can be
    // checked.
    int potions = AudioManager.itemCounts[12] + AudioManager.itemCounts[13] + AudioManager.itemCounts[14] + AudioManager.itemCounts[15];
    monsters(true);
    place(440, 176, 3);
    Emulator.hold(Emulator.RIGHT);
    Emulator.waitUntil(() -> GutMapTable.curMapIndex == 1, 5000);
    Emulator.release(Emulator.RIGHT);
    standing(g);
    assertEquals("/s1b", ActionManager.currentStage.imagePath);
    assertEquals(48, hero().posX);
    assertEquals(160, hero().posY);
    assertEquals(160, monsters(false).get(0).posX);
    // Entering the second stage adds exactly one potion across slots 12 to 15.
    assertEquals(potions + 1, AudioManager.itemCounts[12] + AudioManager.itemCounts[13] + AudioManager.itemCounts[14] + AudioManager.itemCounts[15]);
  }
}
