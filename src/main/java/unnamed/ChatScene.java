package unnamed;

/**
 * The frame loop reaches the script player through this scene's context.
 */
public final class ChatScene {
  public GameContext game;

  public ChatScene(GameContext game) {
    this.game = game;
  }
}
