package unnamed;

/**
 * Built by GameContext with its context; the script player itself is GameContext.effectManager.
 */
public final class ChatScene {
  public GameContext game;

  public ChatScene(GameContext game) {
    this.game = game;
  }
}
