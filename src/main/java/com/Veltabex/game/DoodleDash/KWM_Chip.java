package com.Veltabex.game.DoodleDash;

/**
 * Flying pieces: each tick a piece moves by its speeds and yASP is added to ySP (fixed point).
 * Timing, ending and drawing are KWM_SimpleACTGroup's.
 */
public class KWM_Chip extends KWM_SimpleACTGroup {
	int xFP[];
	int yFP[];
	int xSP[];
	int ySP[];
	int yASP[];

	KWM_Chip(KWM_Map map, int n){
		super(map, n);
		xFP = new int[n];
		yFP = new int[n];
		xSP = new int[n];
		ySP = new int[n];
		yASP = new int[n];
	}

	/**
	 * Returns the negative index unchanged when no slot is free, and stores nothing. Speeds are
	 * fixed point per tick.
	 */
	int addElement(int x, int y, int[] actArray, int everyT, int indexMax, int SPDepth, int _sitMode, int _xSP, int _ySP, int _yASP){
		int i = addElement(x, y, actArray, everyT, indexMax, SPDepth, _sitMode);
		if(i < 0)
			return i;
		xFP[i] = KWM_PUB.ToFPINT(x);
		yFP[i] = KWM_PUB.ToFPINT(y);
		xSP[i] = _xSP;
		ySP[i] = _ySP;
		yASP[i] = _yASP;
		return i;
	}

	void doAndShow(){
		if(KWM_PUB.gameStopFlag == 0){
			for(int i = 0; i < maxElement; i++){
				if(actF[i] == 0)
					continue;
				// The position moves by the old speed first, and only then does yASP change the
				// speed.
				xFP[i] += xSP[i];
				yFP[i] += ySP[i];
				ySP[i] += yASP[i];
				// The base class draws from x and y, so they are refreshed from the fixed-point
				// values.
				x[i] = KWM_PUB.getFP_Int(xFP[i]);
				y[i] = KWM_PUB.getFP_Int(yFP[i]);
			}
		}
		super.doAndShow();
	}

	/**
	 * Also returns 1 when the group has no slots.
	 */
	int isAllOver(){
		for(int i = 0; i < maxElement; i++){
			if(actF[i] != 0)
				return 0;
		}
		return 1;
	}

	int getSize(){ return maxElement; }
}
