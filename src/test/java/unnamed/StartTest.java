package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalmetia.main.GMidlet;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;

public class StartTest {
  @After
  public void tearDown() {
    Emulator.stop();
  }

  private static int introState() {
    try {
      Field f = IntroScene.class.getDeclaredField("state");
      f.setAccessible(true);
      return f.getInt(null);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  @Test
  public void frameLoopRunsAndPauseWaitsForAKey() {
    Emulator.start();
    GameContext game = Emulator.game();
    assertSame(GMidlet.gcanvas, GMidlet.display.getCurrent());
    assertSame(IntroScene.class, game.scene.getClass());
    assertEquals(0, introState());
    Emulator.waitFrames(5);
    assertEquals("the logo shows about a second", 0, introState());
    Emulator.waitUntil(() -> introState() == 1, 3000);

    Emulator.pause();
    assertTrue(game.paused);
    Emulator.resume();
    assertTrue("the overlay stays until a key", game.paused);
    Emulator.press(Emulator.FIRE);
    assertFalse(game.paused);
    assertEquals("the resuming key is not passed on", 1, introState());

    Emulator.press(Emulator.SOFT_LEFT);
    Emulator.waitUntil(() -> introState() == 2, 1000);
    assertTrue(Screen.soundEnabled);
  }
}
