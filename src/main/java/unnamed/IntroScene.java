/*
 * Runs the start-up sequence on a per-update clock: update() moves a static state through the
 * logo, the sound question and the animation, while render() loads each state's images through
 * ResourceCache when first needed and draws them. The animation draws a centred background and,
 * for each row of frameTable, up to three images whose positions come from logoOffsets and the
 * background's size. After the last row, stop() releases every loaded image and the context
 * switches to the main menu with its loading screen and tip. Because state is static, the
 * constructor resets it so a newly built intro starts at the logo.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Three-state intro: 0 shows the logo, 1 asks about sound, 2 plays the logo animation and then
 * hands over to the main menu. update() advances the state; render() only loads and draws.
 */
public final class IntroScene implements Drawable
{

    private Image logoImage = null;
    private Image soundImage = null;
    private Image logo2Image = null;
    private Image bgImage = null;
    /**
     * Eight animation frames, loaded from /logo0 to /logo5, /logo51 and /logo52; the image indices
     * 0 to 7 in frameTable point into this array.
     */
    private Image[] logoImages = new Image[8];
    /**
     * x and y place the area from the background's top-left corner; the width is split into sixths
     * (quarters on wide screens) for slot centres, and the height is halved for their vertical
     * centre.
     */
    private int[] logoOffsets =    //动画区域：x, y, 宽, 高
            {
                12, 89, 148, 96
            };
    //每帧三个图位，每个图位为：y 偏移、图片下标（-1 表示不画）
    private int[][] frameTable = {
        {0, 2, 0, 0, 0, 1,},
        {0, 2, 0, 0, 0, 1,},
        {0, 2, 0, 0, 0, 1,},
        {0, 2, 0, 0, 0, 1,},
        {0, 2, 0, 0, 0, 1,},
        {0, 2, 0, 0, 0, 1,},
        {0, 2, 0, 0, 0, 1,},
        {0, 2, 0, 0, 0, 1,},
        {0, 2, 0, 0, 0, 1,},
        {11, 2, 11, 0, 11, 1,},
        {0, -1, 0, -1, 0, -1,},
        {0, -1, 0, 5, 0, -1,},
        {0, -1, 0, -1, 0, -1,},
        {0, -1, 0, 5, -2, 6,},
        {-2, 6, 0, -1, -2, 7,},
        {-2, 7, 0, 5, -2, 6,},
        {-2, 6, 0, -1, -2, 7,},
        {0, -1, 0, 5, 0, -1,},
        {0, -1, 0, -1, 0, -1,},
        {0, -1, 0, 5, -2, 6,},
        {-2, 6, 0, -1, -2, 7,},
        {-2, 7, 0, 5, -2, 6,},
        {-2, 6, 0, -1, -2, 7,},
        {0, -1, 0, 5, 0, -1,},
        {0, -1, 0, -1, 0, -1,},
        {0, -1, 0, 5, -2, 6,},
        {-2, 6, 0, -1, -2, 7,},
        {-2, 7, 0, 5, -2, 6,},
        {-2, 6, 0, -1, -2, 7,},
        {0, -1, 11, 2, 0, 5,},
        {0, 5, 4, 2, 0, -1,},
        {0, -1, -4, 2, 0, 5,},
        {11, 3, 0, 2, 0, -1,},
        {-4, 3, 0, 2, 0, 5,},
        {0, 4, 0, 2, 11, 3,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,},
        {0, 3, 0, 2, 0, 4,}};

    private int elapsed= 0; //已经走过的时间
    /**
     * elapsed grows by 100 per update() call, so the logo stays for 11 calls: ten to reach 1000 and
     * one more to switch.
     */
    private int duration = 1000; //一共能走多长的时间
    /**
     * Static, so all instances share it; the constructor sets it back to 0.
     */
    private static int state = 0;
    private int frameIndex = 0;
    private GameContext game;
    
    
    public IntroScene(GameContext _context) 
    {
        this.game = _context;
        state = 0;

    }

    public final void stop() {
        // Each image is released and its field nulled, so render() would reload it on a later draw
        // instead of using a released image.
        ResourceCache.releaseImage(logoImage);
        logoImage = null;

        ResourceCache.releaseImage(soundImage);
        soundImage = null;

        ResourceCache.releaseImage(logo2Image);
        logo2Image = null;

        // The bound of 7 covers all eight entries of logoImages.
        for (int i = 0; i <= 7; i++) {
            ResourceCache.releaseImage(logoImages[i]);
            logoImages[i] = null;
        }
        ResourceCache.releaseImage(bgImage);
        bgImage = null;
    }

    public final void start() {
    }

    public final void update() {
        switch (state) {
            case 0: //显示游戏 logo
                if (elapsed < duration) {
                    elapsed += 100;

                } else {
                    elapsed = 0;
                    state = 1;
                }

                break;

            case 1:
                // Key 5, held or newly pressed, or a pointer in this rectangle turns sound on; key
                // 6 or the second rectangle turns it off. The sound-on test runs first, so if both
                // match in one update, sound ends up on.
                if (Input.isKeyDown(5) || Input.isKeyPressed(5) || GameCanvas.isPointerInRect(0, 30, 300, 320)) {
                    Screen.soundEnabled = true;
                    state = 2;

                    game.soundPlayer.play(SoundPlayer.SOUND_ASK);
                    game.soundPlayer.setLooping(false);
                    if (Screen.soundEnabled) {
                        game.soundPlayer.stop();
                    }
                    break;
                }

                if (Input.isKeyDown(6) || Input.isKeyPressed(6) || GameCanvas.isPointerInRect(210, 240, 300, 320)) {
                    Screen.soundEnabled = false;
                    state = 2;
                    break;
                }
                break;
            case 2:

                // frameIndex is advanced before the bound check and reset to 0 in the same call
                // once it reaches frameTable.length, so render() only reads valid rows; row 0 is
                // shown before the first advance.
                this.frameIndex++;

                if (this.frameIndex < this.frameTable.length) {

                } else {
                    stop();
                    this.frameIndex = 0;
                    // Passing true for both flags gives the menu the context's loading phase with
                    // a random tip.
                    game.switchScene(game.menuScene, true, true);
                }
                break;
        }

    }

    public final void render(Graphics g) {
        switch (state) {
            case 0:
                // Images are loaded on the first render of each state and kept until stop(); each
                // null check makes the load happen once.
                if (logoImage == null)
                {
                    logoImage = ResourceCache.loadImage("/gameLogo");

                }

                if (logo2Image == null) {
                    logo2Image = ResourceCache.loadImage("/logo2");
                }

                g.setColor(0x000000);
                g.fillRect(0, 0, Screen.width, Screen.height);

                // Both images are centred horizontally, the logo 70 px above the screen's middle
                // and logo2 30 px below it.
                g.drawImage(logoImage, Screen.width >> 1, (Screen.height >> 1) - 70, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(logo2Image, Screen.width >> 1, (Screen.height >> 1) + 30, Graphics.HCENTER | Graphics.VCENTER);

                break;

            case 1:
                if (soundImage == null) //声音选择页
                {
                    soundImage = ResourceCache.loadImage("/soundAsk");
                }

                // Anchor 0 is treated as TOP|LEFT, so the image's bottom edge sits on the bottom
                // of the screen.
                g.drawImage(soundImage, 0, Screen.height - soundImage.getHeight(), 0);
                break;

            case 2:
                // The background is needed before any slot is drawn, since slot positions are
                // measured from its size.
                if (this.bgImage == null) {
                    this.bgImage = ResourceCache.loadImage("/bg");
                }

                if (this.logoImages[0] == null) {
                    this.logoImages[0] = ResourceCache.loadImage("/logo0");
                }

                if (this.logoImages[1] == null) {
                    this.logoImages[1] = ResourceCache.loadImage("/logo1");
                }

                if (this.logoImages[2] == null) {
                    this.logoImages[2] = ResourceCache.loadImage("/logo2");
                }

                if (this.logoImages[3] == null) {
                    this.logoImages[3] = ResourceCache.loadImage("/logo3");
                }

                if (this.logoImages[4] == null) {
                    this.logoImages[4] = ResourceCache.loadImage("/logo4");
                }

                if (this.logoImages[5] == null) {
                    this.logoImages[5] = ResourceCache.loadImage("/logo5");
                }

                if (this.logoImages[6] == null) {
                    this.logoImages[6] = ResourceCache.loadImage("/logo51");
                }

                if (this.logoImages[7] == null) {
                    this.logoImages[7] = ResourceCache.loadImage("/logo52");
                }
                g.setColor(0x000000);
                g.fillRect(0, 0, Screen.width, Screen.height);
                // Narrow screens divide the area width by 6 and wide ones (240 px or more) by 4,
                // with xdelta and xdelta2 pulling the second and third slots left.
                int xdelta = 0, xdelta2 = 0, xdelta3 = 6;
                if (Screen.width >= 240) {
                    xdelta = 3;
                    xdelta2 = 5;
                    xdelta3 = 4;
                }

                //动画开始
                g.drawImage(this.bgImage, Screen.width / 2, Screen.height / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                // Slot centres from the background's left edge on
                // narrow screens: 12+148/6=36, 12+444/6=86, 12+740/6=135. On wide screens: 49,
                // 123-3=120, 197-5=192. Each slot's y is 89+96/2=137 below the background's top,
                // plus the row's offset.
                if (this.frameTable[this.frameIndex][1] != -1) {
                    //第一个图位
                    g.drawImage(this.logoImages[frameTable[this.frameIndex][1]],
                            Screen.width / 2 - this.bgImage.getWidth() / 2 + this.logoOffsets[0] + this.logoOffsets[2] / xdelta3, Screen.height
                            / 2 - this.bgImage.getHeight() / 2 + this.logoOffsets[1] + this.logoOffsets[3] / 2 + this.frameTable[this.frameIndex][0],
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                // Second slot: column 3 picks the image and column 2 its y offset. In row {0, -1,
                // 0, 5, -2, 6}, the first slot is skipped, logoImages[5] is drawn in the middle,
                // and logoImages[6] is drawn on the right 2 px higher.
                if (this.frameTable[this.frameIndex][3] != -1) {
                    g.drawImage(this.logoImages[this.frameTable[this.frameIndex][3]],
                            Screen.width / 2 - this.bgImage.getWidth() / 2 + this.logoOffsets[0] + this.logoOffsets[2] * 3 / xdelta3 - xdelta, Screen.height
                            / 2 - this.bgImage.getHeight() / 2 + this.logoOffsets[1] + this.logoOffsets[3] / 2 + this.frameTable[this.frameIndex][2],
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                // Third slot: column 5 picks the image and column 4 its y offset; it sits at five
                // sixths of the width, minus xdelta2.
                if (this.frameTable[this.frameIndex][5] != -1) {  //第三个图位

                    g.drawImage(this.logoImages[this.frameTable[this.frameIndex][5]],
                            Screen.width / 2 - this.bgImage.getWidth() / 2 + this.logoOffsets[0] + this.logoOffsets[2] * 5 / xdelta3 - xdelta2, Screen.height
                            / 2 - this.bgImage.getHeight() / 2 + this.logoOffsets[1] + this.logoOffsets[3] / 2 + this.frameTable[this.frameIndex][4],
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
        }
    }
}
