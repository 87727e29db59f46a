package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Filled by ResourceCache.parseAnimation. frameRects holds one entry per image in frames.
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
