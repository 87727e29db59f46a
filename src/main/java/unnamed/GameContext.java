/*
 * Central shared state that every scene receives when it is built: the constructor creates each
 * scene object with a reference to this context, and the context holds the current and previous
 * scene, the loading phase and the tip text. Scene changes go through switchScene(), which picks
 * phase 1 for a direct switch, or phase 2 with a random tip when loading or text display is
 * requested. It then repaints at once if a canvas is attached. Play starts on the intro scene.
 */
package unnamed;

final public class GameContext 
{
    public GameCanvas canvas;
    public boolean paused;
    public int phase;
    public boolean isOverlay;
    public boolean showText;
    public Drawable scene;                //当前场景
    public Drawable previousScene;        //上一个场景
    public int flashTimer;
    public int flashColor;
    public boolean flashing;
    public int timer = 0;
    public boolean pendingEffect = false;
    public int effectValue;
    /**
     * Two groups of four {x, y} pairs: the first alternates y between -4 and 4, the second
     * alternates x between -2 and 2.
     */
    public int[][][] offsetTable =  {
        {{0, -4}, {0, 4}, {0, -4}, {0, 4}}, {{-2, 0}, {2, 0}, {-2, 0}, {2, 0}}
    };
    public int percent = 2;
    public int progress;
    public int targetProgress;
    public int level = 1;
    public Behavior spriteFont;
    public DialogBox textRenderer = new DialogBox();
    private String currentText
            =
            " ";
    private IntroScene logoScene;
    public MainMenuScreen menuScene;
    public TaskMenu taskMenu;
    public ActionManager playScene;
    public AudioManager audio;
    public GameData gameData;
    public HelpScene helpScene;
    public OptionScene optionScene;
    public SoundPlayer soundPlayer = new SoundPlayer();
    public EffectManager effectManager;
    public ChatScene chatScene;
    
    
private String[] messages = 
{
    "0键，*键，#键使用群攻技能，尽量把小怪吸引到一起，再发动技能，练级打怪更加爽快。",
    "看准时机发动3键跳跃技能，可以回避敌人攻击的同时，对敌人反击。",
    "在武器上镶嵌不同的宝石，可以提升主角的攻击力，法力等属性，使战斗更加顺畅。",
    "主角可以自动吃药，也可以手动回复，加血技能按9键。"
};

    public GameContext()
    {                 
        Input.init();
        logoScene = new IntroScene(this);    
        menuScene = new MainMenuScreen(this);
        playScene = new ActionManager(this);
        audio = AudioManager.getInstance(this);
        taskMenu = new TaskMenu(this);
        // Reuses GameData.instance when it is set instead of building another.
        gameData = GameData.instance  == null ? new GameData(this) : GameData.instance;
        helpScene = new HelpScene(this);
        optionScene = new OptionScene(this);
        effectManager = new EffectManager(this);
        chatScene = new ChatScene(this);
        spriteFont = new Behavior("/zimu", 0, 0xffffffff);

        scene = this.logoScene;
        phase = 1;
    }

    final public void switchScene(Drawable newScene, boolean loading, boolean showText) 
    {
        Input.reset();
        this.previousScene = scene;
        this.scene = newScene;
        this.isOverlay = loading;
        this.showText = showText;
        // Either flag selects the loading phase. For example, loading=false with showText=true
        // still gives phase 2, with percent reset to 2, progress at 100 and a new tip.
        if (!loading && !showText) {
            this.phase = 1;
        } else {
            //进入加载界面，并随机显示一条提示
            this.percent = 2;
            this.progress = 100;
            this.phase = 2;
            this.currentText =
                    messages[Util.randomBetween(0, 3)]; 
            this.textRenderer.show(this.currentText, Assets.font, Screen.width - 8,
                    Screen.height >> 1, 0, false);
        }
        // canvas stays null until something assigns it; once it is set, serviceRepaints() makes
        // the new scene paint before this method returns.
        if (canvas != null) { //立即重绘
            canvas.repaint();
            canvas.serviceRepaints();
        }
    }

    /** Plays a short sound when sound is on. */
    final public void playSound(int id)
    {
        if (Screen.soundEnabled) {
            soundPlayer.play(id);
        }
    }

    final public void setEffectValue(int value) 
    {
        this.effectValue = value;
        // Raising pendingEffect also restarts timer at 0.
        this.pendingEffect = true;
        this.timer = 0;
    }
}
