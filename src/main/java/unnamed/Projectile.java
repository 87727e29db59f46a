package unnamed;

/**
 * An effect that flies from one point to another, or plays in place when both are the same. It
 * leaves the world when its lifetime runs out or, without one, when it has arrived and played. The
 * fire bolt (effect 35) and the whirlwind (effect 28) strike the monsters at their arrival point
 * with the damage of their skill (PlayerStatus.calcStat).
 */
public final class Projectile extends Action {
  /** Per skill 0-4: base damage, growth in percent and flat bonus. */
  public static int[] baseValues = {120, 100, 90, 110, 0};
  public static int[] growth = {10, 10, 20, 15, 0};
  public static int[] bonus = {20, 20, 30, 25, 0};
  private int targetX;
  private int targetY;
  private int effect;

  public Projectile(String path, int effect, int loop, int x1, int y1, int x2, int y2) {
    super(path, effect, loop);
    this.effect = effect;
    typeId = 40003;
    setPos(x1, y1);
    targetX = x2;
    targetY = y2;
  }

  public final void update() {
    behavior.step();
    boolean arrived = posX == targetX && posY == targetY;
    if (!arrived) {
      if (Util.distance(posX, posY, targetX, targetY) <= 12) {
        setPos(targetX, targetY);
        strike();
      } else {
        int[] v = Util.stepVector(12, posX, posY, targetX, targetY);
        moveBy(v[0], v[1]);
      }
    }
    if (lifetime > 0 ? --lifetime == 0 : arrived && behavior.finished) {
      ActionManager.instance.remove(this);
      release();
    }
  }

  private void strike() {
    int skill = effect == 35 ? 2 : effect == 28 ? 3 : -1;
    if (skill < 0) {
      return;
    }
    for (Node node = ActionManager.entities.chain.head; node != null; node = node.next) {
      if (node.item instanceof Task && node.item.hp > 0 && Util.distance(posX, posY, node.item.posX, node.item.posY) <= 24) {
        Task t = (Task) node.item;
        int damage = Math.max(1, PlayerStatus.calcStat(skill, skill, 10) - t.getSkillBonus());
        t.setHp(t.hp - damage);
        t.behavior.setState((t.hp > 0 ? 16 : 24) + t.direction, 1);
        FloatingText.add(new FloatingText(1, t.posX, t.posY - 40, damage));
      }
    }
  }
}
