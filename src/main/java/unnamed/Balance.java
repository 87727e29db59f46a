package unnamed;

/**
 * What an item adds, in percent, from the item table: hp from rectX, energy from rectY, defence
 * from rectW.
 */
public final class Balance {
  public static int hpBonus(int id) {
    return GameData.itemDefs[id - 1].rectX;
  }

  public static int energyBonus(int id) {
    return GameData.itemDefs[id - 1].rectY;
  }

  public static int defenseBonus(int id) {
    return GameData.itemDefs[id - 1].rectW;
  }
}
