/*
 * PlayerStatus runs the player-controlled unit once per tick. update() advances timers, uses
 * healing and energy items automatically, applies scripted per-frame movement when the destination
 * is clear, checks for the stage exit, points the shared targetAction marker at a nearby target,
 * resolves hits on Task entities, and then steps the behavior state machine. Below 40, a state
 * number holds an action group (state / 4) and a facing (state % 4); states 40–43 are
 * path-following and special moves driven by ActionManager.pathFinder. Stats and experience
 * thresholds are recomputed from level and the effect IDs in AudioManager, and update(x, y, state,
 * frame) seeds them. Most state lives in shared statics (ActionManager, AudioManager,
 * GutMapTable), which these methods read and change directly.
 */
package unnamed;

import java.util.Vector;

/**
 * Inherits position, behavior, hp/energy and movement helpers from Action. The constructor sets
 * typeId 10000, while the targeting code here singles out Tasks by typeId 40000 and 40001.
 */
public final class PlayerStatus extends Action {

    /**
     * Selects attack variants. When states 32–35 end, kind 12 moves to state 41 and kind 9 to
     * state 42. In states 36–39, kinds 7 and 8 fire different projectile spreads and restart
     * cooldown slots 2 and 3.
     */
    public int kind; // 玩家类别
    public int cycleIndex = 0; // 循环索引
    /**
     * Decremented at the start of every update(); when it reaches 0 it reloads to 10, so
     * cycleIndex is cleared once every 10 calls, even while dead.
     */
    public int tickCountdown = 10; // 当前tick计数
    /**
     * Set to 5000 each time a hit lands on a Task of type 0–6 in updateEnemies.
     */
    public int cooldown; // 攻击冷却时间
    /**
     * Counts hits on type 0–6 Tasks; it only ever increases here.
     */
    public int shotCount; // 连击数
    /**
     * Each slot drops by 1 per update() while positive. Slots 0 and 1 restart after states 41 and
     * 42. Slots 2 and 3 restart after states 36–39 for kinds 7 and 8.
     */
    public int[] actionCooldowns = new int[5]; // 各动作冷却计时器
    /**
     * Reload values for actionCooldowns by slot. After state 41 ends, slot 0 becomes 20 and counts
     * back to 0 over 20 updates.
     */
    public int[] actionDelays = {20, 20, 20, 20, 10}; // 各动作冷却间隔
    public boolean levelUpPending = false; // 是否待升级特效
    /**
     * Indexed by the typeIndex that calcShotDamage derives from the player's state (0 to 7); index
     * 0 serves every state not listed there.
     */
    private static int[] baseDamageScale = {0, 110, 112, 110, 115, 130, 120, 120}; // 基础力量系数
    /**
     * Same indexing as baseDamageScale. State 42 maps to index 7, giving scale 120 and flat bonus
     * 60 for each hit.
     */
    private static int[] baseDamageBonus = {0, 40, 45, 41, 50, 70, 60, 60}; // 基础固定增伤
    /**
     * Five fixed effect positions around the player for state 42. This count of 5 is the starting
     * value of effectCount there.
     */
    private static int[][] shotOffsets = {{-32, 0}, {32, 0}, {0, 32}, {-16, -32}, {16, -32}}; // 射击偏移坐标
    // 按 state / 4 分组的逐帧位移
    private static byte[][] moveSteps = {
        new byte[0],
        new byte[]{8, 8, 8, 8},
        new byte[]{6, 2, 0, 0, 0},
        new byte[]{16, 12, 8, 4, 4, 4, 4, 0, 0, 0, 0},
        new byte[]{0, 4, 0, 0, 0},
        new byte[]{6, 0, 0},
        new byte[]{0, 8, 0, 4, 0, 0},
        new byte[]{0, 0, 0, 0, 0, 8, 0, 0, 0}
    };

    /**
     * Passes name and position to Action and tags the unit with typeId 10000; stats, level and
     * state are filled in by update(x, y, state, frame), not here.
     */
    public PlayerStatus(String name, int x, int y) {
        super(name, x, y);
        typeId = 10000; // 玩家类型
        cooldown = 0;
        shotCount = 0;
    }

    /**
     * One tick, in a fixed order: timers first, then the dead check, so a dead unit still runs
     * tickCountdown but nothing else. Items, movement, exit check, hit resolution and targeting
     * all run before the state switch, so they see the state and frame left by the previous tick's
     * step().
     */
    public final void update() {
        tickCountdown--;
        if (tickCountdown == 0) {
            tickCountdown = 10;
            cycleIndex = 0;
        }
        if (dead) {
            return;
        }
        // States 0–39 come in blocks of four, one per facing, so state % 4 is the facing: state 26
        // gives direction 2. From state 40 up, the last facing is kept.
        if (behavior.state < 40) {
            direction = behavior.state % 4;
        }
        // Below half of maxHp (maxHp >> 1, so 525 gives 262) a healing item is used if one is
        // held; this repeats each tick while HP stays low and items remain.
        if (hp < (maxHp >> 1)) {
            useHealingItem();
        }
        // The refill threshold is 80% of attackPower, rounded by the +50: attackPower 206 gives
        // (16480 + 50) / 100 = 165. Item 14 is used before item 15.
        if ((energy < ((80 * attackPower) + 50) / 100)
                && (AudioManager.itemCounts[14] > 0 || AudioManager.itemCounts[15] > 0)) {
            int itemId;
            if (AudioManager.itemCounts[14] > 0) {
                itemId = 14;
            } else {
                itemId = 15;
            }
            ActionManager.context.audio.consumeItem((byte) itemId, 1);
            // Restores attackPower times the item's Balance.energyBonus percent; a bonus of 50
            // with attackPower 206 adds 103.
            setEnergy(energy + ((attackPower * Balance.energyBonus(itemId)) / 100));
            // A visual effect whose start and end are both the player's position, so it plays in
            // place.
            Projectile effect = new Projectile("/E00", 1, 1, this.posX, this.posY, this.posX, this.posY);
            ActionManager.entities.add(effect);
        }
        // Only groups 1–7 have scripted steps. Group 0 (states 0–3) and groups above 7 (states 32
        // and up) get -1 and skip movement. State 13 gives group 3, whose row starts 16, 12, 8.
        int stepGroup = behavior.state / 4;
        if ((stepGroup == 0) || (stepGroup > 7)) {
            stepGroup = -1;
        }
        if (stepGroup != -1) {
            // behavior.frame must be below the row's length: row 1 has 4 entries and row 3 has 11.
            byte step = moveSteps[stepGroup][behavior.frame];
            // dirX and dirY are directions scaled by 4096, so this turns a pixel step into x and y
            // parts: step 8 with dirX -4096 gives stepX -8, and with dirX 0 it gives 0.
            stepX = Util.roundDivide(step * dirX, 4096);
            stepY = Util.roundDivide(step * dirY, 4096);
            // The step is applied only when the destination is free.
            if (!isBlockedAt(this.posX + stepX, this.posY + stepY)) {
                super.moveBy(stepX, stepY);
            }
        }
        // In mode 3 the player is clamped: y at least 80, and x within 88 pixels of the screen
        // centre. A screen width of 240 allows x from 32 to 208.
        if (ActionManager.mode == 3) {
            if (posY < 80) {
                setPosY(80);
            }
            if (posX > ((Screen.width >> 1) + 88)) {
                setPosX((Screen.width >> 1) + 88);
            } else if (posX < ((Screen.width >> 1) - 88)) {
                setPosX((Screen.width >> 1) - 88);
            }
        }
        // The exit check runs only when a stage is loaded with count above 0, its phase is 1, and
        // curMapIndex is below the last entry for that count. The final map entry never
        // transitions from here.
        if (ActionManager.currentStage != null && ActionManager.currentStage.count > 0 && ActionManager.currentStage.phase == 1
                && GutMapTable.curMapIndex < GutMapTable.countEntries(ActionManager.currentStage.count) - 1) {
            // 以当前帧的碰撞框生成玩家判定框
            Vector vector = new Vector(2, 1);
            Rect[] boxes;
            // With no map, or no boxes listed for the current frame image, boxes stays null and
            // the exit is not tested this tick.
            if (behavior.map != null) {
                // anchorPoints[state][frame][0] picks a frame. partRects[frame] lists {x, y, w, h}
                // boxes relative to the position.
                int image = behavior.map.anchorPoints[behavior.state][behavior.frame][0];
                if (behavior.map.partRects[image] != null) {
                    for (int i = 0; i < behavior.map.partRects[image].length; i++) {
                        // Box offsets are relative to the unit, so the player's position is added
                        // to get world coordinates.
                        int boxX = behavior.map.partRects[image][i][0] + this.posX;
                        int boxY = behavior.map.partRects[image][i][1] + this.posY;
                        int boxW = behavior.map.partRects[image][i][2];
                        int boxH = behavior.map.partRects[image][i][3];
                        vector.addElement(new Rect(boxX, boxY, boxW, boxH));
                    }
                    if (vector.size() > 0) {
                        boxes = new Rect[vector.size()];
                        vector.copyInto(boxes);
                    } else {
                        boxes = null;
                    }
                } else {
                    boxes = null;
                }
            } else {
                boxes = null;
            }
            // The first player box that overlaps the exit rectangle triggers the transition; the
            // break keeps it to one transition per tick.
            if (boxes != null) {
                for (int i = 0; i < boxes.length; i++) {
                    if (Util.rectsOverlap(ActionManager.currentStage.exit, boxes[i])) {
                        // Order matters: drop the item and reset the stage, advance curMapIndex,
                        // and only then read the new entry to rebuild spawn, exit and level before
                        // switching scenes. The exit is built from edges: left 10 and right 50
                        // give width 40.
                        ActionManager.dropItem();
                        ActionManager.resetStage();
                        GutMapTable.curMapIndex++;
                        StageDef entry = GutMapTable.getCurrentEntry(ActionManager.currentStage.count);
                        ActionManager.currentStage.spawn = new Rect(entry.startX, entry.startY, 0, 0);
                        ActionManager.currentStage.exit = new Rect(entry.left, entry.top, entry.right - entry.left, entry.bottom - entry.top);
                        ActionManager.currentStage.level = entry.facing;
                        ActionManager.context.switchScene(ActionManager.context.playScene, true, true);
                        break;
                    }
                }
            }
        }
        // Hits are resolved before the state switch, so calcShotDamage sees the state that the
        // previous tick's step() left.
        updateEnemies();
        // targetAction is a shared marker. findTarget(120) picks the nearest active Task in front
        // within 120 pixels; if there is none, the marker is turned off.
        if (ActionManager.targetAction != null) {
            Action target = findTarget(120);
            if (target != null) {
                // For typeId 40000 the aim is the centre of its first hitbox and the marker sits
                // at that box's top centre. Without hitboxes, both aim and marker go 80 pixels
                // above the target.
                if (target.typeId == 40000) {
                    ActionManager.targetAction.active = true;
                    Rect[] boxes = target.behavior.getHitboxes(target.posX, target.posY);
                    if (boxes != null) {
                        // aimX and aimY hold the aim point. States 32-39 read
                        // them back when targetAction is active.
                        ActionManager.targetAction.aimX = boxes[0].x + (boxes[0].w >> 1);
                        ActionManager.targetAction.aimY = boxes[0].y + (boxes[0].h >> 1);
                        ActionManager.targetAction.setPos(boxes[0].x + (boxes[0].w >> 1), boxes[0].y);
                    } else {
                        ActionManager.targetAction.aimX = target.posX;
                        ActionManager.targetAction.aimY = target.posY - 80;
                        ActionManager.targetAction.setPos(target.posX, target.posY - 80);
                    }
                } else {
                    // For other Tasks the aim is their position and the marker is placed lower by
                    // the target's own bounds height.
                    Rect bounds = target.behavior.getBounds();
                    ActionManager.targetAction.active = true;
                    ActionManager.targetAction.aimX = target.posX;
                    ActionManager.targetAction.aimY = target.posY;
                    ActionManager.targetAction.setPos(target.posX, target.posY + bounds.h);
                }
            } else {
                ActionManager.targetAction.active = false;
            }
        }
        // Slots stop at 0 instead of going negative.
        for (int i = 0; i < actionCooldowns.length; i++) {
            if (actionCooldowns[i] > 0) {
                actionCooldowns[i]--;
            }
        }
        // step() advances the animation and sets finished on the last frame; most cases below act
        // only when finished is set.
        switch (behavior.state) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            // States 0–7 loop their animation with no transition.
            behavior.step();
            break;
            case 8:
            case 9:
            case 10:
            case 11:
            behavior.step();
            if (behavior.finished) {
                // States 8–11 drop back to 0–3 and set a straight direction for that facing: 0 is
                // +y (dirY 4096), 1 is -y, 2 is -x, 3 is +x.
                behavior.setState(behavior.state - 8, -1);
                switch (behavior.state) {
                    case 0:
                    dirX = 0;
                    dirY = 4096;
                    break;
                    case 1:
                    dirX = 0;
                    dirY = -4096;
                    break;
                    case 2:
                    dirX = -4096;
                    dirY = 0;
                    break;
                    case 3:
                    dirX = 4096;
                    dirY = 0;
                }
            }
            break;
            case 12:
            case 13:
            case 14:
            case 15:
            behavior.step();
            if (behavior.finished) {
                // At the end of states 12–15, a unit at hp 0 or below sets the stage kind to -2,
                // sets mode to 0 and restarts the play scene; otherwise it returns to idle, e.g.
                // 14 becomes 2.
                if (hp <= 0) {
                    ActionManager.currentStage.setKind(-2);
                    ActionManager.mode = 0;
                    ActionManager.context.switchScene(ActionManager.context.playScene, true, true);
                } else {
                    behavior.setState(behavior.state - 12, -1);
                }
            }
            break;
            case 16:
            case 17:
            case 18:
            case 19:
            behavior.step();
            if (behavior.finished) {
                // Combo chain per facing: 16 to 20 to 24 to 28, stepping on when attack is held at
                // the end of each animation. If attack is released, the group base is subtracted
                // to return to idle: 18 - 16 = 2.
                if (Input.isAttackPressed()) {
                    behavior.setState(behavior.state + 4, 1);
                } else {
                    behavior.setState(behavior.state - 16, -1);
                }
            }
            break;
            case 20:
            case 21:
            case 22:
            case 23:
            behavior.step();
            if (behavior.finished) {
                if (Input.isAttackPressed()) {
                    // Second link of the chain; 22 - 20 = 2 on release.
                    behavior.setState(behavior.state + 4, 1);
                } else {
                    behavior.setState(behavior.state - 20, -1);
                }
            }
            break;
            case 24:
            case 25:
            case 26:
            case 27:
            behavior.step();
            if (behavior.finished) {
                // Third link; 27 - 24 = 3 on release.
                if (Input.isAttackPressed()) {
                    behavior.setState(behavior.state + 4, 1);
                } else {
                    behavior.setState(behavior.state - 24, -1);
                }
            }
            break;
            case 28:
            case 29:
            case 30:
            case 31:
            behavior.step();
            if (behavior.finished) {
                if (Input.isAttackPressed()) {
                    // Holding attack at the end of 28–31 wraps to 16–19 (30 - 12 = 18), so the
                    // chain repeats for as long as attack is held at each end.
                    behavior.setState(behavior.state - 12, 1); // 回到连击第一段
                } else {
                    behavior.setState(behavior.state - 28, -1);
                }
            }
            break;
            case 32:
            case 33:
            case 34:
            case 35:
            behavior.step();
            if (behavior.finished) {
                // Kinds 12 and 9 move into path-based states 41 and 42. Other kinds keep their
                // state, but the path and direction below are still computed.
                if (kind == 12) {
                    behavior.setState(41, 1);
                } else if (kind == 9) {
                    behavior.setState(42, 1);
                }
                int targetX;
                int targetY;
                // Aims at targetAction when it is active. Otherwise the aim is 80 pixels ahead in
                // the facing, clamped to the map: facing 1 at y 50 gives -30, clamped to 0. Facing
                // 0 on a 480-pixel map at y 430 gives 510, clamped to 479.
                if (ActionManager.targetAction.active) {
                    targetX = ActionManager.targetAction.aimX;
                    targetY = ActionManager.targetAction.aimY;
                } else {
                    targetX = posX; // 默认目标X = 自身X
                    targetY = posY; // 默认目标Y = 自身Y
                    switch (direction) {
                        case 0: // 前进↓+80
                        targetY = posY + 80;
                        if (targetY >= TileMap.mapPixelHeight) {
                            targetY = TileMap.mapPixelHeight - 1;
                        }
                        break;
                        case 1: // 前进↑-80
                        targetY = posY - 80;
                        if (targetY < 0) {
                            targetY = 0;
                        }
                        break;
                        case 2: // 前进←-80
                        targetX = posX - 80;
                        if (targetX < 0) {
                            targetX = 0;
                        }
                        break;
                        case 3: // 前进→+80
                        targetX = posX + 80;
                        if (targetX >= TileMap.mapPixelWidth) {
                            targetX = TileMap.mapPixelWidth - 1;
                        }
                    }
                }
                // Plans a route for this unit toward the chosen point; states 41 and 42 then
                // follow it through pathFinder.move.
                ActionManager.pathFinder.findPath(this, targetX, targetY, 0, 6, 4);
                // dirX and dirY become the direction to the target scaled by 4096: dx 30, dy 40
                // and dist 50 give about 2458 and 3277.
                int dist = Util.distance(this.posX, this.posY, targetX, targetY);
                dirY = Util.roundDivide((targetY - posY) << 12, dist);
                dirX = Util.roundDivide((targetX - posX) << 12, dist);
            }
            break;
            case 36:
            case 37:
            case 38:
            case 39:
            behavior.step();
            // Kind 7 fires on frame 3: five projectiles from the player's position, each to a
            // point scattered around the aim.
            if (kind == 7) {
                if (behavior.frame == 3) {
                    int aimX = posX;
                    int aimY = posY;
                    if (ActionManager.targetAction.active) {
                        aimX = ActionManager.targetAction.aimX;
                        aimY = ActionManager.targetAction.aimY;
                    } else {
                        switch (direction) {
                            case 0: // 前进↓+80
                            aimY = posY + 80;
                            break;
                            case 1: // 前进↑-80
                            aimY = posY - 80;
                            break;
                            case 2: // 前进←-80
                            aimX = posX - 80;
                            break;
                            case 3: // 前进→+80
                            aimX = posX + 80;
                        }
                    }

                    // Offsets added to the aim point: {3, -10} sends a projectile to aimX + 3,
                    // aimY - 10.
                    int[][] ddp = {{10, 0}, {3, -10}, {-8, -6}, {-8, 6}, {3, 10}};
                    for (int i = 0; i < ddp.length; i++) {
                        Projectile effect = new Projectile("/E00", 35, 1, this.posX, this.posY, aimX + ddp[i][0], aimY + ddp[i][1]);
                        ActionManager.entities.add(effect);
                    }
                }
            } else if (this.kind == 8) {
                // Kind 8 fires on frame 2: three projectiles start at offsets arranged in an arc
                // on the facing side and all head for the same aim point.
                if (behavior.frame == 2) {
                    int aimX = this.posX;
                    int aimY = this.posY;
                    int[][] ddp = null;
                    if (direction == 1) {
                        ddp = new int[][]{{-20, -8}, {0, -20}, {20, -8}};
                        aimY = this.posY - 80;
                    } else if (direction == 0) {
                        ddp = new int[][]{{-20, 8}, {0, 20}, {20, 8}};
                        aimY = this.posY + 80;
                    } else if (direction == 2) {
                        ddp = new int[][]{{-8, 20}, {-20, 0}, {-8, -20}};
                        aimX = this.posX - 80;
                    } else if (direction == 3) {
                        ddp = new int[][]{{8, -20}, {20, 0}, {8, 20}};
                        aimX = this.posX + 80;
                    }

                    // An active target replaces the aim, but the start offsets still follow the
                    // facing.
                    if (ActionManager.targetAction.active) {
                        aimX = ActionManager.targetAction.aimX;
                        aimY = ActionManager.targetAction.aimY;
                    }
                    for (int i = 0; i < ddp.length; i++) {
                        Projectile effect = new Projectile("/E00", 28, 1, ddp[i][0] + this.posX, ddp[i][1] + this.posY, aimX, aimY);
                        ActionManager.entities.add(effect);
                    }
                }
            }
            // On finish, return to idle (state - 36) and start the kind's cooldown: slot 2 for
            // kind 7, slot 3 for kind 8.
            if (behavior.finished) {
                behavior.setState(behavior.state - 36, -1);
                if (kind == 7) {
                    this.actionCooldowns[2] = this.actionDelays[2];
                } else if (this.kind == 8) {
                    this.actionCooldowns[3] = this.actionDelays[3];
                }
            }
            break;
            case 40:
            // While pathFinder.mode is 0 the unit is moved along its path. When it reads 2, the
            // animation runs and, once finished, the unit returns to the idle state equal to its
            // facing.
            if (ActionManager.pathFinder.mode == 0) {
                ActionManager.pathFinder.move(this, false);
                // Sets active back to true, since states 41 and 42 clear it before entering state
                // 40.
                active = true;
            }
            if (ActionManager.pathFinder.mode == 2) {
                behavior.step();
                if (behavior.finished) {
                    behavior.setState(this.direction, -1);
                }
            }
            break;
            case 41:
            if (ActionManager.pathFinder.mode == 0) {
                ActionManager.pathFinder.move(this, false);
            }
            if (ActionManager.pathFinder.mode == 2) {
                behavior.step();
                // Sound 0 plays when the animation reaches frame 3.
                if (behavior.frame == 3) {
                    ActionManager.context.playSound(0);
                }
                if (behavior.finished) {
                    // advanceMove backs the unit out of a blocking overlap. An unchanged position
                    // means it was not blocked, so it goes straight to idle. Otherwise the path is
                    // reset to the new spot and state 40 completes the move. Both branches restart
                    // cooldown slot 0.
                    int oldX = posX;
                    int oldY = posY;
                    advanceMove(80);
                    if (oldX == posX && oldY == posY) {
                        behavior.setState(this.direction, -1);
                        actionCooldowns[0] = actionDelays[0];
                    } else {
                        ActionManager.pathFinder.findPath(this, posX, posY, 0, 6, 4);
                        active = false;
                        behavior.setState(40, 1);
                        actionCooldowns[0] = actionDelays[0];
                    }
                }
            }
            break;
            case 42:
            if (ActionManager.pathFinder.mode == 0) {
                ActionManager.pathFinder.move(this, false);
            }
            if (ActionManager.pathFinder.mode == 2) {
                behavior.step();
                if (behavior.frame == 3) {
                    ActionManager.context.playSound(0);
                }
                if (behavior.frame == 4) {
                    // All Tasks within 32 pixels, gathered before the fixed burst so extra effects
                    // can be placed on them.
                    Task[] targets = findTargets(32);
                    // Five in-place effects at fixed offsets around the player; start equals end
                    // for each.
                    for (int i = 0; i < shotOffsets.length; i++) {
                        Projectile effect = new Projectile("/E00", 4, 1, this.posX + shotOffsets[i][0], this.posY + shotOffsets[i][1],
                                this.posX + shotOffsets[i][0], this.posY + shotOffsets[i][1]);
                        ActionManager.entities.add(effect);
                    }
                    if (targets != null) {
                        // effectCount starts at 5 to count the five fixed shotOffsets effects.
                        // Extra effects go only on targets that no Projectile already hits, and they
                        // stop once the total reaches 9, so at most 4 are added.
                        int effectCount = 5;
                        for (int i = 0; i < targets.length; i++) {
                            // hasEffectOn scans every Projectile, including the five just added,
                            // so a target already covered by one gets no extra effect.
                            if (!hasEffectOn(targets[i])) {
                                Projectile effect = new Projectile("/E00", 4, 1, targets[i].posX, targets[i].posY, targets[i].posX, targets[i].posY);
                                ActionManager.entities.add(effect);
                                effectCount++;
                                // With six uncovered targets, effects go on the first four;
                                // effectCount then reaches 9 and the loop stops.
                                if (effectCount >= 9) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (behavior.finished) {
                    int oldX = posX;
                    int oldY = posY;
                    // Same recovery as state 41, but it restarts cooldown slot 1.
                    advanceMove(80);
                    if (oldX == posX && oldY == posY) {
                        behavior.setState(this.direction, -1);
                        actionCooldowns[1] = actionDelays[1];
                    } else {
                        ActionManager.pathFinder.findPath(this, posX, posY, 0, 6, 4);
                        active = false;
                        behavior.setState(40, 1);
                        actionCooldowns[1] = actionDelays[1];
                    }
                }
            }
            break;
            case 43:
            behavior.step();
            if (behavior.finished) {
                // When state 43 ends, targetAction2 is shown in state 1,
                // ActionManager.currentEntity is removed from the entity list, and the player goes
                // idle facing the stage's level when phase is 0, or the current map entry's facing
                // otherwise.
                ActionManager.targetAction2.active = true;
                ActionManager.targetAction2.behavior.setState(1, 1);
                ActionManager.entities.remove(ActionManager.currentEntity);
                final StageInfo info = StageInfo.find();
                if (info.phase == 0) {
                    behavior.setState(StageInfo.find().level, -1);
                } else {
                    final StageDef entry = GutMapTable.getCurrentEntry(StageInfo.find().count);
                    behavior.setState(entry.facing, -1);
                }
            }
            break;
        }
    }

    // 目标位置与地图或墙、门发生碰撞时返回 true
    private boolean isBlockedAt(final int destX, final int destY) {
        // Uses the boxes of the current animation frame, so the test follows the pose being drawn
        // rather than a fixed size.
        int image = behavior.map.anchorPoints[behavior.state][behavior.frame][0];
        int boxX = 0;
        int boxY = 0;
        int boxH = 0;
        int boxW = 0;
        if (behavior.map.partRects[image] != null) {
            for (int i = 0; i < behavior.map.partRects[image].length; i++) {
                boxX = behavior.map.partRects[image][i][0];
                boxY = behavior.map.partRects[image][i][1];
                boxW = behavior.map.partRects[image][i][2];
                boxH = behavior.map.partRects[image][i][3];
                // Each box is shifted to the candidate position; the first one the map reports as
                // blocked ends the search.
                if (ActionManager.map != null && ActionManager.map.isBlockedBy(new Rect(destX + boxX, destY + boxY, boxW, boxH))) {
                    return true;
                }
            }
        }
        // After the loop, the last box read is tested once more. With no boxes for the frame, this
        // is a zero-size rectangle at the destination.
        boolean inMap = ActionManager.map != null && ActionManager.map.isBlockedBy(new Rect(destX + boxX, destY + boxY, boxW, boxH));
        if (inMap) {
            return true;
        }
        // Walls and Gates are tested with collidesWith(this), which receives no candidate
        // coordinates.
        Node node = ActionManager.entities.chain.head;
        while (node != null) {
            if ((node.item instanceof Wall || node.item instanceof Gate) && node.item.collidesWith(this)) {
                return true;
            }
            node = node.next;
        }
        return false;
    }

    /**
     * Returns the nearest active Task within brange on the facing side (facing 1 needs posY at or
     * above the player's), skipping typeId 40001. For typeId 40000 distance is measured to the
     * hitbox centre, while the side test uses raw positions. The strict srange > dist keeps the
     * earlier entity on ties.
     */
    private Task findTarget(int brange) {
        int srange = Integer.MAX_VALUE;
        Node best = null;
        Node node = ActionManager.entities.chain.head;
        while (node != null) {
            if (node.item instanceof Task) {
                if (node.item.typeId == 40001) {
                    node = node.next;
                    continue;
                }
                if (!node.item.active) {
                    node = node.next;
                    continue;
                }
                int trX = node.item.posX;
                int trY = node.item.posY;
                if (node.item.typeId == 40000) {
                    Rect[] boxes = node.item.behavior.getHitboxes(trX, trY);
                    if (boxes != null) {
                        trX = boxes[0].x + (boxes[0].w >> 1);
                        trY = boxes[0].y + (boxes[0].h >> 1);
                    } else {
                        // Without hitboxes the point is taken 80 pixels above, the same aim
                        // update() uses for this type.
                        trY -= 80;
                    }
                }
                if (direction == 1) {
                    if (node.item.posY <= this.posY) {
                        int dist = Util.distance(this.posX, this.posY, trX, trY);
                        if (dist <= brange && srange > dist) {
                            srange = dist;
                            best = node;
                        }
                    }
                } else if (direction == 0) {
                    if (node.item.posY >= this.posY) {
                        int dist = Util.distance(this.posX, this.posY, trX, trY);
                        if (dist <= brange && srange > dist) {
                            srange = dist;
                            best = node;
                        }
                    }
                } else if (direction == 2) {
                    if (node.item.posX <= this.posX) {
                        int dist = Util.distance(this.posX, this.posY, trX, trY);
                        if (dist <= brange && srange > dist) {
                            srange = dist;
                            best = node;
                        }
                    }
                } else if (direction == 3) {
                    if (node.item.posX >= this.posX) {
                        int dist = Util.distance(this.posX, this.posY, trX, trY);
                        if (dist <= brange && srange > dist) {
                            srange = dist;
                            best = node;
                        }
                    }
                }
            }
            node = node.next;
        }
        return (best != null) ? ((Task) best.item) : null;
    }

    // 被阻挡时沿朝向反方向每次退 8 像素, 最多退 80
    private void advanceMove(final int moveDuration) {
        // Clears the step first, so a call that finds no block leaves stepX and stepY at 0. When
        // blocked, it backs off along -dirX/-dirY: dirX 4096 gives stepX -8. Three blocked steps
        // move the unit 24 pixels before it returns; if it is still blocked after ten, it stays 80
        // pixels back.
        stepX = 0;
        stepY = 0;
        if (isBlockedAt(this.posX, this.posY)) {
            int moved = 0;
            stepX = Util.roundDivide(-8 * dirX, 4096);
            stepY = Util.roundDivide(-8 * dirY, 4096);
            while (moved < 80) {
                moved += 8;
                moveBy(stepX, stepY);
                if (!isBlockedAt(posX, posY)) {
                    return;
                }
            }
        }
    }

    /**
     * Collects every Task within range of the player's position, active or not, measured to the
     * Task's position. Returns null rather than an empty array, which is why the caller checks for
     * null.
     */
    private Task[] findTargets(int range) {
        Vector v = new Vector();
        Node node = ActionManager.entities.chain.head;
        while (node != null) {
            if (node.item instanceof Task) {
                int dist = Util.distance(this.posX, this.posY, node.item.posX, node.item.posY);
                if (dist <= range) {
                    v.addElement(node.item);
                }
            }
            node = node.next;
        }
        if (v.size() > 0) {
            Task targets[] = new Task[v.size()];
            v.copyInto(targets);
            return targets;
        }
        return null;
    }

    /**
     * True when any Projectile in the shared entity list reports hitting t. It reads no instance
     * state, so it is static.
     */
    private static boolean hasEffectOn(final Task t) {
        Node node = ActionManager.entities.chain.head;
        while (node != null) {
            if ((node.item instanceof Projectile) && node.item.hits(t)) {
                return true;
            }
            node = node.next;
        }
        return false;
    }

    /**
     * For each active Task this unit hits, applies damage and a reaction chosen by t.type. Types
     * 0–6 get knockback and a hit state; types 7–9 add to a timer that triggers a special state.
     * Most branches spawn a short effect and damage text. It runs every tick, so a Task that stays
     * overlapped is hit again next tick.
     */
    private void updateEnemies() {
        Node node = ActionManager.entities.chain.head;
        while (node != null) {
            if (node.item instanceof Task) {
                Task t = (Task) node.item;
                if (hits(t) && t.active) {
                    int damage;
                    switch (t.type) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6: {
                            // A type 0–6 Task in states 24–27 takes no damage. Those are the
                            // states set below on a dead Task or one hit by a 28–31 attack, so it
                            // is not hit again while that animation plays.
                            if (t.behavior.state >= 24 && t.behavior.state <= 27) {
                                break;
                            }
                            // cooldown and shotCount are the player's own fields; damage comes
                            // from calcShotDamage using the player's current state.
                            cooldown = 5000;
                            shotCount++;
                            damage = calcShotDamage(t);
                            t.setHp(t.hp - damage);
                            Action tgt = t;
                            int dist = Util.distance(this.posX, this.posY, t.posX, t.posY);
                            // 击退方向
                            switch (tgt.type) {
                                case 0:
                                case 1:
                                case 2:
                                case 4:
                                case 6:
                                // Types 0, 1, 2, 4 and 6 at nonzero distance are pushed along the
                                // line from the player, and their facing is set by quadrant: a
                                // target to the right and above (x ≥, y ≤) gets 1. The break
                                // leaves the type switch.
                                if (dist > 0) {
                                    tgt.dirX = Util.roundDivide((tgt.posX - this.posX) << 12, dist);
                                    tgt.dirY = Util.roundDivide((tgt.posY - this.posY) << 12, dist);
                                    if (tgt.posX >= this.posX && tgt.posY <= this.posY) {
                                        tgt.direction = 1;
                                    } else if (tgt.posX >= this.posX && tgt.posY >= this.posY) {
                                        tgt.direction = 3;
                                    } else if (tgt.posX <= this.posX && tgt.posY <= this.posY) {
                                        tgt.direction = 0;
                                    } else if (tgt.posX <= this.posX && tgt.posY >= this.posY) {
                                        tgt.direction = 2;
                                    }
                                    break;
                                }
                                // At zero distance, one of two facings is picked from the player's
                                // facing, 13 of the 26 randomBelow values each, and a fixed
                                // diagonal push follows.
                                switch (this.direction) {
                                    case 0:
                                    tgt.direction = (Util.randomBelow(26) < 13) ? 2 : 3;
                                    break;
                                    case 1:
                                    tgt.direction = (Util.randomBelow(26) < 13) ? 1 : 0;
                                    break;
                                    case 2:
                                    tgt.direction = (Util.randomBelow(26) < 13) ? 2 : 0;
                                    break;
                                    case 3:
                                    tgt.direction = (Util.randomBelow(26) < 13) ? 1 : 3;
                                }
                                // Diagonal pushes with x magnitude 3547 and y magnitude 2048, on
                                // the same 4096 scale as other direction values.
                                switch (tgt.direction) {
                                    case 0:
                                    tgt.dirX = -3547;
                                    tgt.dirY = -2048;
                                    break;
                                    case 1:
                                    tgt.dirX = 3547;
                                    tgt.dirY = -2048;
                                    break;
                                    case 2:
                                    tgt.dirX = -3547;
                                    tgt.dirY = 2048;
                                    break;
                                    case 3:
                                    tgt.dirX = 3547;
                                    tgt.dirY = 2048;
                                }
                                break;
                                case 3:
                                case 5:
                                // Types 3 and 5 are pushed along the line. For player facings 0
                                // and 1, the facing flips only when -dY ≤ dX ≤ dY, so the target
                                // must be below within the diagonals. Facings 2 and 3 use the
                                // mirrored test on dX.
                                if (dist > 0) {
                                    tgt.dirX = Util.roundDivide((tgt.posX - this.posX) << 12, dist);
                                    tgt.dirY = Util.roundDivide((tgt.posY - this.posY) << 12, dist);
                                    int dX = tgt.posX - this.posX;
                                    int dY = tgt.posY - this.posY;
                                    switch (this.direction) {
                                        case 0:
                                        case 1:
                                        if ((-dY <= dX) && (dX <= dY)) {
                                            tgt.direction = (this.direction == 0) ? 1 : 0;
                                        }
                                        break;
                                        case 2:
                                        case 3:
                                        if ((-dX <= dY) && (dY <= dX)) {
                                            tgt.direction = (this.direction == 2) ? 3 : 2;
                                        }
                                    }
                                    break;
                                }
                                // At zero distance the target takes the facing opposite the
                                // player's, and the table pushes it the way the player faces:
                                // player facing 0 gives target facing 1 and dirY +4096.
                                switch (this.direction) {
                                    case 0:
                                    tgt.direction = 1;
                                    break;
                                    case 1:
                                    tgt.direction = 0;
                                    break;
                                    case 2:
                                    tgt.direction = 3;
                                    break;
                                    case 3:
                                    tgt.direction = 2;
                                }
                                switch (tgt.direction) {
                                    case 0:
                                    tgt.dirX = 0;
                                    tgt.dirY = -4096;
                                    break;
                                    case 1:
                                    tgt.dirX = 0;
                                    tgt.dirY = 4096;
                                    break;
                                    case 2:
                                    tgt.dirX = 4096;
                                    tgt.dirY = 0;
                                    break;
                                    case 3:
                                    tgt.dirX = -4096;
                                    tgt.dirY = 0;
                                }
                                break;
                            }
                            int textKind;
                            // The reaction state adds the target's new facing. A 28–31 attack
                            // sends it to 24+. A target already in 16–23 goes to 20+. States 41
                            // and 42 send it to 16+, and anything else to 12+. A dead target goes
                            // to 24+. For example, facing 2 after a plain hit gives state 14.
                            // textKind 1 marks the stronger reactions.
                            if (t.hp > 0) {
                                if (behavior.state >= 28 && behavior.state <= 31) {
                                    t.behavior.setState(24 + t.direction, 1);
                                    textKind = 1;
                                } else if (t.behavior.state >= 16 && t.behavior.state <= 23) {
                                    t.behavior.setState(20 + t.direction, 1);
                                    textKind = 1;
                                } else if (behavior.state != 41 && behavior.state != 42) {
                                    t.behavior.setState(12 + t.direction, 1);
                                    textKind = 0;
                                } else {
                                    t.behavior.setState(16 + t.direction, 1);
                                    textKind = 1;
                                }
                            } else {
                                t.behavior.setState(24 + t.direction, 1);
                                textKind = 0;
                            }
                            // The player's own bounds offset the damage text from the target's
                            // position.
                            Rect bounds = behavior.getBounds();
                            // Picks the effect type with randomBetween(7, 8); the effect lasts 20
                            // ticks.
                            int sType = Util.randomBetween(7, 8);
                            Projectile tp = new Projectile("/E00", sType, 1, t.posX, t.posY, t.posX, t.posY);
                            tp.lifetime = 20;
                            ActionManager.entities.add(tp);
                            FloatingText.add(new FloatingText(textKind, (t.posX - (bounds.w >> 1)), t.posY - bounds.h, damage));
                            break;
                        }
                        case 7: {
                            // A type 7 Task at hp 0 or below is deactivated instead of damaged.
                            // Each hit adds 5 to its timer, so the fourth hit reaches 20 and moves
                            // it to state 5 with levelUpPending set. A cooldown of -1 becomes 5000
                            // on a hit and returns to -1 when the timer fills.
                            if (t.hp <= 0) {
                                t.active = false;
                                break;
                            }
                            damage = calcShotDamage(t);
                            t.setHp(t.hp - damage);
                            if (t.cooldown == -1) {
                                t.cooldown = 5000;
                            }
                            t.timer += 5;
                            if (t.timer >= 20) {
                                t.timer = 0;
                                t.cooldown = -1;
                                t.behavior.setState(5, 1);
                                t.levelUpPending = true;
                            }
                            Rect bounds = behavior.getBounds();
                            int sType = Util.randomBetween(7, 8);
                            Action proj = new Projectile("/E00", sType, 1, t.posX, t.posY, t.posX, t.posY);
                            proj.lifetime = 20;
                            ActionManager.entities.add(proj);
                            FloatingText.add(new FloatingText(0, (t.posX - (bounds.w >> 1)), t.posY - bounds.h, damage));
                            break;
                        }
                        case 8: {
                            if (t.hp <= 0) {
                                t.active = false;
                                break;
                            }
                            damage = calcShotDamage(t);
                            t.setHp(t.hp - damage);
                            if (t.cooldown == -1) {
                                t.cooldown = 5000;
                            }
                            t.timer += 5;
                            // Type 8 works the same way with a threshold of 60, reached on the
                            // twelfth hit, and then takes state 8 plus the player's facing.
                            if (t.timer >= 60) {
                                t.timer = 0;
                                t.cooldown = -1;
                                t.behavior.setState(8 + direction, 1);
                            }
                            Rect bounds = behavior.getBounds();
                            int sType = Util.randomBetween(7, 8);
                            Action proj = new Projectile("/E00", sType, 1, t.posX, t.posY, t.posX, t.posY);
                            proj.lifetime = 20;
                            ActionManager.entities.add(proj);
                            FloatingText.add(new FloatingText(0, (t.posX - (bounds.w >> 1)), t.posY - bounds.h, damage));
                            break;
                        }
                        case 9: {
                            // Type 9 skips typeId 40001 and has a threshold of 100, reached on the
                            // twentieth hit. The new state depends on which side of the screen
                            // centre the player stands, and the 40001 entity gets a paired state
                            // of 12 or 13.
                            if (t.typeId == 40001) {
                                break;
                            }
                            if (t.hp <= 0) {
                                t.active = false;
                                break;
                            }
                            damage = calcShotDamage(t);
                            t.setHp(t.hp - damage);
                            if (t.cooldown == -1) {
                                t.cooldown = 5000;
                            }
                            t.timer += 5;
                            if (t.timer >= 100) {
                                t.timer = 0;
                                t.cooldown = -1;
                                if (posX >= (Screen.width >> 1)) {
                                    t.behavior.setState(5, 1);
                                    ActionManager.entities.find(40001).behavior.setState(12, 1);
                                } else {
                                    t.behavior.setState(6, 1);
                                    ActionManager.entities.find(40001).behavior.setState(13, 1);
                                }
                            }
                            // The effect and text go to the centre of the first hitbox, or near
                            // the screen centre when the Task has none.
                            Rect[] boxes = t.behavior.getHitboxes(t.posX, t.posY);
                            Rect baseRect;
                            if (boxes != null) {
                                baseRect = boxes[0];
                            } else {
                                baseRect = new Rect();
                                baseRect.x = (Screen.width >> 1);
                                baseRect.y = (Screen.height >> 1) - 80;
                            }
                            Action proj = new Projectile("/E00", Util.randomBetween(7, 8), 1, baseRect.x + (baseRect.w >> 1), baseRect.y + (baseRect.h >> 1),
                                    baseRect.x + (baseRect.w >> 1), baseRect.y + (baseRect.h >> 1));
                            proj.lifetime = 30;
                            ActionManager.entities.add(proj);
                            FloatingText.add(new FloatingText(0, baseRect.x, baseRect.y - 20, damage));
                            break;
                        }
                    }
                }
            }
            node = node.next;
        }
    }

    /**
     * Starts the unit at level 1: it places the unit, sets the state and frame, sets base stats of
     * 500 HP, 200 attack and 100 defense, derives the computed values, fills hp and energy, and
     * sets expToNext. gainExperience(0) stays below the level-1 requirement of 110, so no level is
     * gained.
     */
    public final void update(final int pX, final int pY, final int state, final int frame) {
        setPos(pX, pY);
        behavior.setState(state, frame);
        radius = 8;
        level = 1;
        baseMaxHp = 500;
        // Order matters: level and each base value must be set before the matching compute method
        // reads them.
        maxHp = computeMaxHp();
        setHp(maxHp);
        baseAttack = 200;
        attackPower = computeAttackPower();
        // Energy starts equal to attackPower; update() refills it from items once it falls below
        // 80% of that.
        setEnergy(attackPower);
        baseDefense = 100;
        defense = computeDefense();
        damageScale = 15;
        reach = 30;
        gainExperience(0);
        expToNext = getExpRequired();
    }

    /**
     * Base HP rises 5% per level, then each active effect ID adds its hpBonus percent, with
     * truncation at each step. Base 500 at level 1 gives 525; with bonuses summing to 20, 525 *
     * 120 / 100 = 630.
     */
    public final int computeMaxHp() {
        int i = (baseMaxHp * (100 + (level * 5))) / 100;
        int l2 = 0;
        for (int i1 = 0; i1 < AudioManager.effectIds.size(); i1++) {
            l2 += Balance.hpBonus(((Integer) AudioManager.effectIds.elementAt(i1)).intValue());
        }
        return ((i * (100 + l2)) / 100);
    }

    /**
     * Same scheme at 3% per level with energyBonus percentages: base 200 gives 206 at level 1 and
     * 260 at level 10.
     */
    public final int computeAttackPower() {
        int i = (baseAttack * (100 + (level * 3))) / 100;
        int l2 = 0;
        for (int i1 = 0; i1 < AudioManager.effectIds.size(); i1++) {
            l2 += Balance.energyBonus(((Integer) AudioManager.effectIds.elementAt(i1)).intValue());
        }
        return ((i * (100 + l2)) / 100);
    }

    /**
     * Same scheme at 3% per level with defenseBonus percentages: base 100 gives 103 at level 1.
     */
    public final int computeDefense() {
        int i = (baseDefense * (100 + (level * 3))) / 100;
        int l2 = 0;
        for (int i1 = 0; i1 < AudioManager.effectIds.size(); i1++) {
            l2 += Balance.defenseBonus(((Integer) AudioManager.effectIds.elementAt(i1)).intValue());
        }
        return ((i * (100 + l2)) / 100);
    }

    /**
     * grad is 0 up to level 28, then 1, 3, 6 for levels 29–31, and 5 * (level - 30) from 32 (level
     * 32 gives 10). At level 1: 4 * 1 * 14 / 5 = 11, plus 100000 / 1001 = 99, for 110.
     */
    public final int getExpRequired() {
        int i = getBaseExpGain();
        int grad = 0;
        if (this.level <= 28) {
            grad = 0;
        } else if (this.level == 29) {
            grad = 1;
        } else if (this.level == 30) {
            grad = 3;
        } else if (this.level == 31) {
            grad = 6;
        } else {
            grad = 5 * (level - 30);
        }
        return ((4 * (this.level + grad) * i) / 5) + (100000 / (1000 + (this.level * this.level)));
    }

    public final int getBaseExpGain() {
        // Level 1: 50 / 10 = 5 plus 100 / 11 = 9, for 14. Level 10: 95 / 10 = 9 plus 100 / 110 =
        // 0, for 9.
        return ((5 * (9 + level)) / 10) + (100 / (10 + (this.level * this.level)));
    }

    /**
     * Maps the player's current state to typeIndex 0–7 and stores that row's scale and bonus. The
     * result is computeDefense() * scale / 100 + bonus - target.getSkillBonus() + j, where j is 30
     * per upgradeLevels[3] only in state 41. Defense 103 in state 20 gives 103 * 112 / 100 = 115,
     * plus 45 = 160, minus the target's bonus.
     */
    private int calcShotDamage(final Task target) {
        int j = 0;
        int typeIndex;
        switch (behavior.state) {
            case 16:
            case 17:
            case 18:
            case 19:
            typeIndex = 1;
            break;
            case 20:
            case 21:
            case 22:
            case 23:
            typeIndex = 2;
            break;
            case 24:
            case 25:
            case 26:
            case 27:
            typeIndex = 3;
            break;
            case 28:
            case 29:
            case 30:
            case 31:
            typeIndex = 4;
            break;
            case 36:
            case 37:
            case 38:
            case 39:
            typeIndex = 5;
            break;
            case 41:
            j = AudioManager.upgradeLevels[3] * 30;
            typeIndex = 6;
            break;
            case 42:
            typeIndex = 7;
            break;
            default:
            typeIndex = 0;
            break;
        }
        this.damageScale = baseDamageScale[typeIndex]; // 按本次攻击分段映射取力量系数
        this.damageBonus = baseDamageBonus[typeIndex]; // 按本次攻击分段映射取固定增伤
        return (((computeDefense() * this.damageScale) / 100) + this.damageBonus - target.getSkillBonus() + j);
    }

    /**
     * Spends exp on as many levels as it covers; the requirement is read again each pass because
     * level changes. At level 60 it returns without passing the remainder on. Each level refills
     * HP, recomputes attack and defense, and every third level adds one to AudioManager.stepCount.
     * The leftover below the next requirement goes to Action.gainExperience.
     */
    public final void gainExperience(final int exp) {
        int en = exp;
        while (en >= getExpRequired()) {
            en -= getExpRequired();
            if (this.level >= 60) {
                return;
            }
            level++;
            maxHp = computeMaxHp();
            setHp(maxHp);
            attackPower = computeAttackPower();
            defense = computeDefense();
            if (level % 3 == 0) {
                AudioManager.stepCount++;
            }
            // The effect and text appear only in mode 1 with levelUpPending set. The flag is
            // cleared after the first level either way, so a gain of several levels shows them at
            // most once.
            if (ActionManager.mode == 1 && levelUpPending) {
                ActionManager.entities.add((new Projectile("/E00", 40, 1, this.posX, this.posY, this.posX, this.posY)));
                FloatingText.add((new FloatingText(3, ActionManager.player.posX, ActionManager.player.posY - ActionManager.player.behavior.getBounds().h, "\u5347\u7ea7\u4e86")));
            }
            levelUpPending = false;
        }
        super.gainExperience(en);
    }

    /**
     * Item 13 is used before item 12. One is consumed and HP rises by maxHp times its hpBonus
     * percent: maxHp 525 with bonus 30 adds 157. Nothing happens when neither item is held.
     */
    public final void useHealingItem() {
        int j = 0;
        if (AudioManager.itemCounts[13] > 0 || AudioManager.itemCounts[12] > 0) {
            j = (AudioManager.itemCounts[13] > 0) ? 13 : 12;
            ActionManager.context.audio.consumeItem((byte) j, 1);
            setHp(hp + ((maxHp * Balance.hpBonus(j)) / 100));
            Projectile proj = new Projectile("/E00", 1, 1, this.posX, this.posY, this.posX, this.posY);
            ActionManager.entities.add(proj);
        }

    }

    /**
     * Spends getSkillBonus(4) energy and heals that many percent of maxHp. With upgradeLevels[4]
     * at 2 the amount is 50, so energy drops by 50 and HP rises by half of maxHp.
     */
    public final void repairUnit() {
        int amount = getSkillBonus(4);
        setEnergy(energy - amount);
        setHp(hp + ((maxHp * amount) / 100));
        Action proj = new Projectile("/E00", 2, 1, this.posX, this.posY, this.posX, this.posY);
        ActionManager.entities.add(proj);
    }

    /**
     * A base value per skill plus 10 per level of the upgrade slot with the same index; IDs
     * outside 0–4 give 0. Skill 3 at upgrade level 1 gives 30.
     */
    public static int getSkillBonus(int skillId) {
        int val = 0;
        switch (skillId) {
            case 0:
            val = 50 + AudioManager.upgradeLevels[skillId] * 10;
            break;
            case 1:
            val = 40 + AudioManager.upgradeLevels[skillId] * 10;
            break;
            case 2:
            val = 50 + AudioManager.upgradeLevels[skillId] * 10;
            break;
            case 3:
            val = 20 + AudioManager.upgradeLevels[skillId] * 10;
            break;
            case 4:
            val = 30 + AudioManager.upgradeLevels[skillId] * 10;
            break;
        }
        return val;
    }

    /**
     * Base value scaled by the growth percent, plus a flat bonus, plus val per level of
     * upgradeLevels[upgradeId]; skillId and upgradeId index different tables. Base 100, growth 20,
     * bonus 5, val 10 and level 2 give 120 + 5 + 20 = 145.
     */
    public static int calcStat(int skillId, int upgradeId, int val) {
        return Projectile.baseValues[skillId] * (100 + Projectile.growth[skillId]) / 100 + Projectile.bonus[skillId] + val * AudioManager.upgradeLevels[upgradeId];
    }

}
