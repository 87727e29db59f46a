package unnamed;

/**
 * A gate of the stage file: it blocks the hero like a wall.
 */
public final class Gate extends Wall {
  public Gate(String path, int x, int y) {
    super(path, x, y);
  }
}
