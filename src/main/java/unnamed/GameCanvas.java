/*
 * Runs the game's fixed-rate loop and full-screen drawing on a MIDP canvas, driving whatever
 * GameContext is passed to setGame. A thread started by startLoop repeats frames of about 100 ms.
 * Each frame latches the latest tap, then advances either the scripted effect states and the scene
 * (phase 1) or the loading progress (phase 2), repaints synchronously, and spins until the frame's
 * time is up. paint reads the same context to draw one of three things: the paused screen, the
 * scene with its shake, tint, dialog, bubble and flash overlays, or the loading screen. Key and
 * pointer callbacks on the event thread feed Input and the static tap fields, and hiding the
 * canvas pauses the game until a key is pressed.
 */
package unnamed;

import com.dalmetia.main.GMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Shared by run, paint and the key callbacks. It is null until setGame is called.
     */
    private GameContext game;
    private Thread loop;

    /**
     * Tap position for the current frame, copied from tapX/tapY at the start of each frame; -1
     * means there is no tap or isPointerInRect has already taken it.
     */
    private static int pointerX;
    private static int pointerY;
    /**
     * Latest tap written by pointerPressed on the event thread; -1 when no tap is waiting for the
     * next frame.
     */
    private static int tapX = -1;
    private static int tapY = -1;
    /**
     * Time of the last press counted as new. A press within 30 ms of it leaves it unchanged, so a
     * burst of presses is measured from its first press.
     */
    private static long lastPressTime = 0L;
    private static long pressInterval = 0L;
    public static int screenWidth = 240;
    public static int screenHeight = 320;

    public GameCanvas() {
        this.setFullScreenMode(true);
    }

    public final void startLoop() {
        // Cleared before the alive check, so a loop that has not yet seen an exit request keeps
        // running after a resume.
        Screen.exitRequested = false;
        // A resume calls this again while the loop still runs; only one loop may run.
        if (loop == null || !loop.isAlive()) {
            loop = new Thread(this);
            loop.start();
        }
    }

    /**
     * Draws whatever the phase and overlay flags describe. It only reads state, except for the
     * shake and flash counters, which it advances once per paint, so their speed follows the
     * repaint rate.
     */
    protected final void paint(Graphics g) {
        GameContext gc = this.game;
        // While paused, the scene is replaced by a black screen with a centred prompt. run still
        // repaints every frame but skips all updates.
        if (gc.paused) {
            g.setColor(0);
            g.fillRect(0, 0, Screen.width, Screen.height);
            g.setColor(0xFFFFFF);
            g.drawString("按任意键继续", Screen.width >> 1, Screen.height >> 1, Graphics.HCENTER | Graphics.BASELINE);
            return;
        }

        switch (gc.phase) {
            case 1:
                if (gc.scene != null) {
                    // Shake: each paint moves timer forward through offsetTable[effectValue] and
                    // translates by that entry. With four entries and timer 0, the frames use
                    // entries 1, 2 and 3, then entry 3 again as pendingEffect is cleared.
                    if (gc.pendingEffect) {
                        if (gc.timer < gc.offsetTable[gc.effectValue].length - 1) {
                            ++gc.timer;
                        } else {
                            gc.pendingEffect = false;
                        }
                        g.translate(gc.offsetTable[gc.effectValue][gc.timer][0],
                                gc.offsetTable[gc.effectValue][gc.timer][1]);
                    }

                    gc.scene.render(g);

                    // setColor takes RGB only, so the tint is an opaque fill over the whole
                    // rendered scene. State 23 in run turns it off.
                    if (gc.effectManager.tintEnabled) {
                        g.setColor(gc.effectManager.tintColor);
                        g.fillRect(0, 0, Screen.width, Screen.height);
                    }

                    int textY;
                    // The dialog text sits at a fixed y of 248, inset by a twentieth of the width.
                    // State 14 in run pages through it.
                    if (gc.effectManager.dialogActive) {
                        gc.effectManager.dialogActor.behavior.draw(g, Screen.width >> 1, Screen.height >> 1, 0);
                        gc.effectManager.dialogText.draw(g, Screen.width / 20, 248, 0xFFFFFF, 0);
                    }

                    if (gc.effectManager.bubbleActive) {
                        gc.effectManager.bubbleActor.behavior.draw(g, Screen.width >> 1, Screen.height >> 1, 0);
                        DialogBox bubbleText = gc.effectManager.bubbleText;
                        // Centres the text in a 31-pixel band starting at y 94. The subtraction
                        // binds before the shift, so a 15-pixel-high text gives 94 + 8 = 102.
                        textY = 94 + (31 - bubbleText.height >> 1);
                        gc.effectManager.bubbleText.draw(g, Screen.width / 20, textY, 0xFFFFFF, 0);
                    }

                    if (gc.flashing) {
                        // flashTimer drops by 100 each paint, so the colour fill shows on every
                        // other frame. Starting at 500, frames 400, 200 and 0 are filled.
                        if ((gc.flashTimer / 100) % 2 == 0) {
                            g.setColor(gc.flashColor);
                            g.fillRect(0, 0, Screen.width, Screen.height);
                        }

                        gc.flashTimer -= 100;
                        if (gc.flashTimer <= 0) {
                            gc.flashing = false;
                        }
                    }
                }
                break;
            // Loading screen. percent is shown, and run raises it toward progress.
            case 2:
                g.setColor(0);
                g.fillRect(0, 0, Screen.width, Screen.height);
                gc.spriteFont.draw(g, Screen.width >> 1, Screen.height >> 1, 0);
                // On a 320-pixel-high screen with a 16-pixel font, the lines below land at y 106,
                // 130, 210 and 214.
                int textY = Screen.height / 3;
                g.setFont(Assets.font);

                // Created lazily on the first loading frame and kept in the context for later
                // frames.
                if (gc.textRenderer == null) {
                    gc.textRenderer = new DialogBox();
                }

                String percentText = gc.percent + "%";
                gc.textRenderer.drawText(g, percentText, Screen.width >> 1, textY,
                        Graphics.HCENTER | Graphics.BASELINE, Assets.font);

                String loadingText = "加载中...";
                textY += Assets.font.getHeight() + 8;
                gc.textRenderer.drawText(g, loadingText, Screen.width >> 1, textY,
                        Graphics.HCENTER | Graphics.BASELINE, Assets.font);

                String tipText = "小提示";
                textY += Screen.height >> 2;
                gc.textRenderer.drawText(g, tipText, Screen.width >> 1, textY,
                        Graphics.HCENTER | Graphics.BASELINE, Assets.font);

                textY += 4;
                // Draws the text box itself at x 3, four pixels below the tip heading.
                gc.textRenderer.draw(g, 3, textY, 0xFFFFFF, 0);
        }
    }

    /**
     * Each pass is one frame of about 100 ms. The effect timers drop by 100 per pass, so they
     * count milliseconds only while frames keep to that length. Once exitRequested is set, the
     * loop ends and the game is exited from this thread.
     */
    public final void run() {
        while (!Screen.exitRequested) {
            long startTime = System.currentTimeMillis();
            // If a frame takes longer than 100 ms, the wait below ends at once, so frames run late
            // rather than being skipped.
            long targetTime = startTime + 100L;
            GameContext gc = this.game;
            // A tap counts for the frame after it lands only, so a tap on no button is not taken
            // later by a button that appears under it.
            pointerX = tapX;
            pointerY = tapY;
            tapX = -1;
            tapY = -1;

            // Paused frames skip every update but are still repainted below.
            if (!gc.paused) {
                switch (gc.phase) {
                    case 1:
                        Input.update();

                        if (gc.effectManager != null) {
                            // A state that finishes sets needsUpdate, and applyUpdate runs at the
                            // start of the next frame, before the new state is handled.
                            if (gc.effectManager.needsUpdate) {
                                gc.effectManager.applyUpdate();
                            }

                            switch (gc.effectManager.effectState) {
                                // State 9 steps the actor's behaviour while moving, stepping
                                // entity 40001 alongside actor type 40000. It sets needsUpdate
                                // once the behaviour reports finished or has a loopCount of -1.
                                case 9:
                                    if (gc.effectManager.moving) {
                                        gc.effectManager.actor.behavior.step();
                                        if (gc.effectManager.actor.typeId == 40000) {
                                            ActionManager.entities.find(40001).behavior.step();
                                        }
                                    }

                                    if (gc.effectManager.actor.behavior.loopCount == -1
                                            || gc.effectManager.actor.behavior.finished) {
                                        gc.effectManager.needsUpdate = true;
                                    }
                                    break;
                                // State 11 walks the actor along its waypoint chain. Tile
                                // coordinates come from its pixel position divided by the map's
                                // tile size.
                                case 11:
                                    if (gc.effectManager.actor.waypoint != null) {
                                        int tileX = gc.effectManager.actor.posX / ActionManager.map.tileWidth;
                                        int tileY = gc.effectManager.actor.posY / ActionManager.map.tileHeight;
                                        int dx;
                                        int dy;

                                        if (tileX == gc.effectManager.actor.waypoint.tileX
                                                && tileY == gc.effectManager.actor.waypoint.tileY) {
                                            // Reaching a waypoint's tile moves on to the next one.
                                            // At the end of the chain the switch is left without
                                            // moving, and the next frame's null waypoint ends the
                                            // walk.
                                            gc.effectManager.actor.waypoint = gc.effectManager.actor.waypoint.next;
                                            if (gc.effectManager.actor.waypoint == null) {
                                                break;
                                            }
                                        }

                                        if (gc.effectManager.moving) {
                                            gc.effectManager.actor.behavior.step();

                                            // Directions are 12-bit fixed point with 4096 as one,
                                            // so speed 3 with dirX 4096 moves 3 pixels, and with
                                            // -4096 moves -3.
                                            dx = gc.effectManager.actor.speed
                                                    * gc.effectManager.actor.dirX >> 12;
                                            dy = gc.effectManager.actor.speed
                                                    * gc.effectManager.actor.dirY >> 12;

                                            gc.effectManager.actor.moveBy(dx, dy);
                                        }

                                        // Direction is set after the move, so it takes effect from
                                        // the next frame. Only a waypoint on the same row or
                                        // column changes it; otherwise the previous direction is
                                        // kept. A state is set only when it differs, so its
                                        // animation is not restarted every frame.
                                        if (tileX == gc.effectManager.actor.waypoint.tileX) {
                                            if (tileY < gc.effectManager.actor.waypoint.tileY) {
                                                if (gc.effectManager.actor.behavior.state != 4) {
                                                    gc.effectManager.actor.behavior.setState(4, -1);
                                                    gc.effectManager.actor.dirX = 0;
                                                    gc.effectManager.actor.dirY = 4096;
                                                }
                                            } else if (tileY > gc.effectManager.actor.waypoint.tileY
                                                    && gc.effectManager.actor.behavior.state != 5) {
                                                gc.effectManager.actor.behavior.setState(5, -1);
                                                gc.effectManager.actor.dirX = 0;
                                                gc.effectManager.actor.dirY = -4096;
                                            }
                                        } else if (tileY == gc.effectManager.actor.waypoint.tileY) {
                                            if (tileX < gc.effectManager.actor.waypoint.tileX) {
                                                if (gc.effectManager.actor.behavior.state != 7) {
                                                    gc.effectManager.actor.behavior.setState(7, -1);
                                                    gc.effectManager.actor.dirX = 4096;
                                                    gc.effectManager.actor.dirY = 0;
                                                }
                                            } else if (tileX > gc.effectManager.actor.waypoint.tileX
                                                    && gc.effectManager.actor.behavior.state != 6) {
                                                gc.effectManager.actor.behavior.setState(6, -1);
                                                gc.effectManager.actor.dirX = -4096;
                                                gc.effectManager.actor.dirY = 0;
                                            }
                                        }
                                    } else {
                                        // state % 4 maps the walking states 4 to 7 onto 0 to 3 (7
                                        // becomes 3), and the script then advances.
                                        gc.effectManager.actor.behavior.setState(
                                                gc.effectManager.actor.behavior.state % 4, -1);
                                        gc.effectManager.needsUpdate = true;
                                    }
                                    break;
                                case 13:
                                    // Counts down 100 per frame and clamps at zero before letting
                                    // the script continue.
                                    if (gc.effectManager.waitTimer > 0) {
                                        gc.effectManager.waitTimer -= 100;
                                        if (gc.effectManager.waitTimer <= 0) {
                                            gc.effectManager.waitTimer = 0;
                                            gc.effectManager.needsUpdate = true;
                                        }
                                    }
                                    break;
                                case 14:
                                    if (Input.justPressed()) {
                                        // With 7 lines and 3 per page, presses scroll to offsets 3
                                        // and then 6. The next press closes the dialog, because 6
                                        // + 3 is not below 7.
                                        if (gc.effectManager.dialogText.scrollOffset
                                                + gc.effectManager.dialogText.pageLines < gc.effectManager.dialogText.totalLines) {
                                            gc.effectManager.dialogText
                                                    .scrollBy(gc.effectManager.dialogText.pageLines);
                                        } else {
                                            gc.effectManager.dialogActive = false;
                                            gc.effectManager.needsUpdate = true;
                                        }
                                    }
                                    break;
                                case 15:
                                    if (Input.justPressed()) {
                                        gc.effectManager.bubbleActive = false;
                                        gc.effectManager.needsUpdate = true;
                                    }
                                    break;
                                case 21:
                                    // States 21 and 22 wait for paint to finish the flash or the
                                    // shake before the script goes on.
                                    if (!gc.flashing) {
                                        gc.effectManager.needsUpdate = true;
                                    }
                                    break;
                                case 22:
                                    if (!gc.pendingEffect) {
                                        gc.effectManager.needsUpdate = true;
                                    }
                                    break;
                                case 23:
                                    // The tint stays on until tintTimer, counted down 100 per
                                    // frame, reaches zero.
                                    if (gc.effectManager.tintTimer > 0) {
                                        gc.effectManager.tintTimer -= 100;
                                        if (gc.effectManager.tintTimer <= 0) {
                                            gc.effectManager.tintEnabled = false;
                                            gc.effectManager.needsUpdate = true;
                                        }
                                    }
                            }

                            // Queued messages are shown one at a time in the bubble box, nine
                            // tenths of the screen wide. Once its text reports finished, the head
                            // message is dropped, and the next one shows on the following frame.
                            if (gc.effectManager.messageQueue.size() > 0) {
                                if (!gc.effectManager.bubbleActive) {
                                    gc.effectManager.bubbleText.show(
                                            gc.effectManager.messageQueue.elementAt(0).toString(),
                                            Assets.font, Screen.width * 9 / 10,
                                            Assets.font.getHeight(), 5, false);
                                    gc.effectManager.bubbleActive = true;
                                } else if (gc.effectManager.bubbleText.finished) {
                                    gc.effectManager.messageQueue.removeElementAt(0);
                                    gc.effectManager.bubbleActive = false;
                                }
                            }

                            // While flushInput is set, Input is cleared every frame, after the
                            // states above have read it.
                            if (gc.effectManager.flushInput) {
                                Input.reset();
                            }

                            // This break leaves the phase switch, so the scene is not updated on
                            // any frame where moving is set.
                            if (gc.effectManager.moving) {
                                break;
                            }
                        }

                        if (gc.scene != null) {
                            gc.scene.update();
                        }
                        break;
                    case 2:
                        // Setup is keyed to percent being exactly 2: it stops the previous scene,
                        // resets effects and input, and picks the first milestone. percent is only
                        // raised in this branch, so once it passes 2 this block does not run
                        // again.
                        if (gc.percent == 2) {
                            if (gc.previousScene != null && gc.showText) {
                                gc.previousScene.stop();
                            }

                            if (gc.effectManager != null) {
                                gc.effectManager.reset();
                            }

                            Input.reset();
                            gc.targetProgress = Util.randomBetween(9, 11);
                            gc.level = 1;
                        }

                        // level starts at 1 and must stay at 8 or below, so at most eight
                        // milestones fire. Each one calls scene.start when isOverlay is set, and
                        // the next milestone is placed a further Util.randomBetween(9, 11) above.
                        if (gc.level <= 8 && gc.percent >= gc.targetProgress) {
                            if (gc.scene != null && gc.isOverlay) {
                                gc.scene.start();
                            }

                            ++gc.level;
                            gc.targetProgress += Util.randomBetween(9, 11);
                        }

                        // percent is clamped to progress below so that this equality is reached and
                        // the game enters phase 1.
                        if (gc.percent == gc.progress) {
                            gc.phase = 1;
                        } else if (gc.percent < gc.progress) {
                            gc.percent += Util.randomBetween(3, 5);
                            if (gc.percent > gc.progress) {
                                gc.percent = gc.progress;
                            }
                        }
                    default:
                        break;
                }
            }

            // serviceRepaints blocks until paint has run, so this frame is drawn before the wait
            // starts.
            this.repaint();
            this.serviceRepaints();

            // Frame timing
            while (System.currentTimeMillis() < targetTime) {
                ;
            }
        }

        GMidlet.instance.exitGame();
    }

    /**
     * Pauses when the canvas is hidden. showNotify does not unpause, so the paused screen stays
     * until keyPressed sees a key.
     */
    public final void hideNotify() {
        super.hideNotify();
        GameContext gc = this.game;
        gc.paused = true;
        if (gc.soundPlayer != null && Screen.soundEnabled) {
            gc.soundPlayer.pause();
        }
        Input.reset();
    }

    protected final void showNotify() {
        super.showNotify();
    }

    /**
     * Runs on the event thread. Every press is recorded as the next tap, including presses inside
     * the 30 ms window, which only leave lastPressTime unchanged.
     */
    protected final void pointerPressed(int x, int y) {
        tapX = x;
        tapY = y;

        pressInterval = System.currentTimeMillis() - lastPressTime;
        if (pressInterval < 30L) {
            return;
        }

        lastPressTime = System.currentTimeMillis();
    }

    /**
     * Bounds are inclusive. A hit clears the tap, so for each tap only the first matching check in
     * a frame succeeds.
     */
    public static boolean isPointerInRect(int minX, int maxX, int minY, int maxY) {
        if (pointerX >= minX && pointerX <= maxX && pointerY >= minY && pointerY <= maxY) {
            pointerX = -1;
            pointerY = -1;
            return true;
        }
        return false;
    }

    protected final void keyPressed(int keyCode) {
        GameContext gc = this.game;

        // The key that resumes the game is consumed here and is not passed to Input.
        if (gc.paused) {
            Input.reset();
            gc.paused = false;
            if (gc.soundPlayer != null && Screen.soundEnabled) {
                gc.soundPlayer.resume();
            }
            return;
        }

        Input.keyDown(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        Input.keyUp(keyCode);
    }

    /**
     * Must be called before startLoop and before the first paint, since run, paint and the key
     * callbacks use the context without a null check.
     */
    public final void setGame(GameContext g) {
        this.game = g;
    }
}
