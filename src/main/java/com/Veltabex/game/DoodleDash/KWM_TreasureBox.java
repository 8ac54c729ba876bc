package com.Veltabex.game.DoodleDash;

/**
 * A box waiting at map x boxX. Once that comes on screen it drops onto the ground there; touched
 * by the runner it opens and gives rockets or the car.
 */
class KWM_TreasureBox{
	static final int _Prize_Rocket = 1;
	static final int _Prize_Car = 2;
	
	static final int _Box_Wait = 0;
	static final int _Box_Fall = 1;
	static final int _Box_Sit = 2;
	static final int _Box_Gone = 3;
	
	KWM_Map mapPtr;
	int boxX;
	int yFP;
	int yIncFP;
	int groundFP;
	int boxFlag;
	int openFlag;
	
	KWM_TreasureBox(KWM_Map map){
		mapPtr = map;
	}
	void init(int x, int y){
		boxX = x;
		yFP = KWM_PUB.ToFPINT(y);
		boxFlag = _Box_Wait;
		clrGetLifeFlag();
	}
	void clrGetLifeFlag(){
		openFlag = 0;
		yIncFP = 0;
	}
	int chkTouchMan(int x, int y, int w, int h){
		if(isTouchBox(x, y, w, h) == 0)
			return 0;
		// An opened box stays drawn, but isTouchBox no longer sees it.
		openFlag = 1;
		// The prize is Random(2) + 1, read against _Prize_Rocket (1) and _Prize_Car (2).
		return KWM_PUB.Random(2) + 1;
	}
	/**
	 * 1 when a closed box, falling or on the ground, overlaps the map rectangle.
	 */
	int isTouchBox(int x, int y, int w, int h){
		if((boxFlag != _Box_Fall && boxFlag != _Box_Sit) || openFlag != 0)
			return 0;
		// The box is 30 px wide, centred on boxX, and 26 px tall above its bottom at yFP.
		return KWM_PUB.chkTouch(boxX - 15, KWM_PUB.getFP_Int(yFP) - 26, 30, 26, x, y, w, h);
	}
	int getBoxAct(){
		return (openFlag == 0)? R.drawable.act_box00 : R.drawable.act_box01;
	}
	void doAndShow(){
		int xScr = boxX - mapPtr.getMapBegX_Int();
		
		if(KWM_PUB.gameStopFlag == 0){
			// Drops once it is within 20 px of the right edge. While fitGround gives -1 the box
			// keeps waiting and retries next frame.
			if(boxFlag == _Box_Wait && xScr < KWM_PUB.scrXMax + 20){
				groundFP = fitGround();
				if(groundFP != -1)
					boxFlag = _Box_Fall;
				// Read again because fitGround may have moved boxX.
				xScr = boxX - mapPtr.getMapBegX_Int();
			}
			else if(boxFlag == _Box_Fall){
				yIncFP += KWM_PUB.downIncFP;
				yFP += yIncFP;
				// Clamps to the ground so the box never ends a frame below it.
				if(yFP >= groundFP){
					yFP = groundFP;
					boxFlag = _Box_Sit;
				}
			}
			// Once 40 px off the left edge, a box in any state is gone, even one still waiting.
			if(xScr < -40)
				boxFlag = _Box_Gone;
		}
		if(boxFlag == _Box_Fall || boxFlag == _Box_Sit)
			KWM_PUB.WriteACT(getBoxAct(), xScr, KWM_PUB.getFP_Int(yFP) - 13, 4);
	}
	/**
	 * Ground y (fixed point) under the box, or -1 while that is not in the live map. A box over a
	 * gap moves on to the middle of the cell after it.
	 */
	private int fitGround(){
		KWM_Terrain terrain = mapPtr.getTerrain();
		int i = mapPtr.getSitCellFromX(KWM_PUB.ToFPINT(boxX));
		
		if(i >= 0 && terrain.getHeight(i) <= 0){
			// A gap in the live map's last cell has no cell after it yet.
			if(i == mapPtr.getMapEndIndex())
				return -1;
			i++;
			// The cells form a ring.
			if(i >= KWM_Terrain.cellNumMax)
				i = 0;
			boxX = terrain.getX(i) + (terrain.getWidth(i) >> 1);
		}
		return mapPtr.fitY(KWM_PUB.ToFPINT(boxX));
	}
}
