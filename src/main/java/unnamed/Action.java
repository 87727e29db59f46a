package unnamed;

/**
 * An object of the world: a position, an animation and the numbers a fighter has. Directions are
 * 0 down, 1 up, 2 left, 3 right; dirX and dirY are fixed point with 4096 as one unit.
 */
public class Action {
  public Behavior behavior;
  public boolean active = true;
  public boolean visible = true;
  public boolean ready = true;
  public boolean done;
  public int mode;
  public int typeId;
  public int type;
  public int posX;
  public int posY;
  public int dirX;
  public int dirY;
  /** The step about to be taken; collidesWith tests the mover there. */
  public int stepX;
  public int stepY;
  public int direction;
  public int speed;
  public Waypoint waypoint;
  public int hp;
  public int maxHp;
  public int energy;
  public int attackPower;
  public int baseAttack;
  public int baseMaxHp;
  public int baseDefense;
  public int defense;
  public int damageScale;
  public int damageBonus;
  public int radius;
  public int reach;
  public int level;
  public int expToNext;
  /** Experience held towards the next level. */
  public int experience;
  public int gold;
  public boolean dead;
  /** Ticks left to live, or 0 for no limit. */
  public int lifetime;

  public Action() { }

  public Action(String path, int state, int loop) {
    behavior = new Behavior(path, state, loop);
  }

  public final void setPos(int x, int y) {
    posX = x;
    posY = y;
  }

  public final void setPosX(int x) {
    posX = x;
  }

  public final void setPosY(int y) {
    posY = y;
  }

  public final void moveBy(int dx, int dy) {
    posX += dx;
    posY += dy;
  }

  public final void setHp(int value) {
    hp = Math.max(0, Math.min(value, maxHp));
  }

  /** Energy runs from 0 up to attackPower. */
  public final void setEnergy(int value) {
    energy = Math.max(0, Math.min(value, attackPower));
  }

  /** Keeps what is left of the experience after the levels it bought. */
  public void gainExperience(int exp) {
    experience = exp;
  }

  public void update() {
    if (behavior != null) {
      behavior.step();
    }
  }

  public void release() {
    if (behavior != null) {
      behavior.dispose();
    }
  }

  public void finish() {
    done = true;
    active = false;
    visible = false;
  }

  /** This body against the other's body where the other's pending step would take it. */
  public final boolean collidesWith(Action other) {
    return overlap(behavior.getHitboxes(posX, posY), other.behavior.getHitboxes(other.posX + other.stepX, other.posY + other.stepY));
  }

  /** This action's attack boxes against the other's body. */
  public final boolean hits(Action other) {
    return overlap(behavior.getAttackboxes(posX, posY), other.behavior.getHitboxes(other.posX, other.posY));
  }

  private static boolean overlap(Rect[] a, Rect[] b) {
    if (a == null || b == null) {
      return false;
    }
    for (int i = 0; i < a.length; i++) {
      for (int j = 0; j < b.length; j++) {
        if (Util.rectsOverlap(a[i], b[j])) {
          return true;
        }
      }
    }
    return false;
  }
}
