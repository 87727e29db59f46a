/*
 * Exercises the main menu across its seven items: the sound toggle, help and about text, the exit
 * and more-games confirmations, and Continue and New game with and without a save. openMenu starts
 * the emulator, answers the question with sound off and waits for state 1. After each key the
 * helpers wait for a state or menuIndex, since keys are handled on the frame loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmetia.main.GMidlet;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;
import org.microemu.app.ui.Message;

public class MenuTest {
  /**
   * Set by openMenu; every helper reads its fields, so openMenu must run first.
   */
  private MainMenuScreen menu;

  @After
  public void tearDown() {
    Emulator.stop();
  }

  private Object get(String name) {
    return Emulator.field(menu, name);
  }

  private int state() {
    return (Integer) get("state");
  }

  /**
   * Returns the behavior state of the Action held in the named field.
   */
  private int panel(String name) {
    return ((Action) get(name)).behavior.state;
  }

  /** Starts the game, answers sound off and waits for the menu to take keys. */
  private void openMenu() {
    Emulator.start();
    menu = Emulator.game().menuScene;
    Emulator.waitUntil(() -> (Integer) Emulator.field(IntroScene.class, "state") == 1, 3000);
    Emulator.press(Emulator.SOFT_RIGHT);
    Emulator.waitUntil(() -> Emulator.game().scene == menu && state() == 1, 20000);
  }

  private void press(int key, int expectedState) {
    Emulator.press(key);
    Emulator.waitUntil(() -> state() == expectedState, 2000);
  }

  private void walk(int key, int index) {
    Emulator.press(key);
    Emulator.waitUntil(() -> (Integer) get("menuIndex") == index, 2000);
  }

  @Test
  public void leftAndRightWalkTheItemsWithCaptionsTurnsAndTheSoundToggle() {
    openMenu();
    // Expected bottom-panel caption for item indexes 0 to 6; item 3 shows 11 because openMenu
    // answered sound off.
    int[] captions = {8, 9, 15, 11, 12, 13, 14};
    for (int step = 1; step <= 14; step++) {
      boolean right = step <= 7;
      // Steps 1 to 7 go right through indexes 1 to 6 and wrap to 0; steps 8 to 14 go left, so step
      // 8 gives (14 - 8) % 7 = 6 and step 14 gives 0.
      int index = right ? step % 7 : (14 - step) % 7;
      // The top panel shows state 5 while right is held and 2 while left is held, and falls back
      // to 1 after release.
      int turn = right ? 5 : 2;
      Emulator.hold(right ? Emulator.RIGHT : Emulator.LEFT);
      Emulator.waitUntil(() -> (Integer) get("menuIndex") == index && panel("topPanel") == turn, 1000);
      assertEquals("caption of item " + index, captions[index], panel("bottomPanel"));
      Emulator.release(right ? Emulator.RIGHT : Emulator.LEFT);
      Emulator.waitUntil(() -> panel("topPanel") == 1, 1000);
      // FIRE on the sound item toggles the flag and swaps the caption to 10 for on or 11 for off;
      // two presses leave it off as before.
      if (index == 3 && !right) {
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil(() -> Screen.soundEnabled && panel("bottomPanel") == 10, 2000);
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil(() -> !Screen.soundEnabled && panel("bottomPanel") == 11, 2000);
      }
    }
  }

  @Test
  public void helpAndAboutPageAndEitherSoftKeyReturns() {
    openMenu();
    DialogBox text = (DialogBox) get("bodyText");
    walk(Emulator.LEFT, 6);
    walk(Emulator.LEFT, 5);
    press(Emulator.FIRE, 3);
    // More than five lines but no more than one page, so down must not scroll.
    assertTrue("about fits one page", text.totalLines > 5 && text.totalLines <= text.pageLines);
    press(Emulator.DOWN, 3);
    assertEquals(0, text.scrollOffset);
    press(Emulator.SOFT_RIGHT, 1);

    walk(Emulator.LEFT, 4);
    press(Emulator.FIRE, 2);
    assertEquals(0, text.scrollOffset);
    // Scrolls one press at a time, waiting for the offset to grow, until the last page is in view.
    while (text.scrollOffset + text.pageLines < text.totalLines) {
      int offset = text.scrollOffset;
      Emulator.press(Emulator.DOWN);
      Emulator.waitUntil(() -> text.scrollOffset > offset, 2000);
    }
    int last = text.scrollOffset;
    assertTrue("help has pages", last > 0);
    Emulator.press(Emulator.DOWN);
    assertEquals("down stops on the last page", last, text.scrollOffset);
    while (text.scrollOffset > 0) {
      int offset = text.scrollOffset;
      Emulator.press(Emulator.UP);
      Emulator.waitUntil(() -> text.scrollOffset < offset, 2000);
    }
    press(Emulator.SOFT_LEFT, 1);
  }

  @Test
  public void exitAndMoreGamesAskFirst() {
    openMenu();
    Vector<String> messages = new Vector<>();
    // Collects the text of every message the emulator reports, so the address the more-games
    // confirmation opens can be checked after the MIDlet ends.
    Message.addListener((level, title, text, e) -> messages.add(text));
    walk(Emulator.LEFT, 6);
    press(Emulator.FIRE, 4);
    press(Emulator.SOFT_RIGHT, 1);
    // Right from index 6 wraps to 0, then walks on to 2.
    walk(Emulator.RIGHT, 0);
    walk(Emulator.RIGHT, 1);
    walk(Emulator.RIGHT, 2);
    press(Emulator.FIRE, 8);
    press(Emulator.SOFT_RIGHT, 1);
    press(Emulator.FIRE, 8);
    Emulator.hold(Emulator.SOFT_LEFT);
    Emulator.waitUntil(() -> GMidlet.instance == null, 3000);
    Emulator.waitUntil(() -> messages.toString().contains("http://wap.games.example/"), 3000);

    openMenu();
    walk(Emulator.LEFT, 6);
    press(Emulator.FIRE, 4);
    // Holding FIRE on the exit confirmation also ends the MIDlet.
    Emulator.hold(Emulator.FIRE);
    Emulator.waitUntil(() -> GMidlet.instance == null, 3000);
  }

  @Test
  public void continueWithoutSaveAndNewGameWithAndWithoutSave() {
    openMenu();
    walk(Emulator.RIGHT, 1);
    // Continue without a save shows state 6, and the right soft key returns to state 1.
    press(Emulator.FIRE, 6);
    press(Emulator.SOFT_RIGHT, 1);
    walk(Emulator.LEFT, 0);
    GameContext game = Emulator.game();
    Emulator.press(Emulator.FIRE);
    Emulator.waitUntil(() -> game.phase == 2, 2000);
    Emulator.toPlay();

    openMenu();
    // Writes value 1 into record 2 of USEDATA after the menu is open, so the cursor stays on New
    // game and FIRE asks before replacing the save (state 5).
    IntData save = new IntData();
    save.value = 1;
    assertTrue(new RecordStore("USEDATA", save).writeRecord(2));
    press(Emulator.FIRE, 5);
    press(Emulator.SOFT_RIGHT, 1);
    press(Emulator.FIRE, 5);
    Emulator.press(Emulator.SOFT_LEFT);
    Emulator.toPlay();
  }
}
