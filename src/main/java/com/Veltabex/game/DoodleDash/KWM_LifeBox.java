package com.Veltabex.game.DoodleDash;

/**
 * A life box: placed and dropped like the treasure box; touched, it is taken and gives its
 * lives, and a heart flies from it to the top bar.
 */
class KWM_LifeBox extends KWM_TreasureBox{
	static final int _HeartFlyTime = 20;
	
	private int lifeNum;
	private int heartT;
	private int heartX;
	private int heartY;
	private int heartToX;
	private int heartToY;
	
	KWM_LifeBox(KWM_Map map){
		super(map);
	}
	void init(int x, int y, int lifeNum){
		init(x, y);
		this.lifeNum = lifeNum;
	}
	void clrGetLifeFlag(){
		super.clrGetLifeFlag();
		heartT = 0;
	}
	int isGetlifeRunning(){
		return (heartT > 0)? 1 : 0;
	}
	int chkTouchMan(int x, int y, int w, int h){
		if(isTouchBox(x, y, w, h) == 0)
			return 0;
		// The box is gone at once, unlike the treasure box, which stays drawn open. It cannot be
		// taken twice.
		boxFlag = _Box_Gone;
		return lifeNum;
	}
	/**
	 * Starts the heart flying from the box to top-bar slot lifeSlot.
	 */
	void setGetLife(int lifeSlot){
		// The heart starts at the box on screen, 13 px above its bottom, which is half the box's
		// 26-px height.
		heartX = boxX - mapPtr.getMapBegX_Int();
		heartY = KWM_PUB.getFP_Int(yFP) - 13;
		// Slots run leftward from x 460 in 26-px steps, the same layout showSubHeart uses. For
		// example, slot 2 is at x 408.
		heartToX = 460 - 26 * lifeSlot;
		heartToY = 60;
		heartT = _HeartFlyTime;
	}
	int getBoxAct(){
		return R.drawable.act_lifebox00;
	}
	void doAndShow(){
		super.doAndShow();
		if(heartT > 0){
			// n runs from 0 to 19, so the heart moves in a straight line and its last drawn frame
			// stops one step short of the slot.
			int n = _HeartFlyTime - heartT;
			KWM_PUB.WriteACT(R.drawable.act_infchar0b, heartX + (heartToX - heartX) * n / _HeartFlyTime, 
						heartY + (heartToY - heartY) * n / _HeartFlyTime, 7);
			// While stopped, the heart stays drawn where it is.
			if(KWM_PUB.gameStopFlag == 0)
				heartT--;
		}
	}
}
