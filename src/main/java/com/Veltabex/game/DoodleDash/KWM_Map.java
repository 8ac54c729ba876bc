/*
 * Drives a horizontally scrolling stage built from a ring of terrain cells held by KWM_Terrain,
 * together with the player, enemies, two pickup boxes and the on-screen display. RunStage is the
 * entry loop: it opens the stage with gameStageBeg, then each frame calls either gameBegTraining
 * or normalRun, which move the actors, advance the map and draw everything through showMap before
 * WaitBLK waits for the next frame. When distance reaches 1000, gameUplevel runs gameStageOver and
 * gameStageBeg, which pick a new style and rebuild the stage through InitTerrain at a higher level
 * and speed. Positions and speeds are fixed-point values from KWM_PUB, converted with getFP_Int
 * before they are compared with cell coordinates. init_Beg or InitTerrain must run before
 * RunStage, because RunStage indexes the door tables with the style set there.
 */
package com.Veltabex.game.DoodleDash;

import android.view.KeyEvent;

class KWM_Map {
    /**
     * Number of whole units the map must scroll to add one to distance; pullMap converts it with
     * ToFPINT before subtracting it from the carry.
     */
    static final int DistanceScale = 20;
    /**
     * Return codes of RunStage: game over, reset chosen in the pause menu, and quit from the pause
     * menu or the back key.
     */
    static final int Exit_GameOver = 0;
    static final int Exit_Quit = 2;
    static final int Exit_Reset = 1;
    /**
     * Starting scroll speed is Level_pullXMin plus Level_pullXAdd times the level, so level 2
     * starts at the fixed-point form of 8 + 2 × 1.3 = 10.6.
     */
    static final int Level_pullXAdd = KWM_PUB.ToFPINT(1.3f);
    static final int Level_pullXMin = KWM_PUB.ToFPINT(8);
    /**
     * Results of isTouchCell: not down to the floor, landing on it, or below it at both positions.
     */
    static final int Touch_Fit = 0;
    static final int Touch_No = -1;
    static final int Touch_Shove = 1;
    /**
     * Static, so the record of styles used this round is shared by every map instance; getNewStyle
     * reads it and resets it.
     */
    static int[] stylePlayFlag = new int[5];
    private int distance;
    private int distanceCount;
    KWM_Foreground foreGroundPtr;
    private KWM_HighestScore highestScore;
    /**
     * Scroll speed added to mapBegX on each pullMap call, in fixed-point units and capped by
     * setIncX.
     */
    private int incX;
    private int level;
    private KWM_LifeBox lifeBoxPtr;
    private KWM_Man manPtr;
    private KWM_TreasureBox boxPtr;
    /**
     * Fixed-point x of the view's left edge on the terrain.
     */
    private int mapBegX;
    private int moveCount;
    private KWM_Npc[] npcPtr;
    private final int npcNumMax = 5;
    /**
     * Number of live enemies; InitTerrain fills only the first npcNumNow slots, and only those are
     * visited by the loops.
     */
    private int npcNumNow = 1;
    KWM_SimpleACTGroup simpleACT = new KWM_SimpleACTGroup(this, 10);
    private int style;
    /**
     * Zero until the tutorial is finished in RunStage; it selects Init_FirstGame and
     * pullMap_BegAndEnd, and InitTerrain does not clear it, only initTraining does.
     */
    private int training = 0;
    private KWM_Terrain terrain;

    /**
     * Style and level start at -1, meaning no style graphics are loaded, so FreeACT_Style does
     * nothing on the first InitTerrain. npcPtr slots stay null until InitTerrain fills them.
     */
    KWM_Map() {
        this.foreGroundPtr = new KWM_Foreground(this);
        this.highestScore = new KWM_HighestScore();
        this.terrain = new KWM_Terrain(this);
        this.manPtr = new KWM_Man(this);
        this.npcPtr = new KWM_Npc[npcNumMax];
        this.boxPtr = new KWM_TreasureBox(this);
        this.lifeBoxPtr = new KWM_LifeBox(this);
        this.level = -1;
        this.style = -1;
    }

    void FreeACT_Style() {
        // Style graphics live in ACT slot style + 1; the range check skips the -1 marker, and
        // setting style back to -1 keeps a second call from freeing the slot again.
        if (this.style < 255 && this.style >= 0) {
            KWM_PUB.FreeACT(this.style + 1);
            this.style = -1;
        }
    }

    void initTraining() {
        this.training = 0;
    }

    void replayStyleMid() {
        K_Media.PlayMusic(KWM_Inf_Stage.styleInf[this.style][5], true);
    }

    /**
     * Rebuilds the whole stage for a style and level. The old style's graphics are freed before
     * the new ones load into slot styleNew + 1, and style is set before the music and text lookups
     * that index styleInf with it.
     */
    void InitTerrain(int styleNew, int level) {
        FreeACT_Style();
        KWM_Main.c_lib.getGameCanvas().InitACT(styleNew + 1, R.raw.opeapp);
        this.style = styleNew;
        this.simpleACT.clrAll();

        K_Media.PlayMusic(KWM_Inf_Stage.styleInf[this.style][5], true);
        KWM_Main.c_lib.getGameCanvas().LoadText(KWM_Inf_Stage.styleInf[this.style][0], 0, 0);
        this.level = level;
        // setEmptyCellWidth, called below, reads incX, so the speed must be set first.
        setIncX(Level_pullXMin + (Level_pullXAdd * level));
        this.distance = 0;
        this.distanceCount = 0;
        this.mapBegX = 0;
        this.moveCount = 0;
        this.foreGroundPtr.init();
        if (this.training != 0) {
            this.terrain.Init(KWM_Inf_Stage.styleInf[this.style][2], setEmptyCellWidth());
        } else {
            this.terrain.Init_FirstGame(KWM_Inf_Stage.styleInf[this.style][2], setEmptyCellWidth());
        }
        this.manPtr.Init();
        // Enemy count grows with level: 3 at level 0, 4 at levels 1 and 2, 5 from level 3 up.
        if (level == 0) {
            this.npcNumNow = 3;
        } else if (level < 3) {
            this.npcNumNow = 4;
        } else {
            this.npcNumNow = 5;
        }
        if (this.npcNumNow > npcNumMax) {
            this.npcNumNow = npcNumMax;
        }
        // Every slot is cleared first so no enemy from a previous stage stays past npcNumNow.
        for (int i = 0; i < npcNumMax; i++) {
            this.npcPtr[i] = null;
        }
        for (int i = 0; i < this.npcNumNow; i++) {
            this.npcPtr[i] = KWM_Npc.getTypeNpc(this, KWM_Inf_Stage.styleInf[this.style][4]);
        }
        // Both boxes start at a random position offset from 1000; the life box holds one life
        // below level 2 and Random(2) + 1 lives after that.
        this.boxPtr.init(KWM_PUB.Random(12000) + 1000, 0);
        if (level < 2) {
            this.lifeBoxPtr.init(KWM_PUB.Random(11000) + 1000, 0, 1);
        } else {
            this.lifeBoxPtr.init(KWM_PUB.Random(11000) + 1000, 0, KWM_PUB.Random(2) + 1);
        }
        this.boxPtr.clrGetLifeFlag();
        this.lifeBoxPtr.clrGetLifeFlag();
    }

    void init_Upgrade(int tempStyle) {
        // never reuse the style that was just played
        if (tempStyle == this.style) {
            tempStyle++;
            if (tempStyle >= KWM_Inf_Terrain.getStyleAllNum()) {
                tempStyle -= KWM_Inf_Terrain.getStyleAllNum();
            }
        }
        // level rises before InitTerrain, so the new stage starts at a higher speed and with more
        // enemies.
        this.level++;
        InitTerrain(tempStyle, this.level);
    }

    /**
     * Starts a fresh game at level 0 in a random style, resetting the best-score marker, lives,
     * car and bullets before the terrain loads, then loads that style's door graphics into slot
     * tempStyle + 32, which gameStageBeg frees.
     */
    void init_Beg() {
        int tempStyle = KWM_PUB.Random(KWM_Inf_Terrain.getStyleAllNum());
        this.level = 0;
        this.highestScore.init();

        manPtr.initBegLife();
        manPtr.clrCar();
        manPtr.getBullet().initBullet_PlayFirst();
        InitTerrain(tempStyle, this.level);
        KWM_Main.c_lib.getGameCanvas().InitACT(tempStyle + 32, R.raw.opeapp);
    }

    /**
     * Clamps the speed to at most the fixed-point form of 60; lower values, negative ones
     * included, pass unchanged.
     */
    void setIncX(int x) {
        this.incX = x;

        if (this.incX > KWM_PUB.ToFPINT(60)) {
            this.incX = KWM_PUB.ToFPINT(60);
        }
    }

    /**
     * Returns the integer x where the last live cell ends. endIndex points one past the last cell,
     * so adding cellNumMax - 1 and wrapping steps back one place; with endIndex 0 the last cell is
     * cellNumMax - 1.
     */
    int getMapEndXInt() {
        int endI = this.terrain.endIndex + KWM_Terrain.cellNumMax - 1;
        if (endI >= KWM_Terrain.cellNumMax) {
            endI -= KWM_Terrain.cellNumMax;
        }
        return this.terrain.getX(endI) + this.terrain.getWidth(endI);
    }

    /**
     * Same wrap as getMapEndXInt, returning the index of the last live cell.
     */
    int getMapEndIndex() {
        int endI = this.terrain.endIndex + KWM_Terrain.cellNumMax - 1;
        if (endI >= KWM_Terrain.cellNumMax) {
            return endI - KWM_Terrain.cellNumMax;
        }
        return endI;
    }

    /**
     * Moves the view by an extra fixed-point amount without recycling cells or counting distance.
     */
    void pullMap_extra(int xIncFP) {
        this.mapBegX += xIncFP;
    }

    /**
     * Advances the view one frame: it scrolls by incX, recycles cells, raises the speed and counts
     * distance. Cell ends are compared with the view's left edge less scrXOffset, so a cell is
     * kept while any of it could still be drawn.
     */
    void pullMap() {
        int countEnd = (this.terrain.endIndex + KWM_Terrain.cellNumMax) - 1;
        if (countEnd >= KWM_Terrain.cellNumMax) {
            countEnd -= KWM_Terrain.cellNumMax;
        }
        this.mapBegX += this.incX;

        int xTemp = getMapBegX_Int() - KWM_PUB.scrXOffset;

        // recycle cells that scrolled past the left edge into new cells at the end of the ring
        // Cells are recycled while the leftmost one lies entirely left of the screen. The loop
        // stops before the last cell, so the ring never empties.
        for (int count = this.terrain.begIndex; count != countEnd && xTemp >= this.terrain.getX(count) + this.terrain.getWidth(count); count = this.terrain.begIndex) {

            this.terrain.begIndex++;
            if (this.terrain.begIndex >= KWM_Terrain.cellNumMax) {
                this.terrain.begIndex -= KWM_Terrain.cellNumMax;
            }

            // Past distance 900 the generator makes end-of-stage cells instead of normal terrain.
            if (this.distance > 900) {
                this.terrain.produceTerrain_BegAndEnd();
            } else {
                this.terrain.produceTerrain();
            }
            // The new cell is placed at endIndex before endIndex moves past it, which keeps
            // endIndex one past the last live cell.
            this.terrain.updateSit(this.terrain.endIndex);
            this.terrain.endIndex++;
            if (this.terrain.endIndex >= KWM_Terrain.cellNumMax) {
                this.terrain.endIndex -= KWM_Terrain.cellNumMax;
            }
        }
        // If adding incX would make the position negative, the stage is rebuilt in style 0 at
        // level 0.
        if (this.mapBegX + this.incX < 0) {

            InitTerrain(0, 0);
        }
        // moveCount is reset on every call, so the speed grows by 50 raw fixed-point units each
        // frame until setIncX caps it, and the gap width is recomputed to match.
        this.moveCount++;
        if (this.moveCount > 0) {
            setIncX(this.incX + 50);
            setEmptyCellWidth();
            this.moveCount = 0;
        }
        // Each DistanceScale whole units scrolled add one to distance, up to 1000. For example, if
        // the carry converts to 25, one point is added and 5 units stay in distanceCount.
        this.distanceCount += this.incX;
        while (KWM_PUB.getFP_Int(this.distanceCount) >= DistanceScale) {
            this.distanceCount -= KWM_PUB.ToFPINT(DistanceScale);
            if (this.distance < 1000) {
                this.distance++;
                // The best-run marker is shown once the total distance, counting 1000 per level,
                // reaches the recorded farthest run, provided that record is over 500 and the
                // marker's flag is still 0.
                if (this.distance + this.level * 1000 >= KWM_Result.getRunFarthest() && KWM_Result.getRunFarthest() > 500 && this.highestScore.getFlag() == 0) {
                    this.highestScore.setShow(getIncX() >> 1, KWM_Result.getRunFarthest());
                }
            }
        }
    }

    /**
     * The view stays at x 0 while updateSitAll gets the first cell's x less the integer part of
     * incX. Only end-of-stage terrain is generated, no distance is counted and the speed does not
     * change; mode is not read.
     */
    void pullMap_BegAndEnd(int mode) {
        int countEnd = (this.terrain.endIndex + KWM_Terrain.cellNumMax) - 1;
        if (countEnd >= KWM_Terrain.cellNumMax) {
            countEnd -= KWM_Terrain.cellNumMax;
        }
        this.mapBegX = 0;
        int xTemp = getMapBegX_Int() - KWM_PUB.scrXOffset;

        int count = this.terrain.begIndex;
        this.terrain.updateSitAll(this.terrain.getX(count) - KWM_PUB.getFP_Int(this.incX));

        while (count != countEnd && xTemp >= this.terrain.getX(count) + this.terrain.getWidth(count)) {

            this.terrain.begIndex++;
            if (this.terrain.begIndex >= KWM_Terrain.cellNumMax) {
                this.terrain.begIndex -= KWM_Terrain.cellNumMax;
            }
            this.terrain.produceTerrain_BegAndEnd();

            this.terrain.updateSit(this.terrain.endIndex);

            this.terrain.endIndex++;
            if (this.terrain.endIndex >= KWM_Terrain.cellNumMax) {
                this.terrain.endIndex -= KWM_Terrain.cellNumMax;
            }
            count = this.terrain.begIndex;
        }
        this.moveCount++;
        if (this.mapBegX + this.incX < 0) {

            InitTerrain(0, 0);
        }
    }

    /**
     * Draws the display. Hearts run leftward from x 460 every 26 pixels: a filled one for each
     * life, except the last one while the life box's gain effect runs, then gray ones up to
     * getMaxShowLife.
     */
    void showStageInf() {
        int tempX = 460;
        int tempY = 60;
        int tempDis = 26;
        int i = 0;
        while (i < this.manPtr.getLife()) {
            if (this.lifeBoxPtr.isGetlifeRunning() != 1 || i != this.manPtr.getLife() - 1) {

                KWM_PUB.WriteACT(R.drawable.act_infchar0b, tempX, tempY, 7);
            }
            tempX -= tempDis;
            i++;
        }
        while (i < this.manPtr.getMaxShowLife()) {
            KWM_PUB.WriteACT(R.drawable.act_heartgray00, tempX, tempY, 7);
            tempX -= tempDis;
            i++;
        }
        this.manPtr.showSubHeart();

        // The second row shows the total distance in 5 positions going leftward every 23 pixels
        // from x 437; each position gets a background, and positions at or past the count that
        // showNum returns get act_infchar00.
        tempX = 460;
        tempY = 30;
        tempDis = 23;
        KWM_PUB.WriteACT(R.drawable.act_infchar0d, tempX, tempY - 1, 6);
        tempX -= tempDis;
        int digitNum = KWM_PUB.showNum(KWM_Inf_Stage.distanceNum, this.distance + this.level * 1000, tempX, tempY, tempDis, 5, 7);

        for (i = 0; i < 5; i++) {
            KWM_PUB.WriteACT(R.drawable.act_infchar0c, tempX, tempY, 6);
            if (i >= digitNum) {
                KWM_PUB.WriteACT(R.drawable.act_infchar00, tempX, tempY, 7);
            }
            tempX -= tempDis;
        }
        KWM_PUB.WriteACT(R.drawable.act_infchar204, 30, tempY, 6);
    }

    /**
     * Draws back to front: score marker and thorns, then the cells on screen and the display, with
     * the foreground last so it covers the rest.
     */
    void showMap() {
        int countEnd = (this.terrain.endIndex + KWM_Terrain.cellNumMax) - 1;
        this.highestScore.showAct();
        this.terrain.getThorn().doAndShow();
        if (countEnd >= KWM_Terrain.cellNumMax) {
            countEnd -= KWM_Terrain.cellNumMax;
        }
        int xTemp = getMapBegX_Int();
        int count = this.terrain.begIndex;
        // Walks the ring from begIndex and stops at the last live cell or at the first cell
        // starting past scrXMax; the last cell itself is never drawn.
        while (count != countEnd && this.terrain.getX(count) - xTemp <= KWM_PUB.scrXMax) {
            this.terrain.cell[count].showCell(this.terrain.getX(count) - getMapBegX_Int(), KWM_PUB.scrYMax - this.terrain.getHeight(count), 2);
            count++;
            if (count >= KWM_Terrain.cellNumMax) {
                count = 0;
            }
        }
        showStageInf();

        this.foreGroundPtr.doAndShow();
    }

    /**
     * Returns the height of the cell whose span (x, x + width] holds the integer x, or -1 when
     * none does. All cellNumMax slots are scanned, not only the live range.
     */
    int getHeight(int xFP) {
        int xTemp = KWM_PUB.getFP_Int(xFP);
        for (int i = 0; i < KWM_Terrain.cellNumMax; i++) {
            if (xTemp > this.terrain.getX(i) && xTemp <= this.terrain.getX(i) + this.terrain.getWidth(i)) {
                return this.terrain.getHeight(i);
            }
        }
        return -1;
    }

    /**
     * Same search as getHeight, returning the slot index instead of the height.
     */
    int getSitCellFromX(int xFP) {
        int xTemp = KWM_PUB.getFP_Int(xFP);
        for (int i = 0; i < KWM_Terrain.cellNumMax; i++) {
            if (xTemp > this.terrain.getX(i) && xTemp <= this.terrain.getX(i) + this.terrain.getWidth(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares two fixed-point y values with the floor top under x, where screen y grows downward.
     * With a floor top of 300: y 295 gives Touch_No, y 305 with ly 298 gives Touch_Fit, and y 305
     * with ly 302 gives Touch_Shove.
     */
    int isTouchCell(int xFP, int yFP, int lyFP) {
        int floorH = KWM_PUB.scrYMax - getHeight(xFP);
        int yT = KWM_PUB.getFP_Int(yFP);
        int lyT = KWM_PUB.getFP_Int(lyFP);

        if (yT < floorH) {
            return Touch_No;
        }
        return lyT <= floorH ? Touch_Fit : Touch_Shove;
    }

    /**
     * Gap width follows the speed: integer incX times 9 plus 10, so a speed of 8 gives 82. The
     * value is stored in the terrain and also returned for InitTerrain.
     */
    int setEmptyCellWidth() {
        this.terrain.emptyCellWidth = (KWM_PUB.getFP_Int(this.incX) * 9) + 10;
        return this.terrain.emptyCellWidth;
    }

    /**
     * Tests the given rectangle against a 2 by 2 box at each live enemy, killing and counting
     * every one hit. Returns 1 when at least one was hit, else 0; nothing is hit once the player
     * has no life left.
     */
    int touchAllNpc(int x, int y, int w, int h) {
        int flag = 0;
        for (int i = 0; i < this.npcNumNow; i++) {
            if (this.npcPtr[i].isCanHit() == 1 && this.manPtr.getLife() > 0 && KWM_PUB.chkTouch(x, y, w, h, this.npcPtr[i].getX_Int(), this.npcPtr[i].getY_Int(), 2, 2) == 1 && this.npcPtr[i].isCanHit() == 1) {
                this.npcPtr[i].setNpcHitDead();
                KWM_Result.playKillAdd(1);
                flag = 1;
            }
        }
        return flag;
    }

    /**
     * Updates each enemy in turn. A flag of 0 marks an idle enemy, which only reappears while
     * distance is at most 920, so none appear near the end of the stage.
     */
    void doNpcAll() {
        for (int i = 0; i < this.npcNumNow; i++) {
            if (this.npcPtr[i].getNpcFlag() == 0) {
                if (this.distance <= 920) {
                    this.npcPtr[i].setNpcAppear();
                }
            } else {
                // An enemy dies either from the player's attack through chkHitNpc or from touching
                // the player's body, tested on a rectangle centred on the enemy; both count as a
                // kill.
                if (this.npcPtr[i].isCanHit() == 1 && this.manPtr.getLife() > 0 && this.manPtr.chkHitNpc(this.npcPtr[i].getX_Int(), this.npcPtr[i].getY_Int()) == 1 && this.npcPtr[i].isCanHit() == 1) {
                    this.npcPtr[i].setNpcHitDead();
                    KWM_Result.playKillAdd(1);
                }
                if (this.npcPtr[i].isCanHurtMan() == 1 && this.manPtr.getLife() > 0 && this.manPtr.chkTouchNPC(this.npcPtr[i].getX_Int() - (this.npcPtr[i].getWidth() >> 1), this.npcPtr[i].getY_Int() - (this.npcPtr[i].getHeight() >> 1), this.npcPtr[i].getWidth(), this.npcPtr[i].getHeight()) == 1 && this.npcPtr[i].isCanHit() == 1) {
                    this.npcPtr[i].setNpcHitDead();
                    KWM_Result.playKillAdd(1);
                }
            }
            // Movement and drawing run for every enemy, idle or not.
            this.npcPtr[i].doNpc();
            this.npcPtr[i].showNpc();
        }
    }

    /**
     * Draws enemies without moving or testing them; used while paused and during the stage-clear
     * animation.
     */
    void onlyShowNpcAll() {
        for (int i = 0; i < this.npcNumNow; i++) {
            this.npcPtr[i].showNpc();
        }
    }

    KWM_Npc[] getNpcGroup() {
        return this.npcPtr;
    }

    int getLevel() {
        return this.level;
    }

    int getStyle() {
        return this.style;
    }

    KWM_Terrain getTerrain() {
        return this.terrain;
    }

    int getIncX() {
        return this.incX;
    }

    int getMapBegX_Int() {
        return KWM_PUB.getFP_Int(this.mapBegX);
    }

    int getMapBegX_FP() {
        return this.mapBegX;
    }

    /**
     * Total run distance, 1000 per completed level plus the current stage, so level 2 at distance
     * 350 gives 2350.
     */
    int getDistanceTotal() {
        return (this.level * 1000) + this.distance;
    }

    KWM_TreasureBox getBox() {
        return this.boxPtr;
    }

    KWM_LifeBox getLifeBox() {
        return this.lifeBoxPtr;
    }

    /**
     * Tutorial frame: input, player update in mode 0 and pullMap_BegAndEnd scrolling; distance is
     * forced back to 0 so the tutorial adds nothing.
     */
    void gameBegTraining() {
        KWM_PUB.ReadTouch_Multi();
        KWM_Main.c_lib.getInput().ReadKeyBoard();
        KWM_Main.c_lib.getGameCanvas().ClearACT();

        this.manPtr.manDo(0);
        if (KWM_PUB.gameStopFlag == 0) {
            pullMap_BegAndEnd(0);
        }
        this.distance = 0;

        showMap();
    }

    /**
     * Normal frame. While paused, enemies are only drawn and the map does not move, but both boxes
     * still update and the scene is redrawn.
     */
    void normalRun() {
        KWM_PUB.ReadTouch_Multi();
        KWM_Main.c_lib.getInput().ReadKeyBoard();
        KWM_Main.c_lib.getGameCanvas().ClearACT();

        this.manPtr.manDo(1);
        if (KWM_PUB.gameStopFlag == 0) {

            doNpcAll();

            pullMap();

        } else {

            onlyShowNpcAll();
        }
        this.boxPtr.doAndShow();
        this.lifeBoxPtr.doAndShow();

        showMap();
    }

    /**
     * Clears the flag of each style counted by getStyleAllNum.
     */
    void clrStylePlayFlag() {
        for (int i = 0; i < KWM_Inf_Terrain.getStyleAllNum(); i++) {
            stylePlayFlag[i] = 0;
        }
    }

    void setStylePlayFlag(int i) {
        stylePlayFlag[i] = 1;
    }

    /**
     * Picks the next stage's style and marks it played. It starts at a random style, steps forward
     * past played styles with wraparound, and then steps past the current style.
     */
    int getNewStyle() {
        int tempStyle = KWM_PUB.Random(KWM_Inf_Terrain.getStyleAllNum());

        // once every style has been played, start a new round
        int all = 0;
        for (int i = 0; i < KWM_Inf_Terrain.getStyleAllNum(); i++) {
            all += stylePlayFlag[i];
        }
        if (all >= KWM_Inf_Terrain.getStyleAllNum()) {
            for (int i = 0; i < KWM_Inf_Terrain.getStyleAllNum(); i++) {
                stylePlayFlag[i] = 0;
            }
        }
        // Up to getStyleAllNum steps, enough to go round the ring once; with 5 styles, styles 1
        // and 2 played and a random start of 1, it settles on 3.
        for (int i = 0; i < KWM_Inf_Terrain.getStyleAllNum(); i++) {
            if (stylePlayFlag[tempStyle] != 0) {
                tempStyle++;
                if (tempStyle >= KWM_Inf_Terrain.getStyleAllNum()) {
                    tempStyle = 0;
                }
            }
        }
        // If the choice matches the current style, the next one is taken, wrapping to 0 past the
        // last style.
        if (tempStyle == this.style) {
            tempStyle++;
        }
        if (tempStyle >= KWM_Inf_Terrain.getStyleAllNum()) {
            tempStyle = 0;
        }
        stylePlayFlag[tempStyle] = 1;

        return tempStyle;
    }

    /**
     * Stage-clear animation, run as its own loop with its own WaitBLK. The scene keeps scrolling
     * while the last argument for the level-cleared image rises from 0 to 1 by 0.1 per frame, and
     * after 61 frames two doors slide in 20 pixels a frame.
     */
    void gameStageOver() {
        int time = 0;
        int doorF = 0;
        int doorT = 0;
        int doorX = 0;
        int doorSp = 20;

        int styleNew = getNewStyle();

        float levelClearedN = 0.0f;
        float levelClearedN_Inc = 0.1f;

        KWM_Main.c_lib.getGameCanvas().InitACT(styleNew + 32, R.raw.opeapp);

        KWM_Main.c_lib.WaitBLK();
        while (true) {
            KWM_Main.c_lib.getInput().ReadKeyBoard();

            KWM_Main.c_lib.getGameCanvas().ClearACT();

            this.manPtr.manDo(0);
            onlyShowNpcAll();

            pullMap();
            showMap();

            KWM_PUB.WriteACT(R.drawable.act_levelcleared00, 240, 160, 7, 1.0f, levelClearedN);
            // The left door is at doorX - 192 and the right one at 672 - doorX, so at doorX 288
            // they sit at 96 and 384, the closed positions RunStage draws.
            KWM_PUB.WriteACT(KWM_Inf_Terrain.styleAll_Door[styleNew][0], (doorX - 48) - 144, 160, 7);
            KWM_PUB.WriteACT(KWM_Inf_Terrain.styleAll_Door[styleNew][1], 480 - ((doorX - 144) - 48), 160, 7);

            levelClearedN += levelClearedN_Inc;
            if (levelClearedN > 1.0f) {
                levelClearedN = 1.0f;
            }
            if (doorT++ > 60) {
                doorX += doorSp;
            }
            // doorX goes 20, 40, … 280, 300, so after 15 moves it is clamped to 288.
            if (doorX >= 288) {
                doorF = 1;
                doorX = 288;
            }

            KWM_Main.c_lib.WaitBLK();

            // Once the doors are closed, 22 more frames pass before the stage is rebuilt in the
            // new style at the next level.
            if (doorF == 1) {
                if (time++ > 20) {
                    init_Upgrade(styleNew);
                    return;
                }
            }
        }
    }

    /**
     * Opens the doors on the current style: from doorX 288 they move 20 pixels a frame, and the
     * loop ends once doorX is 0 or below (15 frames) or after about 100 frames. Slot style + 32 is
     * freed afterwards, so the door graphics must be loaded again before the next call.
     */
    void gameStageBeg() {
        int time = 0;
        int doorX = 288;
        int doorSp = 20;

        System.gc();
        while (true) {
            KWM_Main.c_lib.getInput().ReadKeyBoard();

            KWM_Main.c_lib.getGameCanvas().ClearACT();
            this.manPtr.manDo(0);

            // Before the tutorial ends the map uses pullMap_BegAndEnd, so the view stays at x 0.
            if (KWM_PUB.gameStopFlag == 0) {
                if (this.training == 0) {
                    pullMap_BegAndEnd(0);
                } else {
                    pullMap();
                }
            }
            showMap();
            KWM_PUB.WriteACT(KWM_Inf_Terrain.styleAll_Door[this.style][0], (doorX - 144) - 48, 160, 7);
            KWM_PUB.WriteACT(KWM_Inf_Terrain.styleAll_Door[this.style][1], 480 - ((doorX - 144) - 48), 160, 7);
            doorX -= doorSp;
            if (doorX <= 0) {
                break;
            }
            KWM_Main.c_lib.WaitBLK();
            if (time++ > 100) {
                break;
            }
        }
        KWM_PUB.FreeACT(this.style + 32);
    }

    void gameUplevel() {
        gameStageOver();
        gameStageBeg();
    }

    /**
     * Main stage loop returning one of the Exit_ codes. stageStep 0 is the tutorial, 1 is normal
     * play, and 2 is a level-up, handled after the frame's WaitBLK, which puts play back at step
     * 1.
     */
    int RunStage() {
        KWM_Button stopBtn = new KWM_Button();
        // The button covers the same top-left area that chkTouchDown tests below for pausing.
        stopBtn.init(-100, 0, 160, 160, 1);
        stopBtn.clrTouchPr();
        int stageStep = 1;
        int exitFlag = -1;
        int firstGameButtonFlag = 0;

        if (this.training == 0) {
            stageStep = 0;
        }
        this.manPtr.initBegLife();

        this.manPtr.getBullet().setType(KWM_Bullet._Type_Shot);
        System.gc();
        KWM_Main.c_lib.getGameCanvas().ClearACT();
        // Closed doors are drawn before the view opens, then gameStageBeg slides them apart.
        KWM_PUB.WriteACT(KWM_Inf_Terrain.styleAll_Door[this.style][0], 96, 160, 7);
        KWM_PUB.WriteACT(KWM_Inf_Terrain.styleAll_Door[this.style][1], 384, 160, 7);
        KWM_Main.c_lib.WaitBLK();
        KWM_Main.c_lib.ViewOpen(32);
        // The current style counts as played, so getNewStyle avoids it this round.
        clrStylePlayFlag();
        setStylePlayFlag(this.style);

        gameStageBeg();

        while (true) {
            switch (stageStep) {
                case 0:
                    gameBegTraining();

                    // training ends once both the jump and the fire button have been pressed
                    if (this.manPtr.getJumpButton().isPress) {
                        firstGameButtonFlag |= 1;
                    }
                    if (this.manPtr.getFireButton().isPress) {
                        firstGameButtonFlag |= 2;
                    }
                    if ((firstGameButtonFlag & 3) == 3) {

                        this.manPtr.getJumpButton().clrAutoPrFlag();
                        this.manPtr.getFireButton().clrAutoPrFlag();
                        this.training = 1;
                        this.terrain.produceBegAndEndToNor();

                        stageStep = 1;
                    } else {
                        // Each button not yet pressed is auto-pressed and has its hint drawn; once
                        // it has been pressed, its auto flag is cleared.
                        if ((firstGameButtonFlag & 1) == 0) {

                            this.manPtr.getJumpButton().setAutoPrFlag();
                            KWM_PUB.WriteACT(R.drawable.act_helpchar00, 140, 290, 7);
                        } else {
                            this.manPtr.getJumpButton().clrAutoPrFlag();
                        }
                        if ((firstGameButtonFlag & 2) == 0) {

                            this.manPtr.getFireButton().setAutoPrFlag();
                            KWM_PUB.WriteACT(R.drawable.act_helpchar01, 340, 290, 7);
                        } else {
                            this.manPtr.getFireButton().clrAutoPrFlag();
                        }
                    }
                    break;
                case 1:
                    normalRun();

                    // A fall in easy mode with lives left only puts the player back; any other
                    // death ends the game with the music stopped.
                    if (this.manPtr.isDead() == KWM_Man._Dead_Fall || this.manPtr.isDead() == KWM_Man._Dead_Over) {
                        if (this.manPtr.isDead() != KWM_Man._Dead_Fall || this.manPtr.getLife() <= 0 || KWM_PUB.gameMode != KWM_PUB._GameEasyMode) {
                            this.manPtr.getBullet().setType(KWM_Bullet._Type_Shot);
                            K_Media.mediaStop(KWM_Inf_Stage.styleInf[this.style][5]);
                            System.gc();
                            return Exit_GameOver;
                        }
                        this.manPtr.resetManSit();
                    }
                    // Reaching distance 1000 ends the stage; pullMap never lets distance pass
                    // 1000.
                    if (this.distance >= 1000) {
                        stageStep = 2;
                    }
                    break;
                default:
                    break;
            }

            this.simpleACT.doAndShow();

            if (KWM_PUB.gameStopFlag == 1) {
                KWM_Main.menuAll.pauseCloudAct(7);

                exitFlag = KWM_Main.menuAll.pauseMenu();

                // Pause menu result: 0 resumes, 1 resets, anything else quits; a negative result
                // keeps the menu open.
                if (exitFlag >= 0) {
                    if (exitFlag == 0) {
                        exitFlag = -1;
                    } else if (exitFlag == 1) {
                        exitFlag = Exit_Reset;
                    } else {
                        exitFlag = Exit_Quit;
                    }
                    KWM_PUB.gameStopFlag = 0;

                    KWM_Main.menuAll.pauseMenuRelease();
                }
            }
            // An app pause or a touch in the top-left area pauses the game; while already paused
            // these do nothing more.
            if (KWM_Main.AppOnPauseFlag == 1 || KWM_PUB.chkTouchDown(-100, 0, 160, 160)) {
                if (KWM_Main.AppOnPauseFlag == 1) {
                    KWM_Main.AppOnPauseFlag = 0;
                }
                if (KWM_PUB.gameStopFlag == 0) {
                    KWM_PUB.gameStopFlag = 1;
                    KWM_Main.menuAll.pauseMenuInit();
                }
            }
            KWM_Main.c_lib.WaitBLK();

            if (stageStep == 2) {

                K_Media.mediaStop();

                gameUplevel();
                stageStep = 1;
                System.gc();
            }
            // The back key toggles pause. Pressing it while already paused quits the stage.
            if (KWM_Main.c_lib.getInput().CHKUpKey(KeyEvent.KEYCODE_BACK)) {
                if (KWM_PUB.gameStopFlag == 0) {
                    KWM_PUB.gameStopFlag = 1;
                    KWM_Main.menuAll.pauseMenuInit();
                } else {
                    exitFlag = Exit_Quit;
                    KWM_PUB.gameStopFlag = 0;
                    KWM_Main.menuAll.pauseMenuRelease();
                }
            }
            // exitFlag stays -1 during play and after a resume.
            if (exitFlag >= 0) {
                return exitFlag;
            }
        }
    }

    /**
     * Returns the fixed-point y of the floor top under x, or -1 when x lies outside the live span
     * (mapBX, mapEX]. Over a gap, where height is not positive, it uses the height at a random x
     * within the next cell; a gap at the last cell gives -1.
     */
    int fitY(int xFP) {
        int result = -1;
        int xTemp = KWM_PUB.getFP_Int(xFP);

        int mapBX = getMapBegX_Int();
        int mapEX = getMapEndXInt();
        int mapEndI = getMapEndIndex();

        int hTemp = getHeight(xFP);
        if (xTemp <= mapEX && xTemp > mapBX) {
            if (hTemp > 0) {
                result = KWM_PUB.ToFPINT(KWM_PUB.scrYMax - hTemp);
            } else {
                // over a gap: use the height of the next cell
                int index = getSitCellFromX(xFP);
                if (index != mapEndI) {
                    index++;
                    if (index >= KWM_Terrain.cellNumMax) {
                        index = 0;
                    }
                    hTemp = getHeight(KWM_PUB.ToFPINT(getTerrain().getX(index) + KWM_PUB.Random(getTerrain().getWidth(index))));
                    result = KWM_PUB.ToFPINT(KWM_PUB.scrYMax - hTemp);
                }
            }
        }
        return result;
    }
}
