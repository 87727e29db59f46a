/*
 * Task-list screen run as a two-state machine over the play scene. In state 0 five rows are shown
 * (one main task, four side tasks) with a wrapping cursor. Confirming a row opens state 1, a
 * detail dialog with reward preview. Confirming again either jumps straight into play, or fills a
 * StageInfo, consumes the task and sets the static phase to 1; the screen then waits until no
 * effects remain before switching to play. start must run before refreshMenu, which fills menuIds
 * from the static stage and advanceRequested; update and render read those ids.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 任务菜单（任务列表界面）。
 * 典型的 OOP 有限状态机（State Machine）实现。
 */
public final class TaskMenu implements Drawable 
{
    /**
     * The owning context, used to switch scenes and to reach the play scene and the main menu.
     */
    private GameContext context;
    
    //当前模式
    private byte state = 0;
    //最大可接任务主线编号
    private static int maxStage = 7;
    //当前玩家接取的最新任务主线编号
    public static int stage = 1;
    //选中任务ID
    private static int selectedItem = 0;
    //是否提交任务
    public static boolean advanceRequested = false;
    //背景行为脚本
    private Behavior background;
    private BitmapFont textRenderer = new BitmapFont();
    private GameData gameData;
    //菜单每行的标签：第一行为主线，其余为支线
    private String[] menuLabels = new String[]{"主线", "支线", "支线", "支线", "支线"};
    //游戏数据中任务列表的key，用来做任务映射用
    private int[] menuIds = new int[5];
    /**
     * Row index 0 to 4 into menuIds and menuLabels; up and down wrap around at either end.
     */
    private int cursor = 0;
    private DialogBox dialogBox;
    /**
     * Both offsets follow the system font height: with a height of 16, dialogY is 106 and bottomY
     * is 119.
     */
    private final int dialogY = 90 + Assets.systemFont.getHeight();
    private final int bottomY = 151 - (2 * Assets.systemFont.getHeight());
    //接取任务标识
    private static int phase = 0;

    
    /**
     * Only stores the context; background, dialogBox and gameData stay null until start runs.
     */
    public TaskMenu(GameContext context) {
        this.context = context;
    }

    public final void start() {
        // Behavior state 13 is the list background; state 14 is set when the detail dialog opens.
        this.background = new Behavior("/ui.bin", 13, -1);
        this.dialogBox = new DialogBox();
        this.gameData = GameData.create();
    }

    /**
     * 刷新菜单列数据
     */
    public final void refreshMenu() {
    	//菜单状态重置
        phase = 0;
        this.background.setState(13, -1);
        // Stage advances only below maxStage 7; at stage 7 the request stays set and the stage
        // stays at 7.
        if (advanceRequested) {
        	if (stage < maxStage) {
        		//推进主线
        		stage++;
        		advanceRequested = false;
        	}
        }
        //设置主线ID，每条主线对应一个任务ID
        menuIds[0] = 41 + stage;
        //随机选取起点，依次填充支线任务ID
        int randomStart = Util.randomBelow(gameData.stageMenus[stage - 1].length);
        // Side rows take the stage's entries after a random start, wrapping: with 6 entries and a
        // start of 4, they get indices 5, 0, 1, 2. A list shorter than four repeats ids. stage
        // must be at least 1 for the stage - 1 index.
        for (int i = 1; i < menuIds.length; i++) {
            menuIds[i] = gameData.stageMenus[stage - 1][(randomStart + i) % gameData.stageMenus[stage - 1].length];
        }
        this.state = 0;
        phase = 0;
    }

    public final void stop() {
        if (this.background != null) {
            this.background.dispose();
            this.background = null;
        }
    }

    //状态机
    public final void update() {
        // This first switch handles input for the current state; the second switch below runs
        // follow-up work on every frame.
        switch (state) {
        case 0:
            if (Input.isKeyPressed(6)||GameCanvas.isPointerInRect(191, 202, 239, 251)) {
                this.context.switchScene(this.context.playScene, false, false);
            } else if (Input.isUpPressed()){
                // Cursor moves up from row 0 to row 4, and down from row 4 to row 0.
                if (--this.cursor < 0) {
                    this.cursor = 4;
                }
            } else if (Input.isDownPressed()) {
                if (++this.cursor > 4) {
                    this.cursor = 0;
                }
            } else if (Input.isKeyPressed(5)||Input.isFire()||GameCanvas.isPointerInRect(30, 41, 239, 251)){
            	//金币不足
            	if(cursor==0&&ActionManager.player.gold<GameData.itemDefs[(41 + stage - 1)].cost) {
            		EffectManager.play(EffectManager.createEffect("/taskTip", null, false));
            		return;
            	}
                this.background.setState(14, -1);
                String text = GameData.getTaskText(this.menuIds[this.cursor]);
                // diff is 5 plus half the gold for types 0 and 1, so 30 gold gives 20; any other
                // type leaves it at 0.
                int diff = 0;
                if (GameData.getItemType(this.menuIds[this.cursor]) == 0) {
                	diff = 5 + (ActionManager.player.gold>>1);
                } else if (GameData.getItemType(this.menuIds[this.cursor]) == 1) {
                	diff = 5 + (ActionManager.player.gold>>1);
                }
                //对话中的关键字
            	String[] keyWords = {"猎杀", "讨伐", "收集"};
            	String word = null;
            	// The first keyword in array order found in the text wins, even if another one
            	// appears earlier in the text.
            	for (int i = 0;i < keyWords.length; i++) {
            		if (text.indexOf(keyWords[i]) >= 0) {
            			word = keyWords[i];
            			break;
            		}
            	}
            	//关键字匹配
            	if (word != null) {
            		// diff is inserted right after the keyword's first occurrence: a keyword at
            		// index 0 with diff 20 puts "20" at index 2.
            		text = new StringBuffer(text).insert(text.indexOf(word) + word.length(),diff).toString();
            	}
                // 奖励预览
                String para1 = "任务奖励金钱：";
                String para2 = "任务奖励经验：";
                // append returns the same buffer, so expString and moneyRewardString are one
                // object: task text, a blank line, then the money line and the experience line.
                StringBuffer moneyRewardString = new StringBuffer().append(text).append("\n\n").append(para1)
                		.append(GameData.getMoneyReward(this.menuIds[this.cursor])).append("\n");
                StringBuffer expString = moneyRewardString.append(para2)
                		.append(gameData.getExperience(this.menuIds[this.cursor])).append("\n");
                this.dialogBox.show(expString.toString(), Assets.dialogFont, 134, this.bottomY, 1, false);
                this.state = 1;
            }
            break;
        case 1:
        	//非接取任务状态
            if(phase!=1) {
            	if (Input.isKeyPressed(6)||GameCanvas.isPointerInRect(191, 202, 239, 251)) {
            		this.background.setState(13, -1);
            		this.state = 0;
            	}else if(Input.isKeyPressed(5)||Input.isFire()||GameCanvas.isPointerInRect(30, 41, 239, 251)){
            		// Kept static so the selection survives across TaskMenu instances.
            		selectedItem = this.menuIds[this.cursor];
            		{
            			StageInfo info = StageInfo.create();
            			info.setId(selectedItem);
            			info.phase = GameData.getCategory(selectedItem);
            			info.type = GameData.getItemType(selectedItem);
            			if(GameData.getItemType(selectedItem)==0) {
            				// Type 0 takes its value from the item's experience field and other
            				// types from rectX. Both types use a price of 5 plus half the gold.
            				info.value = GameData.itemDefs[selectedItem - 1].experience;
            				info.price = 5 + (ActionManager.player.gold>>1);
            			}else{
            				info.value = GameData.itemDefs[selectedItem - 1].rectX;
            				info.price = 5 + (ActionManager.player.gold>>1);
            				//体力足够时直接切换场景
                    		if(ActionManager.energy>=info.price) {
                    			this.context.menuScene.mode = 2;
                    			info.setId(-1);
                    			ActionManager.actionState = 0;
                    			this.context.switchScene(this.context.playScene, false, true);
                    			this.context.playScene.stop();
                    			break;
                    		}
            			}
            			
            			// Category 0 picks a random location from the list for the item's type. A
            			// negative type leaves imagePath null before it is measured.
            			if (GameData.getCategory(selectedItem) == 0) {
            				//按道具类型随机选取地点
            				String location = null;
            				byte foundType = GameData.itemDefs[selectedItem - 1].type;
            				if (foundType >= 0) {
            					location = gameData.locations[foundType][Util.randomBelow(gameData.locations[foundType].length)];
            				}
            				info.imagePath = location;
            				// measure must return at least three values: a spawn x, a spawn y and
            				// a size.
            				int[] index = TextMetrics.measure(info.imagePath);
            				info.spawn = new Rect(index[0], index[1], 0, 0);
            				info.size = index[2];
            				info.exit = new Rect(-1, -1, 0, 0);
            			}else {
            				// Other categories resolve the stage from map index 0. The exit rect
            				// turns edges into a width and height: left 10 and right 50 give a
            				// width of 40.
            				GutMapTable.curMapIndex = 0;
            				StageDef data = GutMapTable.getCurrentEntry(selectedItem);
            				info.imagePath = data.label;
            				info.spawn = new Rect(data.startX, data.startY, 0, 0);
            				info.exit = new Rect(data.left, data.top, data.right - data.left, data.bottom - data.top);
            				//接取任务播放特效
                    		switch(selectedItem) {
                    			case 42:
                    				EffectManager.play(EffectManager.createEffect("/3", null, false));
                    				break;
                    			case 43:
                    				EffectManager.play(EffectManager.createEffect("/4", null, false));
                    				break;
                    			case 44:
                    				EffectManager.play(EffectManager.createEffect("/18", null, false));
                    				break;
                    			case 45:
                    				EffectManager.play(EffectManager.createEffect("/19", null, false));
                    				break;
                    			case 46:
                    				EffectManager.play(EffectManager.createEffect("/20", null, false));
                    				break;
                    			case 47:
                    				EffectManager.play(EffectManager.createEffect("/21", null, false));
                    				break;
                    			case 48:
                    				EffectManager.play(EffectManager.createEffect("/22", null, false));
                    				break;
                    		}
            			}
            		}
            		//消耗任务（任务接取成功）
            		this.gameData.consume(selectedItem);
            		phase = 1;
            	}
            }
            
            break;
        }
        // State 0 returns at once; state 1 does its per-frame work according to phase.
        switch (this.state) {
        default:
            break;

        case 0:
            return;

        case 1:
            if (phase == 0) {
                // While phase is 0, an active dialog box is set inactive and its offset is reset
                // to 0.
                if (this.dialogBox.active) {
                    this.dialogBox.active = false;
                    this.dialogBox.setOffset(0);
                }
            } else if (phase == 1) {
            	// Play starts with actionState 1 only after every effect has finished; phase stays
            	// 1 until refreshMenu clears it.
            	if(EffectManager.activeEffects.size()==0) {
            		this.context.switchScene(this.context.playScene, false, true);
            		ActionManager.actionState = 1;
            		this.context.playScene.stop();
            	}
            }
            break;
        }
    }

    public final void render(Graphics graphics) {
    	// After a task is taken, only the world is drawn, under the effects' script.
    	if (phase == 1) {
    		this.context.playScene.render(graphics);
    		return;
    	}
        // State 1 draws the background, the centred task label and the dialog. State 0 draws the
        // play scene first, then the background and the rows over it.
        switch (this.state) {
        case 1:
            if (this.background != null) {
                this.background.draw(graphics, Screen.width >> 1, Screen.height >> 1, 0);
            }

            String style = GameData.getItemLabel(this.menuIds[this.cursor]);
            // Centring assumes a fixed character width: a screen 240 wide with 4 characters of
            // width 12 gives x = (240 - 48) >> 1 = 96.
            this.textRenderer.drawText(graphics, style, (Screen.width - (this.textRenderer.charWidth * style.length())) >> 1, 57);
            this.dialogBox.draw(graphics, 53, this.dialogY, 16777215, 0);
            break;

        case 0:
            this.context.playScene.render(graphics);
            if (this.background != null) {
                this.background.draw(graphics, Screen.width >> 1, Screen.height >> 1, 0);
            }

            for (int i = 0; i < this.menuLabels.length; i++) {
                // Rows are 36 pixels apart from y 64; labels start at x 52 and task names at x 98.
                this.textRenderer.drawText(graphics, this.menuLabels[i], 52, 64 + 36 * i);
                this.textRenderer.drawText(graphics, GameData.getItemLabel(this.menuIds[i]), 98, 64 + 36 * i);
            }
            graphics.setColor(16776960);
            // Two nested yellow rectangles frame the cursor row; with the cursor at 2 their tops
            // are at y 126 and 125.
            graphics.drawRect(37, 54 + (36 * this.cursor), 160, 34);
            graphics.drawRect(36, 54 + (36 * this.cursor) - 1, 162, 36);
        }
    }


}
