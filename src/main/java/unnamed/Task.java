package unnamed;

/**
 * A monster. It waits until ready (its spawn effect, a TimedAction, makes it so), walks at the
 * hero when he is near, strikes on frame 3 of its attack (states 8-11) and recovers from the hits
 * that PlayerStatus.updateEnemies deals (states 12-27). Dead, it leaves the world and gives the
 * hero its experience and gold and counts a kill (ActionManager.energy).
 */
public final class Task extends Action {
  public int timer;
  public int cooldown = -1;
  public boolean levelUpPending;

  public Task(String path, int type, int hp, int x, int y) {
    super(path, 0, -1);
    this.type = type;
    typeId = 40002;
    maxHp = hp;
    this.hp = hp;
    level = hp / 100;
    attackPower = 20 + 10 * level;
    defense = 10 + 5 * level;
    experience = 10 + hp / 10;
    gold = 2 + hp / 50;
    speed = 3;
    reach = 30;
    ready = false;
    setPos(x, y);
  }

  /** What the monster's defence takes off each hit. */
  public final int getSkillBonus() {
    return defense;
  }

  public final void update() {
    if (!ready) {
      return;
    }
    behavior.step();
    int s = behavior.state;
    if (s >= 12 && s < 28) {
      // Knocked back along the vector the hero's hit gave.
      if (!behavior.finished) {
        walk((3 * dirX) >> 12, (3 * dirY) >> 12);
      } else if (hp <= 0 && s >= 24) {
        die();
      } else if (hp <= 0) {
        behavior.setState(24 + direction, 1);
      } else {
        behavior.setState(direction, -1);
      }
      return;
    }
    PlayerStatus hero = ActionManager.player;
    if (timer > 0) {
      timer--;
    }
    if (s >= 8) {
      if (behavior.frame == 3 && behavior.finished == false && hits(hero)) {
        strike(hero);
      }
      if (behavior.finished) {
        behavior.setState(direction, -1);
      }
      return;
    }
    int dx = hero.posX - posX;
    int dy = hero.posY - posY;
    int face = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0);
    int dist = Util.distance(hero.posX, hero.posY, posX, posY);
    if (dist <= reach && timer == 0) {
      direction = face;
      timer = 15;
      behavior.setState(8 + face, 1);
    } else if (dist < 120 && dist > reach) {
      direction = face;
      if (s != 4 + face) {
        behavior.setState(4 + face, -1);
      }
      walk((speed * ActionManager.DIR_X[face]) >> 12, (speed * ActionManager.DIR_Y[face]) >> 12);
    } else if (s >= 4) {
      behavior.setState(direction, -1);
    }
  }

  /** Moves unless the map's grid blocks the new feet position. */
  private void walk(int dx, int dy) {
    if (ActionManager.map == null || !ActionManager.map.isBlockedBy(new Rect(posX + dx, posY + dy, 0, 0))) {
      moveBy(dx, dy);
    }
  }

  /** Hurts the hero unless he is already reeling or in a skill. */
  private void strike(PlayerStatus hero) {
    int s = hero.behavior.state;
    if ((s >= 12 && s < 16) || s >= 32) {
      return;
    }
    int damage = Math.max(1, attackPower - hero.defense / 4);
    hero.setHp(hero.hp - damage);
    int dist = Math.max(1, Util.distance(posX, posY, hero.posX, hero.posY));
    hero.dirX = ((hero.posX - posX) << 12) / dist;
    hero.dirY = ((hero.posY - posY) << 12) / dist;
    hero.behavior.setState(12 + hero.direction, 1);
    FloatingText.add(new FloatingText(2, hero.posX, hero.posY - 40, damage));
  }

  private void die() {
    ActionManager.instance.remove(this);
    release();
    ActionManager.energy++;
    PlayerStatus hero = ActionManager.player;
    hero.gold += gold;
    hero.levelUpPending = true;
    hero.gainExperience(hero.experience + experience);
    hero.expToNext = hero.getExpRequired();
  }
}
