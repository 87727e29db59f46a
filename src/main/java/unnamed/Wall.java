package unnamed;

/**
 * A wall of the stage file: its body blocks the hero (PlayerStatus.isBlockedAt).
 */
public class Wall extends Action {
  public Wall(String path, int x, int y) {
    super(path, 0, -1);
    setPos(x, y);
  }
}
