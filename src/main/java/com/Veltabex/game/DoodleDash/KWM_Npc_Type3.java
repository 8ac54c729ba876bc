/*
 * Runs one ground-walking enemy as a state machine kept in npcFlag: 0 idle, 1 appearing in place,
 * 2 walking on the terrain surface, 3 falling after walking into a gap, 4 breaking into chips
 * after a hit, and 5 waiting because its spawn x lies past the right screen edge. Each tick the
 * owner calls setNpcAppear, doNpc and showNpc, which dispatch on npcFlag to the matching do/show
 * pair, while the set* methods change state. Positions are kept in fixed point (xFP, yFP) in map
 * space and become screen x by subtracting the map's begin x when drawing.
 */
package com.Veltabex.game.DoodleDash;

public class KWM_Npc_Type3 extends KWM_Npc {

    private final int Type3_footOY = -23;	//脚的原点Y
    private final int downSPInc_FP = KWM_PUB.ToFPINT(0.8f);		//下落恒加速度
    KWM_Chip deadChip;	//死亡后的色块

    KWM_Npc_Type3(KWM_Map mapPtrBuf) {
        mapPtr = mapPtrBuf;
        // Only index 0 of the animation counter arrays is used in this class.
        actF = new int[2];
        actT = new int[2];
        actN = new int[2];
        // Sized by the chip table length, which setDeadChip walks with one entry per chip.
        deadChip = new KWM_Chip(mapPtr, KWM_Inf_Npc.npc3Dead_Chip.length);
        init();
    }

    void init() {
        setType(3);
        npcFlag = 0;
        xAppear = 0;
        yAppear = 0;
        xFP = 0;
        yFP = 0;
        yIncFP = 0;
        xIncFP = 0;
        deadChip.clrAll();
        // Random starting delay that setNpcAppear counts down before the first spawn.
        restT = KWM_PUB.Random(15);
    }

    void setType(int typeBuf) {
        setType3();
    }

    //可以被击中
    int isCanHit() {
        if (npcFlag == 1 || npcFlag == 2 || npcFlag == 3) {
            return 1;
        }
        return 0;
    }

    //是否能够伤害到角色
    int isCanHurtMan() {
        // Unlike isCanHit, this leaves out the appearing state 1, so the NPC can be shot while it
        // pops up but cannot yet hurt the player.
        if (npcFlag == 2 || npcFlag == 3) {
            return 1;
        }
        return 0;
    }

    //清除此怪物
    void clrNpc() {
        npcFlag = 0;
    }

    //设置怪物出现
    void setNpcAppear() {
        // Each call uses up one step of the delay; at zero the NPC spawns and a new delay of
        // Random(15)+5 calls is set.
        if (restT != 0) {
            restT--;
        } else {
            npcFlag = 1;
            setAppear_Type3();
            restT = KWM_PUB.Random(15) + 5;
        }
    }

    //设置怪物被击倒
    void setNpcHitDead() {
        setHitDead_Type3();
    }

    //行动怪物
    void doNpc() {
        if (npcFlag == 0) {
            return;
        }
        doNpc_Type3();
    }

    //显示怪物
    void showNpc() {
        if (npcFlag == 0) {
            return;
        }
        showNpc_Type3();
    }

    void setType3() {
        npcType = 3;
        width = 8;
        height = 8;
    }

    void doNpc_Type3() {
        switch (npcFlag) {
            case 1:
                doAppear_Type3();
                break;
            case 2:
                doNormal_Type3();
                break;
            case 3:
                doFall_Type3();
                break;
            case 4:
                doHitDead_Type3();
                break;
            case 5:
                doWait_Type3();
                break;
        }
    }

    /**
     * State 5 has no case, so a waiting NPC is not drawn.
     */
    void showNpc_Type3() {
        switch (npcFlag) {
            case 1:
                showAppear_Type3();
                break;
            case 2:
                showNormal_Type3();
                break;
            case 3:
                showFall_Type3();
                break;
            case 4:
                showHitDead_Type3();
                break;
        }
    }

    //设置出现在房顶的
    void setAppear_Type3(int xAppearBuf) {
        // Height is read at the current xAppear, which both callers have already set equal to the
        // argument; zero height means a gap with no ground.
        int hTemp = mapPtr.getHeight(KWM_PUB.ToFPINT(xAppear));
        int endSit = mapPtr.getMapEndXInt();
        xAppear = xAppearBuf;
        if (hTemp == 0 && xAppear < endSit) {
            int index = mapPtr.getSitCellFromX(KWM_PUB.ToFPINT(xAppear));
            if (index != mapPtr.getMapEndIndex()) {
                // Moves on to the next terrain cell unless this cell is already the map end.
                index++;
            }
            //地形块序号越界时回到第一块
            if (index >= KWM_Terrain.cellNumMax) {
                index = 0;
            }
            // With no further cell to stand on, the NPC is dropped; otherwise it goes 30 past that
            // cell's start plus Random of the cell's width.
            if (index == mapPtr.getMapEndIndex()) {
                this.clrNpc();
            } else {
                xAppear = mapPtr.getTerrain().getX(index) + KWM_PUB.Random(mapPtr.getTerrain().getWidth(index)) + 30;
            }
        }
    }

    void setAppear_Type3() {
        npcFlag = 1;
        actF[0] = 0;
        actT[0] = 0;
        actN[0] = 0;
        // Picks a world x at least 300 to the right of the map's left edge and short of the map
        // end.
        xAppear = mapPtr.getMapBegX_Int() + 300 + KWM_PUB.Random(mapPtr.getMapEndXInt() - mapPtr.getMapBegX_Int() - 300);
        // A spot past the right screen edge is not placed now; state 5 retries it each tick in
        // doWait_Type3.
        if (xAppear > KWM_PUB.scrXMax + mapPtr.getMapBegX_Int()) {
            this.setWait_Type3();
        } else {
            setAppear_Type3(xAppear);
            // Screen y grows downward, so the ground line is scrYMax minus the terrain height, and
            // the foot offset of -23 lifts the sprite origin above it. If the call above cleared
            // the NPC, these fields are still set, but nothing runs or draws while the flag is 0.
            yAppear = KWM_PUB.scrYMax - mapPtr.getHeight(KWM_PUB.ToFPINT(xAppear));
            xFP = KWM_PUB.ToFPINT(xAppear);
            yFP = KWM_PUB.ToFPINT(yAppear + Type3_footOY);
            goHead = KWM_PUB.Random(2);
            if (goHead == 0) {
                actPtr = KWM_Inf_Npc.npc3AppearL;
            } else {
                actPtr = KWM_Inf_Npc.npc3AppearR;
            }
        }
    }

    void doAppear_Type3() {
        if (npcFlag != 1) {
            return;
        }
        actT[0]++;
        // One frame every two ticks; after the last frame the index stays there and walking
        // starts, so a 6-frame clip takes 12 ticks.
        if (actT[0] > 1) {
            actT[0] = 0;
            actN[0]++;
        }
        if (actN[0] > actPtr.length - 1) {
            actN[0] = actPtr.length - 1;
            this.setNormal_Type3();
            return;
        }
    }

    void showAppear_Type3() {
        KWM_PUB.WriteACT(actPtr[actN[0]], KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int(), KWM_PUB.getFP_Int(yFP), 5);
    }

    void setNormal_Type3() {
        npcFlag = 2;
        if (goHead == 0) {
            // Leftward speed is a 0.5 base plus Random(1.5), both in fixed point, and is then
            // negated; rightward speed uses a 1.5 base plus Random(2.5).
            xIncFP = KWM_PUB.ToFPINT(0.5f) + KWM_PUB.Random(KWM_PUB.ToFPINT(1.5f));
            actPtr = KWM_Inf_Npc.npc3Walk_L;
            xIncFP = -xIncFP;
        } else {
            xIncFP = KWM_PUB.ToFPINT(1.5) + KWM_PUB.Random(KWM_PUB.ToFPINT(2.5));
            actPtr = KWM_Inf_Npc.npc3Walk_R;
        }
        actF[0] = 0;
        actT[0] = 0;
        actN[0] = 0;
        return;
    }

    void doNormal_Type3() {
        actT[0]++;
        if (actT[0] > 3) {
            actT[0] = 0;
            actN[0]++;
        }
        if (actN[0] > actPtr.length - 1) {
            actN[0] = 0;
        }
        xFP += xIncFP;
        // The ground height at the new x keeps the feet on the surface; zero height means the NPC
        // walked into a gap, so it starts falling and keeps its x speed.
        int hTemp = mapPtr.getHeight(xFP);
        if (hTemp > 0) {
            yFP = KWM_PUB.ToFPINT(KWM_PUB.scrYMax - hTemp + Type3_footOY);
        } else {
            setFall_Type3();
        }
        int xTemp = KWM_PUB.getFP_Int(xFP + 30);
        int xMapTemp = mapPtr.getMapBegX_Int();
        // Removed once it has scrolled off the left by more than scrXOffset.
        if (xTemp < xMapTemp - KWM_PUB.scrXOffset) {
            this.clrNpc();
            return;
        }
    }

    void showNormal_Type3() {
        KWM_PUB.WriteACT(actPtr[actN[0]], KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int(), KWM_PUB.getFP_Int(yFP), 5);
    }

    void setFall_Type3() {
        npcFlag = 3;
        // The downward speed starts at one gravity step.
        yIncFP = KWM_PUB.downIncFP;
        return;
    }

    void doFall_Type3() {
        actT[0]++;
        if (actT[0] > 3) {
            actT[0] = 0;
            actN[0]++;
        }
        if (actN[0] > actPtr.length - 1) {
            actN[0] = 0;
        }
        xFP += xIncFP;
        yFP += yIncFP;
        // Speed grows by downIncFP each tick, so fall distance grows quadratically.
        yIncFP += KWM_PUB.downIncFP;
        // Cleared once its y reaches the bottom of the screen.
        if (KWM_PUB.getFP_Int(yFP) >= KWM_PUB.scrYMax) {
            this.clrNpc();
        }
    }

    void showFall_Type3() {
        int xTemp = KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int();
        // Not drawn when it is more than 30 pixels past the right screen edge.
        if (xTemp > KWM_PUB.scrXMax + 30) {
            return;
        }
        KWM_PUB.WriteACT(actPtr[actN[0]], xTemp, KWM_PUB.getFP_Int(yFP), 5);
    }

    void setHitDead_Type3() {
        npcFlag = 4;
        setDeadChip();
        K_Media.soundPlay(8, 1);
    }

    void doHitDead_Type3() {
        // The chips move and draw in showHitDead_Type3 through doAndShow, so this method only
        // waits for all of them to finish.
        if (deadChip.isAllOver() == 1) {
            this.clrNpc();
            return;
        }
    }

    void showHitDead_Type3() {
        deadChip.doAndShow();
    }

    void setWait_Type3() {
        npcFlag = 5;
    }

    void doWait_Type3() {
        // Runs the gap snapping again on the stored x, which can clear the NPC when no cell
        // follows; the flag check then catches that. While xAppear is short of the map end, the
        // NPC is set on the ground and walks at once, with no appear animation.
        this.setAppear_Type3(xAppear);
        if (npcFlag == 5 && xAppear < mapPtr.getMapEndXInt()) {
            yAppear = KWM_PUB.scrYMax - mapPtr.getHeight(KWM_PUB.ToFPINT(xAppear));
            xFP = KWM_PUB.ToFPINT(xAppear);
            yFP = KWM_PUB.ToFPINT(yAppear + Type3_footOY);
            this.setNormal_Type3();
        }
    }

    void setDeadChip() {
        // Chips use screen coordinates, unlike the map-space xFP.
        int x = KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int();
        int y = KWM_PUB.getFP_Int(yFP);
        int yASP = KWM_PUB.ToFPINT(1.3f);
        int xSP, ySP;
        for (int i = 0; i < deadChip.getSize(); i++) {
            // Horizontal speed is Random(3) in fixed point with a random sign, and vertical speed
            // is negative (upward) with a Random(15) magnitude; yASP of 1.3 pulls every chip back
            // down.
            xSP = KWM_PUB.Random(KWM_PUB.ToFPINT(3));
            if (KWM_PUB.Random(2) == 0) {
                xSP = -xSP;
            }
            ySP = -KWM_PUB.Random(KWM_PUB.ToFPINT(15));
            deadChip.addElement(x, y, KWM_Inf_Npc.npc3Dead_Chip[i], 18, KWM_Inf_Npc.npc3Dead_Chip[i].length - 1, 5, 0, xSP, ySP, yASP);
        }
        // A smoke puff is added 30 pixels left of the chip origin.
        mapPtr.simpleACT.addElement(x - 30, y, KWM_Inf_Npc.npc3Dead_Smoke, 1, KWM_Inf_Npc.npc3Dead_Smoke.length - 1, 5, 0);
    }
}
