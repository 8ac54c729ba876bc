/*
 * Drives one ground enemy through a state machine held in npcFlag: 0 inactive, 1 appearing
 * animation, 2 walking on the terrain, 3 falling through a gap, 4 burst into debris after a hit, 5
 * waiting for a spawn spot. setNpcAppear counts restT down and then spawns it. doNpc advances the
 * current state and showNpc draws it, and both do nothing while npcFlag is 0. xFP and yFP are Q14
 * fixed-point map positions, and drawing turns x into screen x by subtracting the map's start x. y
 * grows downward, so ground height h puts the feet at scrYMax - h.
 */
package com.Veltabex.game.DoodleDash;

public class KWM_Npc_Type5 extends KWM_Npc{
	/**
	 * Debris for the hit state, sized to the number of chip animations so that each animation gets
	 * one slot.
	 */
	KWM_Chip deadChip;
	
	private final int Type5_footOY = 0;
	/**
	 * The body centre sits 23 units above the feet, since smaller y is higher; setDeadChip and
	 * getY_Int both use it.
	 */
	private final int Type5_MidOY = Type5_footOY - 23;
	private final int downSPInc_FP = KWM_PUB.ToFPINT(0.8f);
	
	/////////////////////////////////////////////////
	KWM_Npc_Type5(KWM_Map map){
		super();
		mapPtr = map;
		actF = new int[2];
		actT = new int[2];
		actN = new int[2];
		deadChip = new KWM_Chip(mapPtr, KWM_Inf_Npc.npc5Dead_Chip.length);
		init();
	}
	/////////////////////////////////////////////////
	void init(){
		setType(5);
		npcFlag = 0;
		xAppear = 0;
		yAppear = 0;
		xFP = 0;
		yFP = 0;
		yIncFP = 0;
		xIncFP = 0;
		deadChip.clrAll();
		// Random first spawn delay of 0 to 14 setNpcAppear calls.
		restT = KWM_PUB.Random(15);
	}
	/////////////////////////////////////////////////
	void setType(int type){
		setType5();
	}
	/////////////////////////////////////////////////
	int isCanHit(){ 
		// States 1 to 3 can be hit; states 4 and 5 cannot.
		return (npcFlag == 1 || npcFlag == 2 || npcFlag == 3)? 1 : 0; 
	}
	int isCanHurtMan(){
		// Only walking or falling hurts the player, so the appearing animation is harmless.
		return (npcFlag == 2 || npcFlag == 3)? 1 : 0; 
	}
	//////////////////////////////////////////////
	void clrNpc(){
		npcFlag = 0;
	}
	/////////////////////////////////////////////////
	void setNpcAppear(){
		if(restT != 0)
			restT--;
		else{
			npcFlag = 1;
			setAppear_Type5();
			// Delay before the next spawn, 5 to 19 calls.
			restT = 5 + KWM_PUB.Random(15);
		}
	}
	void setNpcHitDead(){
		setHitDead_Type5();
	}
	void doNpc(){
		if(npcFlag != 0)
			doNpc_Type5();
	}
	void showNpc(){
		if(npcFlag != 0)
			showNpc_Type5();
	}
	/////////////////////////////////////////////////
	void setType5(){
		npcType = 5;
		width = 8;
		height = 8;
	}
	void doNpc_Type5(){
		switch(npcFlag){
		case 1: //出現
			doAppear_Type5();
			break;
		case 2: //正常得に動く
			doNormal_Type5();
			break;
		case 3: //落下する
			doFall_Type5();
			break;
		case 4: //倒された
			doHitDead_Type5();
			break;
		case 5: //出現待ち
			doWait_Type5();
		default:
			break;
		}	
	}
	void showNpc_Type5(){
		switch(npcFlag){
		case 1: //出現
			showAppear_Type5();
			break;
		case 2: //正常得に動く
			showNormal_Type5();
			break;
		case 3: //落下する
			showFall_Type5();
			break;
		case 4: //倒された
			showHitDead_Type5();
			break;
		default:
			break;
		}	
	}

	/**
	 * Moves a spawn x that lands on a gap (height 0) into the following terrain cell, wrapping the
	 * index at cellNumMax. The new x is the cell's x plus a random offset within its width plus
	 * 30; if that cell is the map's end cell, the NPC is cleared instead.
	 */
	void setAppear_Type5(int xAppear_Buf){
		int hTemp;
		int index;
		int endSit;
		
		hTemp = mapPtr.getHeight(KWM_PUB.ToFPINT(xAppear));
		endSit = mapPtr.getMapEndXInt();
		xAppear = xAppear_Buf;
		if(hTemp == 0 && xAppear < endSit){
			index = mapPtr.getSitCellFromX(KWM_PUB.ToFPINT(xAppear));
			if(index != mapPtr.getMapEndIndex())
				index++;
			if(index >= KWM_Terrain.cellNumMax)
				index = 0;
			if(index == mapPtr.getMapEndIndex())
				clrNpc();
			else
				xAppear = mapPtr.getTerrain().getX(index) + KWM_PUB.Random(mapPtr.getTerrain().getWidth(index)) + 30;
		}	
	}
	void setAppear_Type5(){
		npcFlag = 1;
		actF[0] = 0;
		actT[0] = 0;
		actN[0] = 0;
		
		// Spawn x is at least 300 past the map start and below the map end. For example, start
		// 1000 and end 2000 give 1300..1999, and with scrXMax 480 anything above 1480 is off
		// screen and goes to the wait state.
		xAppear = mapPtr.getMapBegX_Int() + 300 + KWM_PUB.Random(mapPtr.getMapEndXInt() - mapPtr.getMapBegX_Int() - 300);		
		if(xAppear > KWM_PUB.scrXMax + mapPtr.getMapBegX_Int()) //画面内に指定できなければ次のステージで出現させる
			setWait_Type5();
		else{		
			setAppear_Type5(xAppear);
			yAppear = KWM_PUB.scrYMax - mapPtr.getHeight(KWM_PUB.ToFPINT(xAppear));
			xFP = KWM_PUB.ToFPINT(xAppear);
			yFP = KWM_PUB.ToFPINT(yAppear + Type5_footOY);
			// goHead 0 picks the left animation and 1 the right; setNormal_Type5 reuses it for
			// walking direction and speed.
			goHead = KWM_PUB.Random(2);
			if(goHead == 0)
				actPtr = KWM_Inf_Npc.npc5AppearL; 
			else
				actPtr = KWM_Inf_Npc.npc5AppearR; 
		}
			
	}
	void doAppear_Type5(){
		if(npcFlag == 1){
			actT[0]++;
			// Each appear frame is held for 2 ticks; past the last frame it stays on that frame
			// and switches to walking.
			if(actT[0] > 1){
				actT[0] = 0;
				actN[0]++;
			}
			if(actN[0] > actPtr.length - 1){
				actN[0] = actPtr.length - 1;
				setNormal_Type5();
			}
		}	
	}	
	void showAppear_Type5(){
		KWM_PUB.WriteACT(actPtr[actN[0]], (KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int()) , KWM_PUB.getFP_Int(yFP), 5);	
	}
	
	void setNormal_Type5(){
		npcFlag = 2;
		if(goHead == 0){
			// Left walkers move 0.5 to just under 2.0 px per tick (8192 + 0..24575 in Q14), then
			// the value is negated.
			xIncFP = KWM_PUB.ToFPINT(0.5f) + KWM_PUB.Random(KWM_PUB.ToFPINT(1.5f));
			actPtr = KWM_Inf_Npc.npc5Walk_L;
			xIncFP = -xIncFP;
		}
		else{
			// Right walkers move 1.5 to just under 4.0 px per tick (24576 + 0..40959).
			xIncFP = KWM_PUB.ToFPINT(1.5) + KWM_PUB.Random(KWM_PUB.ToFPINT(2.5));
			actPtr = KWM_Inf_Npc.npc5Walk_R;
		}
		actF[0] = 0;
		actT[0] = 0;
		actN[0] = 0;
	}
	void doNormal_Type5(){
		int hTemp;
		
		actT[0]++;
		// Walk frames change every 4 ticks and loop back to the first.
		if(actT[0] > 3){
			actT[0] = 0;
			actN[0]++;
		}
		
		if(actN[0] > actPtr.length - 1)
			actN[0] = 0;
		
		xFP += xIncFP;
		// getHeight takes fixed-point x; a height of 0 is a gap, which starts the fall.
		hTemp = mapPtr.getHeight(xFP);
		if(hTemp > 0)
			yFP = KWM_PUB.ToFPINT(KWM_PUB.scrYMax - hTemp + Type5_footOY);
		else
			setFall_Type5();
		//画面の左外へ出たら消す
		if(KWM_PUB.getFP_Int(xFP + 30) < mapPtr.getMapBegX_Int() - KWM_PUB.scrXOffset)
			clrNpc();
	}
	void showNormal_Type5(){
		KWM_PUB.WriteACT(actPtr[actN[0]], (KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int()) , KWM_PUB.getFP_Int(yFP), 5);
	}
	
	void setFall_Type5(){
		npcFlag = 3;
		// The fall starts at 1.3 px per tick downward and keeps the horizontal speed.
		yIncFP = KWM_PUB.downIncFP;
	} 
	void doFall_Type5(){
		actT[0]++;
		if(actT[0] > 3){
			actT[0] = 0;
			actN[0]++;
		}
		if(actN[0] > actPtr.length - 1)
			actN[0] = 0;
		xFP += xIncFP;
		yFP += yIncFP;
		// Speed grows by 1.3 px each tick, so y moves 1.3, 2.6, 3.9 px and so on until it reaches
		// scrYMax, where the NPC is cleared.
		yIncFP += KWM_PUB.downIncFP;
		if(KWM_PUB.getFP_Int(yFP) >= KWM_PUB.scrYMax)
			clrNpc();
	}
	void showFall_Type5(){
		int xTemp = KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int();
		// Drawing stops once the NPC is more than 30 px past the right screen edge.
		if(xTemp <= KWM_PUB.scrXMax + 30)
			KWM_PUB.WriteACT(actPtr[actN[0]], xTemp , KWM_PUB.getFP_Int(yFP), 5);
	}
	void setHitDead_Type5(){
		npcFlag = 4;
		setDeadChip();	
		
		K_Media.soundPlay(8, 1);
	}
	void doHitDead_Type5(){
		// The NPC stays in state 4 until every debris piece has finished, so the chips keep being
		// drawn.
		if(deadChip.isAllOver() == 1)
			clrNpc();
	}
	void showHitDead_Type5(){
		deadChip.doAndShow();
	}
	
	void setWait_Type5(){
		npcFlag = 5;
	}
	void doWait_Type5(){
		// Each tick retries the gap adjustment on the stored x; it keeps waiting while x is at or
		// past the map end. When placed, the NPC skips the appear animation, walks at once and
		// keeps the goHead it last had.
		setAppear_Type5(xAppear);
		if(npcFlag == 5 && xAppear < mapPtr.getMapEndXInt()){
			yAppear = KWM_PUB.scrYMax - mapPtr.getHeight(KWM_PUB.ToFPINT(xAppear));
			xFP = KWM_PUB.ToFPINT(xAppear);
			yFP = KWM_PUB.ToFPINT(yAppear);	
			setNormal_Type5();
		}
	}
	
	///////////////////////////////////
	void setDeadChip(){
		int x;
		int y; 
		int i;
		int xSP;
		int ySP;
		int yASP;
		
		// Debris starts at the NPC's screen x and body centre.
		x = KWM_PUB.getFP_Int(xFP) - mapPtr.getMapBegX_Int();
		y = KWM_PUB.getFP_Int(yFP) + Type5_MidOY;
		yASP = KWM_PUB.ToFPINT(1.3f);
		for(i = 0; i < deadChip.getSize(); i++){
			// Each chip gets 0 to under 3 px of horizontal speed with a random sign, 0 to under 15
			// px of upward speed (negative y is up) and 1.3 px of gravity.
			xSP = KWM_PUB.Random(KWM_PUB.ToFPINT(3));
			if(KWM_PUB.Random(2) == 0)
				xSP = -xSP;
			ySP = -KWM_PUB.Random(KWM_PUB.ToFPINT(15));
			deadChip.addElement(x, y, KWM_Inf_Npc.npc5Dead_Chip[i], 18, KWM_Inf_Npc.npc5Dead_Chip[i].length - 1, 5, 0, 
						xSP, ySP, yASP);
		}
		// A smoke puff goes 30 px left of the debris origin, in the map's simpleACT list.
		mapPtr.simpleACT.addElement(x - 30, y, KWM_Inf_Npc.npc5Dead_Smoke, 1, KWM_Inf_Npc.npc5Dead_Smoke.length - 1, 5, 0);
	}
	
	/////////////////////////////////////////////////////
	int getY_Int(){
		// Reports the body centre, not the feet.
		return KWM_PUB.getFP_Int(yFP) + Type5_MidOY;
	}
	////////////////////////////////////////////////

}
