package unnamed;

/**
 * One tile of a path that an action walks, linked to the next one.
 */
public final class Waypoint {
  public int tileX;
  public int tileY;
  public Waypoint next;

  public Waypoint(int tileX, int tileY, Waypoint next) {
    this.tileX = tileX;
    this.tileY = tileY;
    this.next = next;
  }
}
