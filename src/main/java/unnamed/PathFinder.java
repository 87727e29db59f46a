package unnamed;

/**
 * Carries an action straight to a point, faster each tick: mode 0 while travelling, 2 on arrival.
 */
public final class PathFinder {
  public int mode = 2;
  private int targetX;
  private int targetY;
  private int speed;
  private int acceleration;

  public final void findPath(Action action, int x, int y, int mode, int speed, int acceleration) {
    targetX = x;
    targetY = y;
    this.mode = mode;
    this.speed = speed;
    this.acceleration = acceleration;
  }

  /**
   * One tick of travel. With blocking set, a step into a blocked cell of the map ends the travel
   * where the action stands.
   */
  public final void move(Action action, boolean blocking) {
    if (Util.distance(action.posX, action.posY, targetX, targetY) <= speed) {
      action.setPos(targetX, targetY);
      mode = 2;
      return;
    }
    int[] v = Util.stepVector(speed, action.posX, action.posY, targetX, targetY);
    if (blocking && ActionManager.map.isBlockedBy(new Rect(action.posX + v[0], action.posY + v[1], 0, 0))) {
      mode = 2;
      return;
    }
    action.moveBy(v[0], v[1]);
    speed += acceleration;
  }
}
