package com.Veltabex.game.DoodleDash;

/**
 * Bushes along the bottom edge, one every 160 px, moving by the map's speed.
 */
public class KWM_Foreground {
	static final int _Gap = 160;
	KWM_Map mapPtr;
	int xFP;

	KWM_Foreground(KWM_Map map){
		mapPtr = map;
	}

	void init(){
		xFP = 0;
	}

	void doAndShow(){
		if(KWM_PUB.gameStopFlag == 0){
			xFP += mapPtr.getIncX();
			// One subtraction keeps xFP below _Gap only while a frame's scroll stays under 160 px.
			if(xFP >= KWM_PUB.ToFPINT(_Gap))
				xFP -= KWM_PUB.ToFPINT(_Gap);
		}
		// Drawing runs to scrXMax + _Gap so that a bush entering on the right is drawn too.
		for(int x = -KWM_PUB.getFP_Int(xFP); x < KWM_PUB.scrXMax + _Gap; x += _Gap)
			KWM_PUB.WriteACT(R.drawable.act_fore00, x, 312, 8);
	}
}
