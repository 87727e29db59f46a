package unnamed;

import com.dalmetia.main.GMidlet;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.microedition.lcdui.Display;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs GMidlet in MicroEmulator's headless device, the way org.microemu.app.Headless does, and
 * drives it like a player: keys go through the emulator's Display to the current canvas, the
 * game's own frame thread runs, tests read the game's public fields.
 */
public final class Emulator {
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
      SOFT_RIGHT = -7, STAR = '*', POUND = '#';
  private static Common common;
  /** The game's non-final statics as they were before the first start, restored on each later one. */
  private static Map<Field, Object> statics;

  /** Starts GMidlet afresh: empty record stores, fresh statics; returns once its canvas is shown. */
  public static void start() {
    stop();
    if (common == null) {
      try {
        Field f = Headless.class.getDeclaredField("emulator");
        f.setAccessible(true);
        common = (Common) f.get(new Headless());
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
      List<String> args = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader",
          "system", "--resizableDevice", "240", "320", GMidlet.class.getName()));
      common.initParams(args, new DeviceEntry("Default device", null,
          "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }
    ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
    launch();
  }

  /** Ends the running game and starts it again keeping the record stores, like a phone would. */
  public static void restart() {
    stop();
    launch();
  }

  private static void launch() {
    if (statics == null) {
      statics = snapshot();
    } else {
      statics.forEach((f, v) -> set(f, copy(v)));
    }
    common.initMIDlet(true); // the emulator constructs GMidlet and calls startApp
    waitUntil(() -> GMidlet.instance != null && GMidlet.display.getCurrent() == GMidlet.gcanvas, 5000);
  }

  /** Ends the game through its own exit path (the frame loop sees Screen.exitRequested). */
  public static void stop() {
    GMidlet m = GMidlet.instance;
    if (m == null) {
      return;
    }
    Screen.exitRequested = true;
    try {
      waitUntil(() -> GMidlet.instance == null, 3000);
    } catch (AssertionError loopNotRunning) {
      m.exitGame();
    }
  }

  /** A field that the game keeps private: of an object, or a static of a class. */
  public static Object field(Object o, String name) {
    try {
      Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** From the logo through the sound question (sound on) to the main menu, ready for keys. */
  public static GameContext toMenu() {
    GameContext g = game();
    waitUntil(() -> (Integer) field(IntroScene.class, "state") == 1, 5000);
    press(SOFT_LEFT);
    waitUntil(() -> g.scene == g.menuScene && g.phase == 1 && (Integer) field(g.menuScene, "state") == 1, 20000);
    return g;
  }

  /** Waits until the play scene runs its stage. */
  public static PlayerStatus toPlay() {
    GameContext g = game();
    waitUntil(() -> g.scene == g.playScene && g.phase == 1 && ActionManager.mode == 1, 20000);
    return ActionManager.player;
  }

  public static GameContext game() {
    return GMidlet.instance.engine;
  }

  private static DisplayAccess display() {
    return access().getDisplayAccess();
  }

  private static MIDletAccess access() {
    return MIDletBridge.getMIDletAccess(GMidlet.instance);
  }

  /** A player's key tap: held 150 ms (the frame loop reads keys every 100 ms), then a 100 ms gap. */
  public static void press(int keyCode) {
    hold(keyCode);
    sleep(150);
    release(keyCode);
    sleep(100);
  }

  public static void hold(int keyCode) {
    display().keyPressed(keyCode);
  }

  public static void release(int keyCode) {
    display().keyReleased(keyCode);
  }

  /** A pointer press and release at screen coordinates. */
  public static void tap(int x, int y) {
    display().pointerPressed(x, y);
    sleep(100);
    display().pointerReleased(x, y);
    sleep(100);
  }

  /** What the Swing emulator does when its window is iconified. */
  public static void pause() {
    access().pauseApp();
    settle();
  }

  /** What the Swing emulator does when its window is restored (startApp again). */
  public static void resume() {
    try {
      access().startApp();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    settle();
  }

  /** Waits until the emulator's event thread has handled what is queued, including follow-ups. */
  public static void settle() {
    CountDownLatch done = new CountDownLatch(1);
    Display d = GMidlet.display;
    d.callSerially(() -> d.callSerially(done::countDown));
    try {
      done.await(3, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void waitFrames(int frames) {
    sleep(100L * frames);
  }

  public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
    long end = System.currentTimeMillis() + timeoutMillis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("condition not met within " + timeoutMillis + " ms");
      }
      sleep(10);
    }
  }

  private static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Initialises every game class (the device is set up by now) and keeps its non-final statics. */
  private static Map<Field, Object> snapshot() {
    Map<Field, Object> values = new HashMap<>();
    try (Stream<Path> files = Files.walk(classesDir())) {
      for (Path p : (Iterable<Path>) files::iterator) {
        String name = classesDir().relativize(p).toString();
        if (!name.endsWith(".class")) {
          continue;
        }
        Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'));
        for (Field f : c.getDeclaredFields()) {
          int mod = f.getModifiers();
          if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
            f.setAccessible(true);
            values.put(f, copy(f.get(null)));
          }
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return values;
  }

  private static Path classesDir() throws Exception {
    return new File(GMidlet.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
  }

  /** A fresh copy: arrays deeply, Vector and Hashtable shallowly, game objects new. */
  private static Object copy(Object v) {
    if (v instanceof Vector) {
      return ((Vector<?>) v).clone();
    }
    if (v instanceof Hashtable) {
      return ((Hashtable<?, ?>) v).clone();
    }
    if (v != null && v.getClass().isArray()) {
      int n = Array.getLength(v);
      Object a = Array.newInstance(v.getClass().getComponentType(), n);
      for (int i = 0; i < n; i++) {
        Array.set(a, i, copy(Array.get(v, i)));
      }
      return a;
    }
    if (v != null && v.getClass().getProtectionDomain() == GMidlet.class.getProtectionDomain()) {
      try {
        return v.getClass().getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        return v;
      }
    }
    return v;
  }

  private static void set(Field f, Object v) {
    try {
      f.set(null, v);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
