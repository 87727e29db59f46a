/*
 * Checks the four consumable item counters in AudioManager.itemCounts slots 12 to 15 and how play
 * changes them. It covers potions spent on their own when hp or energy fall, a level-up from a
 * kill, and the reset a second New game performs. Tests start a game through PlayTest helpers and
 * read the live entity chain of ActionManager. The emulator is stopped after each test so the next
 * one starts clean.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class GoodsTest {
  /**
   * Copies slots 12 to 15 (the end index 16 is exclusive), so {3, 1, 3, 1} means three of item 12,
   * one of item 13, three of item 14 and one of item 15.
   */
  static final int[] c() {
    return Arrays.copyOfRange(AudioManager.itemCounts, 12, 16);
  }

  /**
   * Walks the entity chain for a Projectile whose behavior state equals id; an empty chain gives
   * false.
   */
  static boolean effect(int id) {
    for (Node n = ActionManager.entities.chain.head; n != null; n = n.next) {
      if (n.item instanceof Projectile && n.item.behavior.state == id) {
        return true;
      }
    }
    return false;
  }

  @After
  public void tearDown() {
    Emulator.stop();
  }

  @Test
  public void potionsAreUsedByThemselvesWhileAnyAreLeft() {
    PlayTest.newGame();
    PlayerStatus h = ActionManager.player;
    assertArrayEquals(new int[] {3, 1, 3, 1}, c());
    // Freezes the monsters so no hit changes hp while the test waits for the potion.
    PlayTest.monsters(true);
    h.setHp(200);
    Emulator.waitUntil(() -> AudioManager.itemCounts[13] == 0, 2000);
    assertTrue("the potion's effect shows", effect(1));
    // 525 / 2 is 262 by integer division, so the expected hp is 462.
    assertEquals("item 13 heals 50%", 200 + 525 / 2, h.hp);
    assertArrayEquals(new int[] {3, 0, 3, 1}, c());
    h.setEnergy(100);
    Emulator.waitUntil(() -> h.energy == 206, 2000);
    assertArrayEquals("two of item 14 bring 100 over 80%", new int[] {3, 0, 1, 1}, c());

    // With every counter at zero, low hp and energy must leave play running and both values
    // untouched.
    Arrays.fill(AudioManager.itemCounts, 0);
    h.setHp(100);
    h.setEnergy(10);
    PlayTest.walk(120, 200, 3, Emulator.RIGHT, 3);
    assertTrue("play goes on", h.posX > 120);
    assertEquals(100, h.hp);
    assertEquals(10, h.energy);
    assertArrayEquals(new int[4], c());
  }

  @Test
  public void killsRaiseTheLevelWithItsEffectAndWords() throws Exception {
    PlayTest.newGame();
    PlayerStatus h = ActionManager.player;
    h.experience = 100; // one more kill of 40 reaches the 110 that level 1 needs
    Task t = PlayTest.monsters(false).get(0);
    PlayTest.place(t.posX, t.posY - 24, 0);
    Emulator.hold(Emulator.FIRE);
    Emulator.waitUntil(() -> effect(40), 10000);
    Emulator.release(Emulator.FIRE);
    boolean words = false;
    for (Object ft : PlayTest.texts()) {
      words |= "升级了".equals(Emulator.field(ft, "text"));
    }
    assertTrue(words);
    assertEquals(2, h.level);
    // 100 + 40 is 140; taking off the 110 for the level leaves 30.
    assertEquals(30, h.experience);
    assertEquals(550, h.maxHp);
    assertEquals(550, h.hp);
    assertEquals(212, h.attackPower);
    assertEquals("defence grows by the level too: 100 * 106 / 100", 106, h.defense);
  }

  @Test
  public void aSecondNewGameStartsFromFreshGoods() {
    PlayTest.newGame();
    Emulator.restart();
    // MicroEmulator keeps the classes, so the last game's goods are still there; the harness resets them, so put them back
    Arrays.fill(AudioManager.itemCounts, 0);
    AudioManager.effectIds.addElement(new Integer(1));
    AudioManager.upgradeLevels[2] = 2;
    AudioManager.stepCount = 3;
    GameContext g = PlayTest.menu();
    Emulator.press(Emulator.LEFT); // from Continue, where a save puts the cursor
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.SOFT_LEFT); // overwrite the save
    PlayTest.standing(g);
    assertArrayEquals(new int[] {3, 1, 3, 1}, c());
    assertTrue(AudioManager.effectIds.isEmpty());
    assertArrayEquals(new int[5], AudioManager.upgradeLevels);
    assertEquals(0, AudioManager.stepCount);
    assertEquals(525, ActionManager.player.maxHp);
  }
}
