package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Filled by ResourceCache.parseAnimation. frameRects holds one entry per image in frames.
 * anchorPoints is the action table: per action, pairs of frame id and duration. Per frame id,
 * collisionBoxes lists the parts drawn (image, rect, x, y, transform), partRects the body boxes and
 * partClips the attack boxes (x, y, w, h relative to the action's position); partFrames and
 * partOffsets are read but not used.
 */
public final class AnimationData {
  public Image[] frames;
  public int[][][] frameRects; 
  public int[][][] collisionBoxes;  
  public int[][][] anchorPoints;
  public int[][][] partFrames;
  public int[][][] partClips;
  public int[][][] partOffsets;
  public int[][][] partRects;
  
  public AnimationData() { }
}
