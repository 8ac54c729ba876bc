package com.Veltabex.game.DoodleDash;

/**
 * A touch rectangle in game coordinates. isPress is the player's own press this frame; while the
 * auto-press flag is set the button also acts by itself every _AutoPrTime frames (training).
 */
class KWM_Button{
	static final int _AutoPrTime = 40;
	
	private int x;
	private int y;
	private int w;
	private int h;
	private int mode;
	private int autoPrFlag;
	private int autoPrT;
	public boolean isPress;
	
	void init(int x, int y, int w, int h, int mode){
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.mode = mode;
		autoPrFlag = 0;
		autoPrT = 0;
		clrTouchPr();
	}
	void clrTouchPr(){
		isPress = false;
	}
	void setAutoPrFlag(){
		autoPrFlag = 1;
	}
	void clrAutoPrFlag(){
		autoPrFlag = 0;
		autoPrT = 0;
	}
	/**
	 * Reads this frame's touches; true when the button acts: the player's press or an auto press.
	 */
	boolean chkPress(){
		// isPress is rewritten on every call, so call this once a frame.
		isPress = KWM_PUB.chkTouchDown(x, y, w, h);
		if(autoPrFlag == 1){
			// The timer counts calls, not touches. It fires on every 40th call whether or not the
			// player presses.
			autoPrT++;
			if(autoPrT >= _AutoPrTime){
				autoPrT = 0;
				return true;
			}
		}
		return isPress;
	}
}
