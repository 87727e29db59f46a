/*
 * Follows the first main-task script from acceptance until play resumes. It runs through a tint, a
 * paged dialog, speech bubbles queued in EffectManager, the messenger walking in, a timed wait,
 * the elder's action with a screen flash, and the task menu. Each step is awaited through flags of
 * EffectManager, GameContext and the two actors found by ids 40001 and 40000, so the waits follow
 * the script's order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ScriptTest {
  @After
  public void tearDown() {
    Emulator.stop();
  }

  @Test
  public void firstMainTaskScriptPlaysOverPlayThenPlayGoesOn() {
    Emulator.start();
    GameContext g = Emulator.game();
    EffectManager em = g.effectManager;
    Emulator.toMenu();
    Emulator.press(Emulator.FIRE);
    Emulator.toPlay();
    ActionManager.player.gold = 10;
    Emulator.press(Emulator.SOFT_LEFT);
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.FIRE);

    Emulator.waitUntil(() -> em.tintEnabled, 2000);
    Emulator.waitUntil(() -> em.dialogActive, 2000);
    // The tint is already off by the time the dialog opens.
    assertFalse("the tint ends", em.tintEnabled);
    assertEquals(0, em.dialogText.scrollOffset);
    Emulator.press(Emulator.FIRE);
    assertTrue(em.dialogActive);
    // One key scrolls by exactly pageLines; the next, on the last page, closes the dialog.
    assertEquals("a key turns the page", em.dialogText.pageLines, em.dialogText.scrollOffset);
    Emulator.press(Emulator.FIRE);
    assertFalse("the last page closes it", em.dialogActive);

    Emulator.waitUntil(() -> em.bubbleActive, 1000);
    assertEquals(2, em.messageQueue.size());
    assertEquals("信使从山谷赶回来了", em.messageQueue.elementAt(0));
    Action messenger = ActionManager.entities.find(40001);
    // The messenger passes through behavior state 7 and then 5 before the script reaches effect
    // state 13.
    Emulator.waitUntil(() -> messenger.behavior.state == 7, 1000);
    Emulator.waitUntil(() -> messenger.behavior.state == 5, 5000);
    Emulator.waitUntil(() -> em.effectState == 13, 5000);
    // Tile coordinates are pixels divided by 16, so tile (6, 13) means posX in 96..111 and posY in
    // 208..223.
    assertEquals("walked to tile (6,13)", 6, messenger.posX / 16);
    assertEquals(13, messenger.posY / 16);
    assertEquals("and stands", 1, messenger.behavior.state);
    // Timing from here spans both bubbles and the wait before the next dialog, which must exceed
    // 4.5 seconds.
    long waitStart = System.currentTimeMillis();
    Emulator.waitUntil(() -> em.messageQueue.size() == 1, 6000);
    assertEquals("他看起来十分慌张", em.messageQueue.elementAt(0));
    Emulator.waitUntil(() -> em.messageQueue.isEmpty(), 6000);

    Emulator.waitUntil(() -> em.dialogActive, 6000);
    assertTrue("the wait lasts", System.currentTimeMillis() - waitStart > 4500);
    Emulator.press(Emulator.FIRE);
    Action elder = ActionManager.entities.find(40000);
    Emulator.waitUntil(() -> elder.behavior.state == 40, 1000);
    Emulator.waitUntil(() -> g.flashing, 3000);
    Emulator.waitUntil(() -> !g.flashing, 3000);
    Emulator.waitUntil(() -> g.pendingEffect, 1000);
    Emulator.waitUntil(() -> !g.pendingEffect, 1000);
    Emulator.waitUntil(() -> em.dialogActive, 3000);
    assertEquals("back to idle", 3, elder.behavior.state);
    // When the script ends the messenger is removed and the scene switches to the task menu.
    assertNull("the messenger is gone", ActionManager.entities.find(40001));
    assertEquals(g.taskMenu, g.scene);

    Emulator.press(Emulator.FIRE);
    Emulator.toPlay();
    // After play resumes no effect is active and the elder is gone too.
    assertTrue(EffectManager.activeEffects.isEmpty());
    assertNull(ActionManager.entities.find(40000));
    int x = ActionManager.player.posX;
    Emulator.hold(Emulator.RIGHT);
    Emulator.waitFrames(10);
    Emulator.release(Emulator.RIGHT);
    assertTrue("play takes keys again", ActionManager.player.posX > x);
  }
}
