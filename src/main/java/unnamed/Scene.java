package unnamed;

/**
 * A stage file as ResourceCache.loadScene reads it: the objects to place, the rules and the
 * collision grid (one cell per map tile, 1 blocks).
 */
public final class Scene {
  public String name;
  public int objectCount;
  public int[] objectIndices;
  public String[] objectNames;
  public int[][] objectPositions;
  public int[] objectValues;
  public int[] objectKinds;
  public String[] objectTags;
  public int ruleCount;
  public int[][] rules;
  public String[] ruleNames;
  public int[][] grid;
}
