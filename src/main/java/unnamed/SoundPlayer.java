package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Sounds over MMAPI: /sound<id>.mid. One player holds the looping music (playSound, then resume),
 * another the short sounds (play). A device without sound only stays silent.
 */
public final class SoundPlayer {
  public static final int SOUND_ASK = 1;
  public static final int SOUND_MENU = 2;
  private Player music;
  private Player effect;
  private boolean enabled = true;

  private Player load(int id) {
    try {
      InputStream in = getClass().getResourceAsStream("/sound" + id + ".mid");
      Player player = Manager.createPlayer(in, "audio/midi");
      player.realize();
      return player;
    } catch (Exception e) {
      return null;
    }
  }

  private static void close(Player player) {
    if (player != null) {
      player.close();
    }
  }

  /** Plays a sound once, over the music. */
  public final void play(int id) {
    close(effect);
    effect = load(id);
    try {
      if (effect != null) {
        effect.start();
      }
    } catch (Exception e) { }
  }

  /** Makes a sound the music; resume() starts it. */
  public final void playSound(int id) {
    close(music);
    music = load(id);
    setLooping(true);
  }

  public final void setLooping(boolean looping) {
    try {
      if (music != null) {
        music.setLoopCount(looping ? -1 : 1);
      }
    } catch (Exception e) { }
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Stops the short sound. */
  public final void stop() {
    close(effect);
    effect = null;
  }

  public final void pause() {
    try {
      if (music != null) {
        music.stop();
      }
    } catch (Exception e) { }
  }

  public final void resume() {
    try {
      if (enabled && music != null) {
        music.start();
      }
    } catch (Exception e) { }
  }
}
