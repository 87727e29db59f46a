package unnamed;

/**
 * Measures a location: its stage file's spawn point (rule 0) and how many objects it places.
 */
public final class TextMetrics {
  public static int[] measure(String location) {
    Scene scene = ResourceCache.loadScene(location);
    int[] result = {scene.rules[0][0], scene.rules[0][1], scene.objectCount};
    ResourceCache.release(scene);
    return result;
  }
}
