/*
 * Checks the frame loop the MIDlet starts: the canvas is shown and the logo stays for a while.
 * Pausing and resuming keeps exactly one loop thread and waits for a key, and the frame rate stays
 * within a band. Exit in the menu ends both the loop and the MIDlet. loops counts live threads
 * whose stack includes GameCanvas.run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalmetia.main.GMidlet;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class StartTest {
  @After
  public void tearDown() {
    Emulator.stop();
  }

  private static int get(Object o, String name) {
    return (Integer) Emulator.field(o, name);
  }

  private static int introState() {
    return get(IntroScene.class, "state");
  }

  /** Live threads running GameCanvas.run, the frame loop. */
  private static long loops() {
    // Takes a snapshot of all thread stacks, so the count reflects only the moment of the call.
    return Thread.getAllStackTraces().values().stream().filter(st -> Arrays.stream(st).anyMatch(
        e -> e.getClassName().equals("unnamed.GameCanvas") && e.getMethodName().equals("run"))).count();
  }

  @Test
  public void frameLoopRunsAndPauseWaitsForAKey() {
    Emulator.start();
    GameContext game = Emulator.game();
    assertSame(GMidlet.gcanvas, GMidlet.display.getCurrent());
    assertSame(IntroScene.class, game.scene.getClass());
    assertEquals(0, introState());
    Emulator.waitFrames(5);
    // Five frames in, the intro is still on the logo.
    assertEquals("the logo shows about a second", 0, introState());
    Emulator.waitUntil(() -> introState() == 1, 3000);
    assertEquals(1, loops());

    Emulator.pause();
    assertTrue(game.paused);
    Emulator.resume();
    // Resume alone leaves paused set; the overlay clears on the next key.
    assertTrue("the overlay stays until a key", game.paused);
    Emulator.press(Emulator.FIRE);
    assertFalse(game.paused);
    // The FIRE that ends the pause is consumed, so the question is still waiting.
    assertEquals("the resuming key is not passed on", 1, introState());
    assertEquals("one frame loop after a resume", 1, loops());

    Emulator.press(Emulator.SOFT_LEFT);
    Emulator.waitUntil(() -> introState() == 2, 1000);
    assertTrue(Screen.soundEnabled);
    int before = get(game.scene, "frameIndex");
    Emulator.waitFrames(10);
    int frames = get(game.scene, "frameIndex") - before;
    // Accepts 5 to 14 frame-index steps across the ten frames waited.
    assertTrue("about 10 frames a second, was " + frames, frames >= 5 && frames <= 14);
  }

  @Test
  public void exitInTheMenuEndsTheLoopAndTheMidlet() {
    Emulator.start();
    Emulator.waitUntil(() -> introState() == 1, 3000);
    Emulator.press(Emulator.SOFT_RIGHT);
    MainMenuScreen menu = Emulator.game().menuScene;
    Emulator.waitUntil(() -> Emulator.game().scene == menu && get(menu, "state") == 1, 20000);
    Emulator.press(Emulator.LEFT);
    Emulator.waitUntil(() -> get(menu, "menuIndex") == 6, 2000);
    Emulator.press(Emulator.FIRE);
    Emulator.waitUntil(() -> get(menu, "state") == 4, 2000);
    Emulator.hold(Emulator.SOFT_LEFT);
    // Both must hold within 3 seconds: the MIDlet instance cleared and no loop thread left.
    Emulator.waitUntil(() -> GMidlet.instance == null && loops() == 0, 3000);
  }
}
