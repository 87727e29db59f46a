package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one action of an animation file. An action (map.anchorPoints[state]) is a list of frame id
 * and duration pairs; step() is one tick. A loop count of -1 repeats the action, a count n plays
 * it n times, then finished is set and the last frame stays.
 */
public final class Behavior {
  public AnimationData map;
  public int state;
  public int frame;
  public boolean finished;
  /** The loop count asked for; -1 never finishes. */
  public int loopCount;
  public int direction;
  private int plays;
  private int ticks;

  public Behavior(String path, int state, int loop) {
    map = ResourceCache.loadAnimation(path);
    setState(state, loop);
  }

  public final void setState(int state, int loop) {
    this.state = state;
    loopCount = loop;
    refresh();
  }

  /** Plays the current action again from its first frame. */
  public final void refresh() {
    plays = loopCount;
    frame = 0;
    ticks = 0;
    finished = false;
  }

  public final void step() {
    if (map == null || finished || state >= map.anchorPoints.length) {
      return;
    }
    int[][] pairs = map.anchorPoints[state];
    if (pairs.length == 0 || ++ticks < pairs[frame][1]) {
      return;
    }
    ticks = 0;
    if (++frame < pairs.length) {
      return;
    }
    if (plays < 0 || --plays > 0) {
      frame = 0;
    } else {
      frame = pairs.length - 1;
      finished = true;
    }
  }

  /** The frame id shown now, or -1. */
  private int frameId() {
    if (map == null || state >= map.anchorPoints.length || map.anchorPoints[state].length == 0) {
      return -1;
    }
    return map.anchorPoints[state][frame][0];
  }

  /** Draws the parts of the current frame, each placed by its offset from (x, y). */
  public final void draw(Graphics g, int x, int y, int anchor) {
    int id = frameId();
    if (id < 0) {
      return;
    }
    int[][] parts = map.collisionBoxes[id];
    for (int i = 0; i < parts.length; i++) {
      int[] r = map.frameRects[parts[i][0]][parts[i][1]];
      if (map.frames[parts[i][0]] != null) {
        g.drawRegion(map.frames[parts[i][0]], r[0], r[1], r[2], r[3], parts[i][4], x + parts[i][2], y + parts[i][3],
            Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /** The extent of the current frame's parts, relative to the position. */
  public final Rect getBounds() {
    Rect bounds = new Rect();
    int id = frameId();
    if (id < 0 || map.collisionBoxes[id].length == 0) {
      return bounds;
    }
    int[][] parts = map.collisionBoxes[id];
    int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
    for (int i = 0; i < parts.length; i++) {
      int[] r = map.frameRects[parts[i][0]][parts[i][1]];
      left = Math.min(left, parts[i][2]);
      top = Math.min(top, parts[i][3]);
      right = Math.max(right, parts[i][2] + r[2]);
      bottom = Math.max(bottom, parts[i][3] + r[3]);
    }
    bounds.x = left;
    bounds.y = top;
    bounds.w = right - left;
    bounds.h = bottom - top;
    return bounds;
  }

  /** The body boxes of the current frame placed at (x, y), or null when it has none. */
  public final Rect[] getHitboxes(int x, int y) {
    int id = frameId();
    return id < 0 ? null : place(map.partRects[id], x, y);
  }

  /** The attack boxes of the current frame placed at (x, y), or null when it has none. */
  public final Rect[] getAttackboxes(int x, int y) {
    int id = frameId();
    return id < 0 ? null : place(map.partClips[id], x, y);
  }

  private static Rect[] place(int[][] boxes, int x, int y) {
    if (boxes.length == 0) {
      return null;
    }
    Rect[] rects = new Rect[boxes.length];
    for (int i = 0; i < boxes.length; i++) {
      rects[i] = new Rect(x + boxes[i][0], y + boxes[i][1], boxes[i][2], boxes[i][3]);
    }
    return rects;
  }

  public final void dispose() {
    ResourceCache.release(map);
    map = null;
  }
}
