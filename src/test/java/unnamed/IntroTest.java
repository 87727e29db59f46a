/*
 * Drives start-up from the logo through the sound question to a loaded main menu. While the logo
 * shows, keys are ignored; the question is then answered by either soft key or a tap, and loading
 * builds the menu piece by piece. IntroScene's static state steps 0, 1, 2 for logo, question and
 * answered, and the tests read it and other private fields through Emulator.field. soundCaption
 * reads the menu's sound caption afterwards: 10 for on, 11 for off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class IntroTest {
  @After
  public void tearDown() {
    Emulator.stop();
  }

  private static int introState() {
    return (Integer) Emulator.field(IntroScene.class, "state");
  }

  /**
   * Presets the sound flag to the opposite of the answer about to be given, so the later assertion
   * proves the answer changed it.
   */
  private static void awaitQuestion(boolean soundBefore) {
    Emulator.waitUntil(() -> introState() == 1, 3000);
    Screen.soundEnabled = soundBefore;
  }

  /** Waits for the menu, walks to item 3 and returns its caption. */
  private static int soundCaption() {
    // Waits for the menu scene in state 1, then presses right three times, waiting each time for
    // menuIndex to reach 1, 2 and 3 before the next press.
    MainMenuScreen menu = Emulator.game().menuScene;
    Emulator.waitUntil(() -> Emulator.game().scene == menu && (Integer) Emulator.field(menu, "state") == 1, 20000);
    for (int i = 1; i <= 3; i++) {
      int index = i;
      Emulator.press(Emulator.RIGHT);
      Emulator.waitUntil(() -> (Integer) Emulator.field(menu, "menuIndex") == index, 2000);
    }
    return ((Action) Emulator.field(menu, "bottomPanel")).behavior.state;
  }

  @Test(timeout = 60000)
  public void keysDuringTheLogoAreHarmlessThenSoundOnAndLoadingBuildsTheMenu() {
    Emulator.start();
    GameContext game = Emulator.game();
    // These keys and the tap arrive while state is still 0 and must leave it there.
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.SOFT_LEFT);
    Emulator.tap(10, 310);
    assertEquals(0, introState());
    awaitQuestion(false);
    Emulator.waitFrames(5);
    assertEquals("the question waits for its answer", 1, introState());
    Emulator.press(Emulator.SOFT_LEFT);
    Emulator.waitUntil(() -> introState() == 2, 2000);
    assertTrue(Screen.soundEnabled);

    int maxFrame = 0;
    Object intro = game.scene;
    // Busy-polls while phase is 1, keeping the highest frame index seen.
    while (game.phase == 1) {
      maxFrame = Math.max(maxFrame, (Integer) Emulator.field(intro, "frameIndex"));
    }
    assertTrue("the logo animation played through, to frame " + maxFrame, maxFrame >= 50);
    MainMenuScreen menu = game.menuScene;
    assertSame(menu, game.scene);
    assertTrue(Arrays.asList((String[]) Emulator.field(game, "messages")).contains(Emulator.field(game, "currentText")));
    int percent = 0;
    int[] builtAt = new int[3];
    String[] parts = {"topPanel", "bottomPanel", "menuView"};
    // Samples the loading phase in a busy loop: the percentage must never drop, and each menu part
    // is stamped with the level at which it first becomes non-null.
    while (game.phase == 2) {
      int level = game.level;
      assertTrue("the percentage rises", game.percent >= percent);
      percent = game.percent;
      for (int i = 0; i < 3; i++) {
        if (builtAt[i] == 0 && Emulator.field(menu, parts[i]) != null) {
          // Clearing the low bit rounds an odd level down, so a part first seen at level 2 or 3 is
          // recorded as 2, which tolerates a sample landing one level late.
          builtAt[i] = level & ~1;
        }
      }
    }
    assertEquals(100, game.percent);
    assertEquals("built at levels 2, 4, 6", "[2, 4, 6]", Arrays.toString(builtAt));
    assertEquals("and 8", 9, game.level);
    assertEquals("the sound caption says on", 10, soundCaption());
  }

  @Test
  public void rightSoftKeyAndTheTapsAnswerTheSoundQuestion() {
    Emulator.start();
    awaitQuestion(true);
    // The tap comes first, then a hold and release of the right soft key, which the assertion
    // treats as a short press.
    Emulator.tap(100, 290);
    Emulator.hold(Emulator.SOFT_RIGHT);
    Emulator.release(Emulator.SOFT_RIGHT);
    Emulator.waitUntil(() -> introState() == 2, 2000);
    assertFalse("a short press answers", Screen.soundEnabled);
    assertEquals("the sound caption says off", 11, soundCaption());

    // Each restart reruns the intro, and the preset flag again opposes the expected answer.
    Emulator.restart();
    awaitQuestion(false);
    Emulator.tap(10, 310);
    Emulator.waitUntil(() -> introState() == 2, 2000);
    assertTrue(Screen.soundEnabled);

    Emulator.restart();
    awaitQuestion(true);
    Emulator.tap(230, 310);
    Emulator.waitUntil(() -> introState() == 2, 2000);
    assertFalse(Screen.soundEnabled);
  }
}
