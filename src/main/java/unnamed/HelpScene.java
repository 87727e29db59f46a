package unnamed;

/**
 * Built by GameContext; the help pages themselves are drawn by MainMenuScreen.
 */
public final class HelpScene {
  public HelpScene(GameContext game) { }
}
