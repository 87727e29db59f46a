package unnamed;

/**
 * Built by GameContext; the sound option itself is the main menu's item 3.
 */
public final class OptionScene {
  public OptionScene(GameContext game) { }
}
