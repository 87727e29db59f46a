/*
 * Reference-counted static caches for images, animations and scenes, each keyed by resource path
 * after its extension is appended, with counts kept as decimal strings in a parallel Hashtable. A
 * load returns the cached instance and increments its count, or parses the resource and stores it
 * with count 1. A release decrements the count and removes the entry at zero. When an animation's
 * count reaches zero, its frame images are released too, balancing the loadImage calls
 * parseAnimation made for them. Loads that fail return null and store nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResourceCache {
  private static Hashtable imageCache = new Hashtable();
  /**
   * Path to reference count as a string such as "2", kept in step with imageCache.
   */
  private static Hashtable imageRefCounts = new Hashtable();
  private static Hashtable animationCache = new Hashtable();
  private static Hashtable animationRefCounts = new Hashtable();
  private static Hashtable sceneCache = new Hashtable();
  private static Hashtable sceneRefCounts = new Hashtable();
  
  private static final Image createImage(String s) {
    Image image = null;
    // A leading "/" makes the name an absolute resource path, so "a.png" and "/a.png" open the
    // same resource.
    String ss = s.startsWith("/") ? s : "/" + s;
    try {
      image = Image.createImage(ss);      
    } catch(IOException io) {
      System.out.println("图像：" + ss + ",不存在或者资源格式不对。" + io);
    }
    return image;  
  }
  
  public static final Image loadImage(String str) {
    Image image = null;
    if (str == null) {
      return null;
    } else {
      // ".png" is appended before the lookup, so "hero" and "hero.png" share one cache entry and
      // one count.
      if (!str.endsWith(".png")) {
        str = str + ".png";
      }
      // On a hit only the count changes. A second load of "/fonts.png" turns "1" into "2" and
      // returns the same Image.
      if (imageCache.containsKey(str)) {
        String str2 = (String)imageRefCounts.get(str);
        int number = Integer.parseInt(str2);
        number++;
        imageRefCounts.put(str, Integer.toString(number));
        return (Image)imageCache.get(str);    
      } else {
        image = createImage(str);
        // A failed image is not cached, so the next call tries to create it again.
        if (image != null) {
          imageCache.put(str, image);
          imageRefCounts.put(str, Integer.toString(1));
        }
        return image;  
      }
    }  
  }

  public static final void releaseImage(Image image) {
    // contains checks the cached values; the key loop below then finds which path holds this
    // image, comparing with equals.
    if (image != null && imageCache.contains(image)) {
      Enumeration keys;
      for (keys = imageCache.keys(); keys.hasMoreElements(); ) {
        String key = (String)keys.nextElement();
        if (((Image)imageCache.get(key)).equals(image)) {
          int count = Integer.parseInt((String)imageRefCounts.get(key));
          // A count of 2 becomes "1" and stays stored, while a count of 1 removes the path from
          // both tables. The loop stops at the first matching key either way.
          if (--count == 0) {
            imageCache.remove(key);
            imageRefCounts.remove(key);
            break;
          } else {
            imageRefCounts.put(key, Integer.toString(count));
            break;
          }
        }
      }
    }
  }

  /**
   * Parses an animation .bin. A header string must match, and a mismatch returns null. Next come
   * image names, per-image 4-int rects, then per frame id five lists (5-int part entries followed
   * by four lists of 4-int boxes), then the action table of frame and duration pairs.
   */
  private static final AnimationData parseAnimation(String str) {
    AnimationData animationdata = null;
    DataInputStream datainputstream = Util.openResource(str);  
    try {
      if ("GPAnimationBuilder_1.4".equals(datainputstream.readUTF())) {
        animationdata = new AnimationData();
        // Image names are relative to the .bin's folder: for "/anim/hero.bin" the prefix is
        // "/anim/", so "hero.png" becomes "/anim/hero.png".
        String s2 = str.substring(0, str.lastIndexOf('/') + 1);
        String[] as = new String[datainputstream.readInt()];
        for (int i = 0; i < as.length; i++) {
          as[i] = s2 + datainputstream.readUTF();
        }
        animationdata.frames = new Image[as.length];
        for (int j = 0; j < animationdata.frames.length; j++) {
          // Each frame goes through loadImage, so it adds one reference that release() later
          // returns.
          animationdata.frames[j] = loadImage(as[j]);
        }
        animationdata.frameRects = new int[animationdata.frames.length][][];
        for (int k = 0; k < animationdata.frameRects.length; k++) {
          animationdata.frameRects[k] = new int[datainputstream.readInt()][];
          for (int l = 0; l < animationdata.frameRects[k].length; l++) {
            animationdata.frameRects[k][l] = new int[4];
            for (int i3 = 0; i3 < animationdata.frameRects[k][l].length; i3++) {
              animationdata.frameRects[k][l][i3] = datainputstream.readInt();
            }
          }  
        }
        // This count sizes all five per-frame-id arrays, so every frame id has an entry in each of
        // them.
        animationdata.collisionBoxes = new int[datainputstream.readInt()][][];
        animationdata.partFrames = new int[animationdata.collisionBoxes.length][][];
        animationdata.partClips = new int[animationdata.collisionBoxes.length][][];
        animationdata.partOffsets = new int[animationdata.collisionBoxes.length][][];
        animationdata.partRects = new int[animationdata.collisionBoxes.length][][];
        for (int i1 = 0; i1 < animationdata.collisionBoxes.length; i1++) {
          animationdata.collisionBoxes[i1] = new int[datainputstream.readInt()][];  
          for (int k1 = 0; k1 < animationdata.collisionBoxes[i1].length; k1++) {
            animationdata.collisionBoxes[i1][k1] = new int[5];
            for (int i2 = 0; i2 < animationdata.collisionBoxes[i1][k1].length; i2++) {
              animationdata.collisionBoxes[i1][k1][i2] = datainputstream.readInt();
            }
          }
          animationdata.partFrames[i1] = new int[datainputstream.readInt()][];
          for (int j2 = 0; j2 < animationdata.partFrames[i1].length; j2++) {
            animationdata.partFrames[i1][j2] = new int[4];
            for (int j3 = 0; j3 < animationdata.partFrames[i1][j2].length; j3++) {
              animationdata.partFrames[i1][j2][j3] = datainputstream.readInt();
            }
          }   
          animationdata.partClips[i1] = new int[datainputstream.readInt()][];
          for (int k2 = 0; k2 < animationdata.partClips[i1].length; k2++) {
            animationdata.partClips[i1][k2] = new int[4];
            for (int k3 = 0; k3 < animationdata.partClips[i1][k2].length; k3++) {
              animationdata.partClips[i1][k2][k3] = datainputstream.readInt();
            }  
          }  
          animationdata.partOffsets[i1] = new int[datainputstream.readInt()][];
          for (int l2 = 0; l2 < animationdata.partOffsets[i1].length; l2++) {
            animationdata.partOffsets[i1][l2] = new int[4];
            for (int l3 = 0; l3 < animationdata.partOffsets[i1][l2].length; l3++) {
              animationdata.partOffsets[i1][l2][l3] = datainputstream.readInt();       
            }  
          }  
          animationdata.partRects[i1] = new int[datainputstream.readInt()][];
          for (int i4 = 0; i4 < animationdata.partRects[i1].length; i4++) {
            animationdata.partRects[i1][i4] = new int[4];
            for (int j4 = 0; j4 < animationdata.partRects[i1][i4].length; j4++) {
              animationdata.partRects[i1][i4][j4] = datainputstream.readInt();
            }  
          }  
        }  
        animationdata.anchorPoints = new int[datainputstream.readInt()][][];
        for (int j1 = 0; j1 < animationdata.anchorPoints.length; j1++) {
          // One int per action is read and discarded before the pair count.
          datainputstream.readInt();
          // Each action row holds [frame id, duration] pairs.
          animationdata.anchorPoints[j1] = new int[datainputstream.readInt()][2];
          for (int l1 = 0; l1 < animationdata.anchorPoints[j1].length; l1++) {
            animationdata.anchorPoints[j1][l1][0] = datainputstream.readInt();
            animationdata.anchorPoints[j1][l1][1] = datainputstream.readInt();
          }
        }
      }
    } catch (IOException ioexception) {
      System.out.println("动作文件" + str + "出错");
      ioexception.printStackTrace();
      return null;
    } finally {
      // Runs on every path, including the header mismatch and the IOException return, so the
      // stream is always closed.
      try {
        datainputstream.close();
      } catch (IOException ioexception) {
      }
    }
    return animationdata;
  }

  public static final AnimationData loadAnimation(String animation) {
    AnimationData animationdata = null;
    if (animation == null) {
      return null;
    } else {
      // Same keying and counting scheme as loadImage, with ".bin" appended.
      if (!animation.endsWith(".bin")) {
        animation = animation + ".bin";
      }  
      if (animationCache.containsKey(animation)) {
        String s1 = (String)animationRefCounts.get(animation);
        int i = Integer.parseInt(s1);
        i++;
        animationRefCounts.put(animation, Integer.toString(i));
        return (AnimationData)animationCache.get(animation);
      } else {
        // An animation that fails to parse is not cached, so the next call parses the file again.
        animationdata = parseAnimation(animation);
        if (animationdata != null) {
          animationCache.put(animation, animationdata);
          animationRefCounts.put(animation, Integer.toString(1));
        }
        return animationdata;
      }
    }
  }

  /**
   * Dispatches on runtime type; objects that are not an Image, AnimationData or Scene are ignored.
   */
  public static final void release(Object obj) {
    Enumeration enumeration2;
    if (obj instanceof Image) {
      releaseImage((Image)obj);
    } else {
      if (obj instanceof AnimationData) {
        AnimationData animationdata = (AnimationData)obj;
        if (animationCache.contains(animationdata)) {
          Enumeration enumeration = animationCache.keys();
          while (enumeration.hasMoreElements()) {
            String s = (String)enumeration.nextElement();
            if (((AnimationData)animationCache.get(s)).equals(animationdata)) {
              int i = Integer.parseInt((String)animationRefCounts.get(s));
              if (--i == 0) {
                animationCache.remove(s);
                animationRefCounts.remove(s);
                System.gc();
                // Runs only when the animation's count reaches zero, dropping each frame image's
                // count by one.
                for (int j = 0; j < animationdata.frames.length; j++) {
                  releaseImage(animationdata.frames[j]);             
                }
                break;
              }
              // Reached only when the count is still above zero, so the lowered value is stored
              // back.
              animationRefCounts.put(s, Integer.toString(i));
              break;
            }
          }
        }
      } else if (obj instanceof Scene) {
        Scene scene = (Scene)obj;
        // Scenes hold no cached sub-resources, so only their own entry and count are handled.
        if (sceneCache.contains(scene)) {
          for (enumeration2 = sceneCache.keys(); enumeration2.hasMoreElements(); ) {
            String key = (String)enumeration2.nextElement();
            if (((Scene)sceneCache.get(key)).equals(scene)) {
              int k = Integer.parseInt((String)sceneRefCounts.get(key));
              if (--k == 0) {
                sceneCache.remove(key);
                sceneRefCounts.remove(key);
                break;
              } else {
                sceneRefCounts.put(key, Integer.toString(k));
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Loads a ".gpsen" scene with the same counting scheme. The file holds the text "SCENE", one
   * skipped int, the name, objects (name, x, y, kind, tag, value), rules (four ints and a name)
   * and a grid.
   */
  public static final Scene loadScene(String scene) {
    Scene scene2;
    if (scene == null) {
      return null;
    }
    if (!scene.endsWith(".gpsen")) {
      scene = scene + ".gpsen";
    }
    if (sceneCache.containsKey(scene)) {
      String scenestr = (String)sceneRefCounts.get(scene);
      int n = Integer.parseInt(scenestr);
      Scene scene3 = (Scene)sceneCache.get(scene);
      sceneRefCounts.put(scene, Integer.toString(++n));
      return scene3;
    }
    else {
      scene2 = new Scene();
      DataInputStream datainputstream = Util.openResource(scene);
      try {
        // A wrong header returns null without caching, and the finally block still closes the
        // stream.
        if (!datainputstream.readUTF().equals("SCENE")) {
          System.out.println("场景文件类型不对");
          return null;
        }
        datainputstream.readInt();
        scene2.name = datainputstream.readUTF();
        scene2.objectCount = datainputstream.readInt();
        scene2.objectIndices = new int[scene2.objectCount];
        scene2.objectNames = new String[scene2.objectCount];
        scene2.objectPositions = new int[scene2.objectCount][2];
        scene2.objectValues = new int[scene2.objectCount];
        scene2.objectKinds = new int[scene2.objectCount];
        scene2.objectTags = new String[scene2.objectCount];
        for (int i = 0; i < scene2.objectCount; i++) {
          // Indices start as 0..n-1, matching file order.
          scene2.objectIndices[i] = i;
          scene2.objectNames[i] = datainputstream.readUTF();
          scene2.objectPositions[i][0] = datainputstream.readInt();
          scene2.objectPositions[i][1] = datainputstream.readInt();
          scene2.objectKinds[i] = datainputstream.readInt();
          scene2.objectTags[i] = datainputstream.readUTF();
          scene2.objectValues[i] = datainputstream.readInt();    
        }
        scene2.ruleCount = datainputstream.readInt();
        scene2.rules = new int[scene2.ruleCount][4];
        scene2.ruleNames = new String[scene2.ruleCount];
        for (int j = 0; j < scene2.ruleCount; j++) {
          for (int k = 0; k < scene2.rules[j].length; k++) {
            scene2.rules[j][k] = datainputstream.readInt();
          }
          scene2.ruleNames[j] = datainputstream.readUTF();
        }
        // Java evaluates the dimensions left to right, so the first int is the row count. Reading
        // 3 and then 5 gives 3 rows of 5, filled row by row.
        scene2.grid = new int[datainputstream.readInt()][datainputstream.readInt()];
        for (int l = 0; l < scene2.grid.length; l++) {
          for (int i1 = 0; i1 < scene2.grid[l].length; i1++) {
            scene2.grid[l][i1] = datainputstream.readInt();
          }
        }
      } catch (IOException ioexception) {
        ioexception.printStackTrace();
        return null;
      } finally {
        try {
          datainputstream.close();
        } catch (IOException ioexception) {
        }
      }
    }
    // Reached only after a successful parse; the new scene starts with count 1.
    sceneCache.put(scene, scene2);
    sceneRefCounts.put(scene, Integer.toString(1));
    return scene2;
  }
}
