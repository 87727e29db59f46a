/*
 * Runs the main menu as a state machine. start() is called once per loading level: level 2 builds
 * the top panel, 4 the bottom label panel, 6 the dialog backdrop and body text, and 8 resets the
 * state and picks the default item from saved data. update() advances both panels every frame,
 * then handles input for the current state. render() draws the visible panels and then the overlay
 * for that state. A save counts as present when record 2 of the "USEDATA" store holds a nonzero
 * value.
 */
package unnamed;

import com.dalmetia.main.GMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main menu screen. start() builds it over several loading levels, update() steps its state machine
 * once per frame, and render() draws it.
 */
public final class MainMenuScreen implements Drawable {
    /**
     * STATE_OPENING_BLACKOUT waits for the top panel's first animation to finish before the menu
     * accepts input.
     */
    private static final int STATE_OPENING_BLACKOUT = 0;
    private static final int STATE_MENU = 1;
    private static final int STATE_HELP = 2;
    private static final int STATE_ABOUT = 3;

    /**
     * These states show a small dialog on menuView frame 41. Help and about use frame 14.
     */
    private static final int STATE_CONFIRM_EXIT = 4;
    private static final int STATE_CONFIRM_NEW_GAME = 5;
    private static final int STATE_NO_SAVE = 6;
    private static final int STATE_SPECIAL_BRANDING = 7;
    private static final int STATE_BRANDING = 8;
    /**
     * Set to 1 only when Continue is chosen and a save exists, just before the switch to the play
     * scene.
     */
    public int continueFlag;
    /** Set to 2 by the task menu when a task starts at once. */
    public int mode;
    
    private GameContext game;
    private Action topPanel;
    private Action bottomPanel;
    /**
     * Selected item, wrapping within 0..6: 0 new game, 1 continue, 2 branding page, 3 sound
     * toggle, 4 help, 5 about, 6 exit.
     */
    private int menuIndex;
    private Behavior menuView;
    private int state;
    /**
     * The top panel's direction captured when a turn animation starts. It is reapplied once the
     * animation finishes, so the idle pose faces the new way.
     */
    private int pendingDirection = 0;
    /**
     * Used only by the help and about pages. Dialog states show just bodyText.
     */
    private DialogBox titleText = new DialogBox();
    private DialogBox bodyText;
    /**
     * Loaded lazily by render on the branding pages and released by stop().
     */
    private Image lastImage;

    public MainMenuScreen(GameContext game) {
    	//主菜单
        this.game = game;
    }

    /**
     * Releases the two panels and the branding image, but keeps menuView and the text boxes.
     * update() uses both panels without null checks, so it must not run again until start() has
     * rebuilt them.
     */
    public final void stop() {
        if(topPanel != null) {
            topPanel.release();
            topPanel = null;
        }

        if(bottomPanel != null) {
            bottomPanel.release();
            bottomPanel = null;
        }

        ResourceCache.releaseImage(lastImage);
        lastImage = null;
    }

    public final void start() {
        // Each call handles one level, so the screen is built across several calls. Any other
        // level does nothing.
        switch(game.level) {
        default:
            break;

        case 2:
            // Created visible but inactive. update() waits for this panel's animation to finish
            // before it leaves the opening state.
            topPanel = new Action("/UI05", 0, 1);
            topPanel.active = false;
            topPanel.visible = true;
            break;

        case 4:
            // Starts hidden but still animating. The opening state later makes it visible and
            // inactive.
            bottomPanel = new Action("/UI05", 8, -1);
            bottomPanel.active = true;
            bottomPanel.visible = false;
            break;

        case 6:
            menuView = new Behavior("/ui.bin", 14, -1);
            bodyText = new DialogBox();
            break;

        case 8:
            // Starts in STATE_OPENING_BLACKOUT.
            state = 0;
            IntData data = new IntData();
            RecordStore store=new RecordStore("USEDATA", data);
            // With a save present, the default item becomes Continue (1) and the label shows frame
            // 9. This needs the bottomPanel built at level 4.
            data = (IntData)store.readRecord(2);
            boolean flag = false;
            if(data!= null) 
            	flag=data.value != 0;
            if(flag) {
                menuIndex = 1;
                bottomPanel.behavior.setState(menuIndex + 8, -1);
            } else
                menuIndex = 0;
            // The player is enabled either way, but resumed only if sound is on.
            game.soundPlayer.playSound(SoundPlayer.SOUND_MENU);
            game.soundPlayer.setEnabled(true);
            if(Screen.soundEnabled)
                game.soundPlayer.resume();
        	break;

        }
    }

    public final void update() {
    	//主菜单模拟帧
        topPanel.update();
        bottomPanel.update();
        switch(state) {
        case STATE_OPENING_BLACKOUT:
            if(topPanel.behavior.finished) {
                bottomPanel.active = false;
                bottomPanel.visible = true;
                state = STATE_MENU;
            }
            return;

        case STATE_MENU:
            // When a turn animation (states 2–7) ends, the top panel returns to idle state 1,
            // facing pendingDirection.
            if(topPanel.behavior.finished) {
                topPanel.behavior.setState(1, -1);
                topPanel.behavior.direction = pendingDirection;
                topPanel.behavior.refresh();
            }
            // Left key or a tap in the left hit area moves the selection back, wrapping from 0 to
            // 6.
            if(Input.isLeftPressed() || GameCanvas.isPointerInRect(45, 65, 280, 302)) {
                menuIndex--;
                if(menuIndex<0)
                    menuIndex=6;
                // Items 0, 1 and 4–6 show frame menuIndex + 8, so item 5 shows frame 13. Item 2
                // shows frame 15, and item 3 shows 10 or 11 by sound state.
                if(menuIndex<2)
                	bottomPanel.behavior.setState(menuIndex + 8, -1);
                else
                if(menuIndex==2)
                    bottomPanel.behavior.setState(15, -1);
                else
                if(menuIndex==3)
                    bottomPanel.behavior.setState(Screen.soundEnabled ? 10 : 11, -1);
                else
                bottomPanel.behavior.setState(menuIndex + 8, -1);
                // The current direction picks the turn animation: 0 or 4 gives state 2, 1 or 3
                // gives 3, and 2 gives 4. Any other direction starts no turn.
                pendingDirection = topPanel.behavior.direction;
                if(pendingDirection == 0 || pendingDirection == 4){
                    topPanel.behavior.setState(2, 1);
                } else
                    if(pendingDirection == 1 || pendingDirection == 3)
                        topPanel.behavior.setState(3, 1);
                    else
                        if(pendingDirection == 2)
                            topPanel.behavior.setState(4, 1);
                return;
            }
            // Mirrors the left branch, but wraps from 6 to 0 and uses turn states 5–7.
            if(Input.isRightPressed() || GameCanvas.isPointerInRect(170, 190, 280, 302)) {
                menuIndex++;
                if(menuIndex==7)
                    menuIndex = 0;
                if(menuIndex<2)
                	bottomPanel.behavior.setState(menuIndex + 8, -1);
                else
                    if(menuIndex==2)
                    	bottomPanel.behavior.setState(15, -1);
                    else
                    if(menuIndex==3)
                    	bottomPanel.behavior.setState(Screen.soundEnabled ? 10 : 11, -1);
                    else
                    bottomPanel.behavior.setState(menuIndex + 8, -1);
                pendingDirection = topPanel.behavior.direction;
                if(pendingDirection == 0 || pendingDirection == 4){
                    topPanel.behavior.setState(5, 1);
                } else
                    if(pendingDirection == 1 || pendingDirection == 3)
                        topPanel.behavior.setState(6, 1);
                    else
                        if(pendingDirection == 2)
                            topPanel.behavior.setState(7, 1);
                return;
            }
            // Only fire, key 5 or a tap in the centre area activates the selected item. Otherwise
            // this frame ends here.
            if(!Input.isFire() && !Input.isKeyPressed(5) && !GameCanvas.isPointerInRect(70, 165, 280, 302))
                return;
            switch(menuIndex) {

            case 0:
            	// Audio stops before the save check. With no save, a new game starts at once with
            	// action 4.
            	game.audio.stop();
                IntData data = new IntData();
                new RecordStore("USEDATA", data);

                data = new IntData();
                RecordStore store=new RecordStore("USEDATA", data);
                data = (IntData)store.readRecord(2);
                boolean flag = data != null && data.value != 0;

                if(!flag) {
                    ActionManager.action = 4;
                    game.switchScene(game.playScene, true, true);
                } else {
                    // An existing save is not overwritten directly. STATE_CONFIRM_NEW_GAME asks
                    // first and starts the new game on key 5.
                    bodyText.show("旧存档将被删除是否开始游戏?", Assets.bitmapFont, 130, 54, 1, false);
                    menuView.setState(41, -1);
                    state = STATE_CONFIRM_NEW_GAME;
                }
                return;

            case 1:
                data = new IntData();
                store=new RecordStore("USEDATA", data);
                data = (IntData)store.readRecord(2);
                flag=data != null && data.value != 0;
                if(flag) {
                    continueFlag = 1;
                    // Continue uses action 0, while both new-game paths use action 4.
                    ActionManager.action = 0;
                    game.switchScene(game.playScene, true, true);
                } else {
                    bodyText.show("游戏暂无存档,请选择开始游戏", Assets.bitmapFont, 130, 54, 1, false);
                    menuView.setState(41, -1);
                    state = STATE_NO_SAVE;
                }
                return;


            case 2:
                // The branding page's right softkey returns here, unlike the special branding
                // page, which exits.
                state = STATE_BRANDING;
                return;
                
            case 3:
                // Flips the global sound flag, then syncs the label frame and the player to it.
                Screen.soundEnabled = !Screen.soundEnabled;
                bottomPanel.behavior.setState(Screen.soundEnabled ? 10 : 11, -1);
                if(Screen.soundEnabled)
                    game.soundPlayer.resume();
                else
                    game.soundPlayer.pause();
                return;

            case 4:
                String s = "2键或导航键上：向上行走\n4键或导航键左：向左行走\n6键或导航键右：向右行走\n8键或导航键下：向下行走\n5键：普通攻击\n3键：龙刺枪，远程技能，攻击锁定目标，可将目标浮空。\n0键：技能龙冰刺枪，在锁定目标的周围生成冰柱阵，造成连续伤害。\n*键：爆炎连弹，向锁定目标发射五个火焰弹，炸飞敌人。\n#键：疾风龙卷枪，生成巨大旋风，将敌人卷飞。\n9键：神护之光，给主角回复30%血量(物品中有甜果子或生命药剂)。\n左软键：确定或调出系统菜单\n右软键：返回";

                titleText.show("帮助", Assets.bitmapFont, 0x88, 151, 0, false);
                bodyText.show(s, Assets.bitmapFont, 0x88, 151, 0, false);
                menuView.setState(14, -1);
                state = STATE_HELP;
                return;

            case 5:
            	titleText.show("关于产品", Assets.bitmapFont, 0x88, 151, 0, false);
                bodyText.show("示例工作室\n客服电话：\n000-00000000\n客服EMAIL：support@studio.example\n示例工作室为丽娜历险记游戏的软件著作权人。示例工作室授权示例运营商在中国大陆从事本游戏的商业运营。示例运营商同时负责处理本游戏运营的相关客户服务及技术支持。", Assets.bitmapFont, 0x88, 151, 0, false);
                menuView.setState(14, -1);
                state = STATE_ABOUT;
                return;

            case 6:
                bodyText.show("确定要离开游戏吗？", Assets.bitmapFont, 130, 54, 1, false);
                menuView.setState(41, -1);
                state = STATE_CONFIRM_EXIT;
                return;

            }
            return;

        case STATE_HELP:
        case STATE_ABOUT:
        	if(Input.isKeyPressed(6) || GameCanvas.isPointerInRect(191, 204, 238, 253)) {
                state = STATE_MENU;
                return;
            }
            if(Input.isKeyPressed(5) || GameCanvas.isPointerInRect(30, 30+13, 238, 210+43)) {
                state = STATE_MENU;
                return;
            }
            if(Input.isUpPressed()) {
                // Up moves back one page minus one line of overlap, or snaps to 0 near the top.
                // With pageLines 6, offset 8 becomes 3, but offset 4 becomes 0.
                if(bodyText.scrollOffset - bodyText.pageLines > 0) {
                    bodyText.scrollBy(-(bodyText.pageLines - 1));
                    return;
                }
                bodyText.setOffset(0);
                return;
            }
            // Down pages only while lines remain below. With 20 lines and pageLines 6, offset 0
            // becomes 5, keeping one line shared between pages.
            if(Input.isDownPressed() && bodyText.scrollOffset + bodyText.pageLines < bodyText.totalLines) {
                bodyText.scrollBy(bodyText.pageLines - 1);
                return;
            }
            break;

        case STATE_CONFIRM_EXIT:
            // Resets the dialog text to its first line once after a scroll change.
            if(bodyText.scrollDirty) {
                bodyText.scrollDirty = false;
                bodyText.setOffset(0);
            }
            // Key 6 or the right hit area cancels. Key 5, fire or the left hit area sets the
            // global exit request.
            if(Input.isKeyPressed(6) || GameCanvas.isPointerInRect(175, 175+11, 182, 182+12))
                state = STATE_MENU;
            else if(Input.isKeyPressed(5) || Input.isFire() || 
            		GameCanvas.isPointerInRect(45, 45+11, 182, 182+12)){
            	Screen.exitRequested = true;
            	return;
            }
            return;

        case STATE_CONFIRM_NEW_GAME:
        	// Key 6 or the right area returns to the menu. Key 5 or the left area starts a new
        	// game, but fire is not accepted here, unlike in the exit dialog.
        	if(!Input.isKeyPressed(6) && 
        			!GameCanvas.isPointerInRect(175, 175+11, 182, 182+12)){
                 if(Input.isKeyPressed(5) || 
                		 GameCanvas.isPointerInRect(45, 45+11, 182, 182+12)){
                	 ActionManager.action = 4;
                	 game.switchScene(game.playScene, true, true);
                 }
                 return;
            }
            state = STATE_MENU;
            break;
            
        case STATE_NO_SAVE:
        	
            // Any confirm or cancel input closes the no-save notice.
            if(Input.isKeyPressed(5) || Input.isFire() || 
            		Input.isKeyPressed(6) || GameCanvas.isPointerInRect(175, 175+11, 182, 182+12) || 
            		GameCanvas.isPointerInRect(45, 45+11, 182, 182+12))
                state = STATE_MENU;
            break;

        case STATE_SPECIAL_BRANDING:
        	// Both choices request exit. Enter first asks the platform to open a web page, and any
        	// failure of that request is ignored.
        	if(Input.isKeyPressed(5) || GameCanvas.isPointerInRect(0, 30, 302, 320)){
        		try{
        			GMidlet.instance.platformRequest("http://wap.games.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID");
        		}catch(Exception exception){
        			
        		}
        		Screen.exitRequested = true;
                return;
            }
        	else if(Input.isKeyPressed(6) || GameCanvas.isPointerInRect(210, 240, 302, 320)){
                Screen.exitRequested = true;
                return;
            }
        	break;

        case STATE_BRANDING:
        	// Enter opens the page and exits, as in the special branding state, but the right
        	// softkey returns to the menu.
        	if(Input.isKeyPressed(5) || GameCanvas.isPointerInRect(0, 30, 302, 320)){
        		try{
        			GMidlet.instance.platformRequest("http://wap.games.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID");
        		}catch(Exception exception){
        			
        		}
        		Screen.exitRequested = true;
                return;
            }
        	else if(Input.isKeyPressed(6) || GameCanvas.isPointerInRect(210, 240, 302, 320))
                state = STATE_MENU;
            break;

        }
    }

    public final void render(Graphics graphics) {
        // Panels are drawn in every state whenever visible, so the overlays below sit on top of
        // them.
        if(topPanel != null && topPanel.visible)
            topPanel.behavior.draw(graphics, Screen.width >> 1, Screen.height >> 1, Graphics.TOP | Graphics.LEFT);
        if(bottomPanel != null && bottomPanel.visible)
            bottomPanel.behavior.draw(graphics, Screen.width >> 1, Screen.height >> 1, Graphics.TOP | Graphics.LEFT);
        switch(state) {
        default:
            break;

        case STATE_HELP:
        case STATE_ABOUT:
            // The menuView frame set on entering the state serves as the backdrop.
            menuView.draw(graphics, Screen.width >> 1, Screen.height >> 1, 0);
            titleText.draw(graphics, Screen.width >> 1, 55, 0xffffff, Graphics.TOP | Graphics.HCENTER);
            bodyText.draw(graphics, 50, 88, 0xffffff, 0);
            break;

        case STATE_CONFIRM_EXIT:
        case STATE_CONFIRM_NEW_GAME:
        case STATE_NO_SAVE:
            menuView.draw(graphics, Screen.width >> 1, Screen.height >> 1, 0);
            bodyText.draw(graphics, Screen.width >> 1, 129, 0xffffff, Graphics.TOP | Graphics.HCENTER);
            break;

      
        case STATE_BRANDING:
        case STATE_SPECIAL_BRANDING:
            // The black fill covers the panels already drawn this frame.
            graphics.setColor(0);
            graphics.fillRect(0, 0, Screen.width, Screen.height);
            graphics.setFont(Assets.font);
            graphics.setColor(0xffffff);
            if(lastImage == null)
                lastImage = ResourceCache.loadImage("/last");
            graphics.drawImage(lastImage, (Screen.width - lastImage.getWidth()) / 2, 0, 0);
            // The three lines sit 5, 3 and 1 font heights above centre, plus 12 px, so they are
            // two lines apart.
            graphics.drawString("更多精彩游戏", Screen.width >> 1, (Screen.height >> 1) - 5 * Assets.font.getHeight() + 12, Graphics.BASELINE | Graphics.HCENTER);

            graphics.drawString("尽在游戏频道", Screen.width >> 1, (Screen.height >> 1)  - 3 * Assets.font.getHeight() + 12, Graphics.BASELINE | Graphics.HCENTER);

            graphics.drawString("wap.games.example", Screen.width >> 1, (Screen.height >> 1) - 1 * Assets.font.getHeight() + 12, Graphics.BASELINE | Graphics.HCENTER);

            if(state == STATE_SPECIAL_BRANDING) {
                // The labels sit in the softkey corners. Only the right label differs between the
                // two states.
                graphics.drawString("\u8FDB\u5165", 1, Screen.height, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("\u9000\u51FA", Screen.width - 1, Screen.height, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                graphics.drawString("\u8FDB\u5165", 1, Screen.height, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("\u8FD4\u56DE", Screen.width - 1, Screen.height, Graphics.BOTTOM | Graphics.RIGHT);
            }
            break;

        }
    }
}
