package com.Veltabex.game.DoodleDash;

/**
 * The best-distance marker: flag 0 hidden, 1 sliding across the screen, 2 passed.
 */
public class KWM_HighestScore {
	static final int _HalfW = 55;
	static final int _Y = 100;
	int flag;
	int xFP;
	int spFP;
	int num;

	void init(){
		flag = 0;
	}

	void setShow(int speedFP, int farthest){
		flag = 1;
		xFP = KWM_PUB.ToFPINT(KWM_PUB.scrXMax + _HalfW);
		spFP = speedFP;
		num = farthest;
	}

	void showAct(){
		int x, n, t;

		if(flag != 1)
			return;
		// It stops sliding only while gameStopFlag is 1.
		if(KWM_PUB.gameStopFlag != 1){
			xFP -= spFP;
			if(KWM_PUB.getFP_Int(xFP) < -_HalfW){
				flag = 2;
				return;
			}
		}
		x = KWM_PUB.getFP_Int(xFP);
		KWM_PUB.WriteACT(R.drawable.act_best00, x, _Y, 4);
		// showNum draws from the last digit leftward, so start half the number's width right of x.
		for(n = 1, t = num; t >= 10; t /= 10)
			n++;
		// For example, 1234 gives n = 4, so the last digit goes at x + 24 and the four 16-px
		// digits are centred on x.
		KWM_PUB.showNum(KWM_Inf_Stage.distanceNum, num, x + (n - 1) * 8, _Y + 12, 16, 6, 5);
	}

	int getFlag(){ return flag; }
}
