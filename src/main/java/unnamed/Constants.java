/*
 * Shared tables read as constants: per-action flag and cost arrays, key names paired by position
 * with negative key codes, and name arrays for actor modes, scenes and directions, each paired by
 * position with an id array. Interface fields are implicitly public static final, but the arrays
 * they hold can still be changed element by element.
 */
package unnamed;

public interface Constants 
{
	/**
	 * Holds 28 entries, the same count as actionCosts, so one position indexes both arrays.
	 */
	int[] actionFlags = new int[]{1, 1, 1, 1, -1, 0, 1, 
            0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 1, 0, 0, 
            0, 0, 0, 0, 0, 0, 0};
	
	/**
	 * Costs are non-negative, ranging from 0 to 6.
	 */
	int[] actionCosts = new int[]{1, 2, 2, 2, 0, 2, 6, 1, 
			1, 5, 3, 3, 1, 1, 2, 1, 1, 0, 1, 2, 2, 2, 
            1, 2, 2, 0, 0, 1};

	//按键名
	String commandNames[] = initKeyNames();
	/**
	 * Interface fields initialize in textual order, so when initTables runs, keyCodes and the
	 * tables declared below it are still null.
	 */
	boolean tablesReady = initTables();

	//按键名对应的键值
	int[] keyCodes = new int[]{-1, -2, -3, -4, -5, -6, -7};

	//循环数组：相对主角行为
	String actorModes[] = new String[]{"STANDSTILL", "CLOSEUP", "GOTAWAY", "RANDOM", "FOLLOW", "MONSTER"};
	//循环数组：相对主角行为标识
	int[] modeIds = new int[]{0, 1, 2, 3, 4, 5};

	//循环数组：关于场景
	String sceneNames[] = new String[]{"COVER", "NORM", "BATTLE", "MENU_SPSHOP", "SHOP", "INFO", "MOVIE", "PAUSE", "SMS"};
	/**
	 * Scene ids start at 1, so sceneNames[i] pairs with id i + 1, while modeIds and directionIds
	 * equal their own index.
	 */
	int[] sceneIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
	
	//循环数组：关于方向
	String directionNames[] = new String[]{"DOWN","UP","LEFT","RIGHT"};
	int[] directionIds = new int[]{0, 1, 2, 3};
	
	//按键名表
	static String[] initKeyNames() {
	        String[] keyNames = new String[]{
	            "DefConst", "JME", "JMB", "JMS", "Const", "setShow",
	            "initActor", "closedAI", "openAI", "playAction", "setPosstion", 
	            "moveActor", "deleteActor", "waitTime", "dialog", "messageTips", 
	            "goto", "empty", "resultMessageTips", "lockKeyOrLogic", "setActorNoEnemy", 
	            "setFlashScreen", "setShakeScreen", "setScreenColor", "bindCamera", 
	            "deleteAllMonster", "deleteAllSkill", "setCountdown"
	        };
	        // The seven key names pair by position with keyCodes -1 to -7.
	        return new String[]{"KEY_UP", "KEY_DOWN", "KEY_LEFT", "KEY_RIGHT", "KEY_FIRE", "KEY_CMDLEFT", "KEY_CMDRIGHT"};
	    }
	//名称表与键值表配对
	static boolean initTables() {
        String[][] nameTables = {commandNames, actorModes, sceneNames, directionNames};
        int[][] idTables = {keyCodes, modeIds, sceneIds, directionIds};
        return true;
    }
}
