package unnamed;

/**
 * One entry of /MainGutMap.bin. label is the base path of the stage's map and stage file; the exit
 * is the rectangle left, top, right, bottom in map pixels; startX, startY is the spawn and
 * facing the state the hero arrives in.
 */
public final class StageDef {
  public int group;
  public String label;
  public int left;
  public int top;
  public int right;
  public int bottom;
  public int startX;
  public int startY;
  public int stageId;
  public int facing;
}
