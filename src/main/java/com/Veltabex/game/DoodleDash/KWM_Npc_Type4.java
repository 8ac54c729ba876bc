/*
 * Runs an enemy that drops from the top of the screen onto the terrain and then walks, with
 * npcFlag as its state: 0 idle, 1 dropping, 2 walking, 3 falling into a gap, 4 breaking into chips
 * after a hit, and 5 waiting because its spawn x lies past the right screen edge. Each tick the
 * owner calls setNpcAppear, doNpc and showNpc, which dispatch on npcFlag to do/show pairs, while
 * the set* methods switch state. During the drop, yAppear serves as the fixed-point fall speed,
 * and appearRestT makes the NPC pause after landing before it walks.
 */
package com.Veltabex.game.DoodleDash;

public class KWM_Npc_Type4 extends KWM_Npc {

    private final int Type4_footOY = 20;	//脚的原点Y
    private final int downSPInc_FP = KWM_PUB.ToFPINT(0.8f);		//下落恒加速度
    KWM_Chip deadChip;	//死亡后的色块
    /**
     * Ticks left in the pause after landing; doNormal_Type4 neither animates nor moves the NPC
     * while this is above zero.
     */
    private int appearRestT = 0;

    KWM_Npc_Type4(KWM_Map mapPtrBuf) {
        mapPtr = mapPtrBuf;
        actF = new int[2];
        actT = new int[2];
        actN = new int[2];
        deadChip = new KWM_Chip(mapPtr, KWM_Inf_Npc.npc4Dead_Chip.length);
        init();
    }

    void init() {
        setType(4);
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
        setType4();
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
        // All three live states hurt the player, the drop included.
        if (npcFlag == 1 || npcFlag == 2 || npcFlag == 3) {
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
            setAppear_Type4();
            restT = KWM_PUB.Random(15) + 5;
        }
    }

    //设置怪物被击倒
    void setNpcHitDead() {
        setHitDead_Type4();
    }

    //行动怪物
    void doNpc() {
        if (npcFlag == 0) {
            return;
        }
        doNpc_Type4();
    }

    //显示怪物
    void showNpc() {
        if (npcFlag == 0) {
            return;
        }
        showNpc_Type4();
    }

    void setType4() {
        npcType = 4;
        width = 8;
        height = 8;
    }

    void doNpc_Type4() {
        switch (npcFlag) {
            case 1:
                doAppear_Type4();
                break;
            case 2:
                doNormal_Type4();
                break;
            case 3:
                doFall_Type4();
                break;
            case 4:
                doHitDead_Type4();
                break;
            case 5:
                doWait_Type4();
                break;
        }
    }

    /**
     * State 5 has no case, so a waiting NPC is not drawn.
     */
    void showNpc_Type4() {
        switch (npcFlag) {
            case 1:
                showAppear_Type4();
                break;
            case 2:
                showNormal_Type4();
                break;
            case 3:
                showFall_Type4();
                break;
            case 4:
                showHitDead_Type4();
                break;
        }
    }

    //设置出现在房顶的
    void setAppear_Type4(int xAppearBuf) {
        // Height is read at the current xAppear, which every caller has set equal to the argument;
        // if the height is non-zero or the spot is at or past the map end, xAppear stays as
        // passed.
        int hTemp = mapPtr.getHeight(KWM_PUB.ToFPINT(xAppear));
        int endSit = mapPtr.getMapEndXInt();
        // The animation counters are reset here because setAppear_Type4() does not reset them
        // itself.
        actF[0] = 0;
        actT[0] = 0;
        actN[0] = 0;
        xAppear = xAppearBuf;
        if (hTemp != 0 || xAppear >= endSit) {
            return;
        }
        int index = mapPtr.getSitCellFromX(KWM_PUB.ToFPINT(xAppear));
        if (index != mapPtr.getMapEndIndex()) {
            index++;
        }
        //地形块序号越界时回到第一块
        if (index >= KWM_Terrain.cellNumMax) {
            index = 0;
        }
        // If the next cell is the map end, the NPC is dropped; otherwise it lands 50 plus
        // Random(60) into that cell.
        if (index == mapPtr.getMapEndIndex()) {
            this.clrNpc();
        } else {
            xAppear = mapPtr.getTerrain().getX(index) + KWM_PUB.Random(60) + 50;
        }
    }

    void setAppear_Type4() {
        npcFlag = 1;
        xAppear = mapPtr.getMapBegX_Int() + 300 + KWM_PUB.Random(mapPtr.getMapEndXInt() - mapPtr.getMapBegX_Int() - 300);
        // For an off-screen spawn the gap snapping still runs, and setWait_Type4 then sets state 5
        // even if that call cleared the NPC, so doWait_Type4 repeats the check.
        if (xAppear > KWM_PUB.scrXMax + mapPtr.getMapBegX_Int()) {
            this.setAppear_Type4(xAppear);
            this.setWait_Type4();
        } else {
            // A 15-tick pause is armed for after landing; the drop starts at the screen top (yFP
            // 0) with no x speed.
            appearRestT = 15;
            setAppear_Type4(xAppear);
            xFP = KWM_PUB.ToFPINT(xAppear);
            yFP = 0;
            xIncFP = 0;
            switch (KWM_PUB.Random(2)) {
                case 0:
                    goHead = 0;
                    break;
                case 1:
                    goHead = 1;
                    break;
            }
            if (goHead == 0) {
                actPtr = KWM_Inf_Npc.npc4AppearL;
            } else {
                actPtr = KWM_Inf_Npc.npc4AppearR;
            }
            // yAppear now holds the fall speed and starts at zero.
            yAppear = 0;
        }
    }

    void doAppear_Type4() {
        if (npcFlag != 1) {
            return;
        }
        actT[0]++;
        // During the drop the frame advances every tick and loops.
        if (actT[0] > 0) {
            actT[0] = 0;
            actN[0]++;
        }
        if (actN[0] > actPtr.length - 1) {
            actN[0] = 0;
        }
        // The speed grows by downSPInc_FP each tick and y grows by the speed, so the first three
        // ticks add 0.8, 1.6 and 2.4, which is 4.8 in total.
        yAppear += downSPInc_FP;
        yFP += yAppear;
        int yTemp = KWM_PUB.getFP_Int(yFP) + Type4_footOY;
        int groundY = KWM_PUB.getFP_Int(mapPtr.fitY(xFP));
        // The NPC is still airborne while its feet are above the ground line, or when fitY gives
        // ground at zero or below; in that case x moves by the map's getIncX. Otherwise the feet
        // snap to the ground and walking starts.
        if (groundY > yTemp || groundY <= 0) {
            xFP += mapPtr.getIncX();
        } else {
            yFP = KWM_PUB.ToFPINT(groundY - Type4_footOY);
            // Landing smoke appears only when the ground line lies within the screen height.
            if (groundY > 0 && groundY < KWM_PUB.scrYMax) {
                mapPtr.simpleACT.addElement(KWM_PUB.getFP_Int(xFP) + KWM_PUB.getFP_Int(mapPtr.getIncX()), groundY - 8, KWM_Inf_Npc.npc4AppearSmoke, 3, KWM_Inf_Npc.npc4AppearSmoke.length - 1, 5, 1);
            }
            this.setNormal_Type4();
        }
        // Dropping below the bottom of the screen removes the NPC.
        if (KWM_PUB.getFP_Int(yFP) >= KWM_PUB.scrYMax) {
            this.clrNpc();
            return;
        }
    }

    void showAppear_Type4() {
        KWM_PUB.WriteACT(actPtr[actN[0]], KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int(), KWM_PUB.getFP_Int(yFP), 5);
    }

    void setNormal_Type4() {
        npcFlag = 2;
        if (goHead == 0) {
            // Leftward speed is a 1.5 base plus Random(1.5), then negated; rightward speed is a
            // 1.5 base plus Random(2.5), all in fixed point.
            xIncFP = KWM_PUB.ToFPINT(1.5f) + KWM_PUB.Random(KWM_PUB.ToFPINT(1.5f));
            actPtr = KWM_Inf_Npc.npc4Walk_L;
            xIncFP = -xIncFP;
        } else {
            xIncFP = KWM_PUB.ToFPINT(1.5) + KWM_PUB.Random(KWM_PUB.ToFPINT(2.5));
            actPtr = KWM_Inf_Npc.npc4Walk_R;
        }
        actF[0] = 0;
        actT[0] = 0;
        actN[0] = 0;
        return;
    }

    void doNormal_Type4() {
        // Counts down the landing pause; the terrain check below still runs every tick, so the NPC
        // can fall even while paused.
        if (appearRestT > 0) {
            appearRestT--;
        }
        if (appearRestT <= 0) {
            actT[0]++;
            if (actT[0] > 1) {
                actT[0] = 0;
                actN[0]++;
            }
            if (actN[0] > actPtr.length - 1) {
                actN[0] = 0;
            }
            xFP += xIncFP;
        }
        int hTemp = mapPtr.getHeight(xFP);
        if (hTemp > 0) {
            // Keeps the feet on the surface at scrYMax minus the height minus the foot offset of
            // 20; zero height starts a fall.
            yFP = KWM_PUB.ToFPINT(KWM_PUB.scrYMax - hTemp - Type4_footOY);
        } else {
            setFall_Type4();
        }
        int xTemp = KWM_PUB.getFP_Int(xFP + 30);
        int xMapTemp = mapPtr.getMapBegX_Int();
        // Removed once it has scrolled off the left by more than scrXOffset.
        if (xTemp < xMapTemp - KWM_PUB.scrXOffset) {
            this.clrNpc();
            return;
        }
    }

    void showNormal_Type4() {
        KWM_PUB.WriteACT(actPtr[actN[0]], KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int(), KWM_PUB.getFP_Int(yFP), 5);
    }

    void setFall_Type4() {
        npcFlag = 3;
        // The downward speed starts at one gravity step and grows by the same step each tick in
        // doFall_Type4.
        yIncFP = KWM_PUB.downIncFP;
    }

    void doFall_Type4() {
        actT[0]++;
        if (actT[0] > 1) {
            actT[0] = 0;
            actN[0]++;
        }
        if (actN[0] > actPtr.length - 1) {
            actN[0] = 0;
        }
        xFP += xIncFP;
        yFP += yIncFP;
        yIncFP += KWM_PUB.downIncFP;
        // Cleared once its y reaches the bottom of the screen.
        if (KWM_PUB.getFP_Int(yFP) >= KWM_PUB.scrYMax) {
            this.clrNpc();
        }
    }

    void showFall_Type4() {
        int xTemp = KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int();
        // Not drawn when it is more than 30 pixels past the right screen edge.
        if (xTemp > KWM_PUB.scrXMax + 30) {
            return;
        }
        KWM_PUB.WriteACT(actPtr[actN[0]], xTemp, KWM_PUB.getFP_Int(yFP), 5);
    }

    void setHitDead_Type4() {
        npcFlag = 4;
        setDeadChip();
        K_Media.soundPlay(8, 1);
    }

    void doHitDead_Type4() {
        // The chips advance in showHitDead_Type4, so this method only waits until all of them are
        // over.
        if (deadChip.isAllOver() == 1) {
            this.clrNpc();
        }
    }

    void showHitDead_Type4() {
        deadChip.doAndShow();
    }

    void setWait_Type4() {
        npcFlag = 5;
    }

    void doWait_Type4() {
        // Repeats the gap snapping each tick; once the NPC is still waiting and xAppear is short
        // of the map end, it is set on the ground and walks at once, with no drop and no pause.
        this.setAppear_Type4(xAppear);
        if (npcFlag == 5 && xAppear < mapPtr.getMapEndXInt()) {
            yAppear = KWM_PUB.scrYMax - mapPtr.getHeight(KWM_PUB.ToFPINT(xAppear));
            xFP = KWM_PUB.ToFPINT(xAppear);
            yFP = KWM_PUB.ToFPINT(yAppear - Type4_footOY);
            this.setNormal_Type4();
            appearRestT = 0;
        }
    }

    void setDeadChip() {
        // The chip origin is in screen coordinates.
        int x = KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int();
        int y = KWM_PUB.getFP_Int(yFP);
        int yASP = KWM_PUB.ToFPINT(1.3f);
        int xSP, ySP;
        for (int i = 0; i < deadChip.getSize(); i++) {
            // Horizontal speed is Random(3) with a random sign, vertical speed is upward with a
            // Random(15) magnitude, and 1.3 is the downward acceleration, all in fixed point.
            xSP = KWM_PUB.Random(KWM_PUB.ToFPINT(3));
            if (KWM_PUB.Random(2) == 0) {
                xSP = -xSP;
            }
            ySP = -KWM_PUB.Random(KWM_PUB.ToFPINT(15));
            deadChip.addElement(x, y, KWM_Inf_Npc.npc4Dead_Chip[i], 18, KWM_Inf_Npc.npc4Dead_Chip[i].length - 1, 5, 0, xSP, ySP, yASP);
        }
        // A smoke puff is added 30 pixels left of the chip origin.
        mapPtr.simpleACT.addElement(x - 30, y, KWM_Inf_Npc.npc1Dead_Smoke, 1, KWM_Inf_Npc.npc4Dead_Smoke.length - 1, 5, 0);
    }
}
