package com.Veltabex.game.DoodleDash;

/**
 * The runner. He stays at screen x ManScrX while the map scrolls under him; yFP is his feet.
 * Terrain is checked at a point FootOX ahead of his centre, where the map will be after this
 * frame's pullMap (KWM_Map calls manDo first).
 */
class KWM_Man{
	static final int ManScrX = 100;
	static final int FootOX = 8;
	static final int ManW = 28;
	static final int ManH = 40;
	static final int BegLife = 3;
	static final int MaxShowLife = 5;
	/**
	 * All speeds are fixed point per frame. A jump starts rising at 14 px a frame.
	 */
	static final int JumpSP = KWM_PUB.ToFPINT(14);
	/**
	 * Counted in frames: 60 unhurtable after a hit, 30 of heart blinking, and 150 in the car.
	 */
	static final int HurtTime = 60;
	static final int SubHeartTime = 30;
	static final int CarTime = 150;
	static final int CarH = 16;
	
	//deadFlag
	static final int _Dead_No = 0;
	static final int _Dead_Dying = 5;
	static final int _Dead_Fall = 6;
	static final int _Dead_Over = 7;
	
	private KWM_Map mapPtr;
	private KWM_Bullet bullet;
	private KWM_Button jumpBtn;
	private KWM_Button fireBtn;
	private int life;
	private int xFP;
	private int yFP;
	private int yIncFP;
	private int groundFlag;
	private int deadFlag;
	private int hurtT;
	private int subHeartT;
	private int carT;
	private int actT;
	
	KWM_Man(KWM_Map map){
		mapPtr = map;
		bullet = new KWM_Bullet(map);
		jumpBtn = new KWM_Button();
		// Jump is the left 240-px-wide rectangle from y 160, 160 px tall, and fire is the same
		// rectangle to its right.
		jumpBtn.init(0, 160, 240, 160, 0);
		fireBtn = new KWM_Button();
		fireBtn.init(240, 160, 240, 160, 0);
	}
	void Init(){
		xFP = mapPtr.getMapBegX_FP() + KWM_PUB.ToFPINT(ManScrX);
		// His feet start on the surface under the foot point.
		yFP = KWM_PUB.ToFPINT(KWM_PUB.scrYMax - mapPtr.getHeight(xFP + KWM_PUB.ToFPINT(FootOX)));
		yIncFP = 0;
		groundFlag = 1;
		deadFlag = _Dead_No;
		hurtT = 0;
		subHeartT = 0;
		actT = 0;
		clrCar();
		jumpBtn.clrTouchPr();
		fireBtn.clrTouchPr();
	}
	void initBegLife(){
		life = BegLife;
	}
	int getLife(){
		return life;
	}
	int getMaxShowLife(){
		return MaxShowLife;
	}
	void clrCar(){
		carT = 0;
	}
	KWM_Bullet getBullet(){
		return bullet;
	}
	KWM_Button getJumpButton(){
		return jumpBtn;
	}
	KWM_Button getFireButton(){
		return fireBtn;
	}
	int isDead(){
		return deadFlag;
	}
	/**
	 * The heart just lost blinks in its top-bar slot for a moment.
	 */
	void showSubHeart(){
		// After subLife, life is the slot of the heart just lost. For example, going from 3 lives
		// to 2 blinks slot 2 at x 408, 4 frames shown and 4 hidden.
		if(subHeartT > 0 && (subHeartT & 4) != 0)
			KWM_PUB.WriteACT(R.drawable.act_infchar0b, 460 - 26 * life, 60, 7);
	}
	/**
	 * mode 1: full play; mode 0 (training, stage clear, doors): never hurt nor lost.
	 */
	void manDo(int mode){
		// From _Dead_Fall on, or while stopped, he does not act, and the presses read false. He is
		// still drawn, and his shots still move.
		if(KWM_PUB.gameStopFlag == 0 && deadFlag < _Dead_Fall)
			doMan(mode);
		else{
			jumpBtn.clrTouchPr();
			fireBtn.clrTouchPr();
		}
		showMan();
		bullet.doAndShow();
	}
	private void doMan(int mode){
		// Both buttons are read every frame so their auto-press timers keep counting.
		boolean jump = jumpBtn.chkPress();
		boolean fire = fireBtn.chkPress();
		// isTouchCell uses the last y to tell a landing from above apart from running into a
		// step's face.
		int lastYFP = yFP;
		
		actT++;
		if(subHeartT > 0)
			subHeartT--;
		if(deadFlag == _Dead_Dying){
			// no landing: he falls off the screen
			yIncFP += KWM_PUB.downIncFP;
			yFP += yIncFP;
			if(KWM_PUB.getFP_Int(yFP) > KWM_PUB.scrYMax + ManH)
				deadFlag = _Dead_Over;
			return;
		}
		if(hurtT > 0)
			hurtT--;
		// The car scrolls the map a second time each frame, doubling his speed.
		if(carT > 0){
			carT--;
			mapPtr.pullMap_extra(mapPtr.getIncX());
		}
		// He jumps only from the ground. Gravity already applies this frame.
		if(jump && groundFlag == 1){
			yIncFP = -JumpSP;
			groundFlag = 0;
			K_Media.soundPlay(R.raw.a_jump, 0);
		}
		if(groundFlag == 0){
			yIncFP += KWM_PUB.downIncFP;
			yFP += yIncFP;
		}
		int footFP = mapPtr.getMapBegX_FP() + mapPtr.getIncX() + KWM_PUB.ToFPINT(ManScrX + FootOX);
		// ran into the face of a higher step: the scroll is taken back so that he stays at it
		if(mapPtr.getHeight(footFP) > 0 && mapPtr.isTouchCell(footFP, yFP, lastYFP) == KWM_Map.Touch_Shove){
			// This is usually negative: the distance from the foot point back to the step's left
			// edge.
			int pull = KWM_PUB.ToFPINT(mapPtr.getTerrain().getX(mapPtr.getSitCellFromX(footFP))) - footFP;
			mapPtr.pullMap_extra(pull);
			footFP += pull;
		}
		// xFP is kept FootOX behind the foot point, so it stays at screen x ManScrX.
		xFP = footFP - KWM_PUB.ToFPINT(FootOX);
		int h = mapPtr.getHeight(footFP);
		if(h <= 0)
			groundFlag = 0;
		else{
			int touch = mapPtr.isTouchCell(footFP, yFP, lastYFP);
			if(touch == KWM_Map.Touch_No)
				groundFlag = 0;
			else if(touch == KWM_Map.Touch_Fit && yIncFP >= 0){
				yFP = KWM_PUB.ToFPINT(KWM_PUB.scrYMax - h);
				yIncFP = 0;
				groundFlag = 1;
			}
		}
		// Falling off the bottom costs a life even while unhurtable. _Dead_Fall stops doMan until
		// resetManSit clears it.
		if(KWM_PUB.getFP_Int(yFP) > KWM_PUB.scrYMax + ManH){
			if(mode == 1){
				subLife();
				deadFlag = _Dead_Fall;
			}
			else
				resetManSit();
			return;
		}
		if(fire)
			bullet.fire(mapPtr.getMapBegX_Int() + ManScrX + (ManW >> 1), getShowFootY() - 22);
		if(mode == 1){
			int x = KWM_PUB.getFP_Int(xFP) - (ManW >> 1);
			int y = KWM_PUB.getFP_Int(yFP);
			// His body is ManW by ManH in map pixels, with its bottom at his feet.
			int prize = mapPtr.getBox().chkTouchMan(x, y - ManH, ManW, ManH);
			if(prize == KWM_TreasureBox._Prize_Rocket)
				bullet.setType(KWM_Bullet._Type_Rocket);
			else if(prize == KWM_TreasureBox._Prize_Car)
				carT = CarTime;
			int n = mapPtr.getLifeBox().chkTouchMan(x, y - ManH, ManW, ManH);
			if(n > 0){
				life += n;
				if(life > MaxShowLife)
					life = MaxShowLife;
				// The heart flies to the slot of the newest life. For example, 3 + 1 gives 4
				// lives, so it goes to slot 3 at x 382.
				mapPtr.getLifeBox().setGetLife(life - 1);
			}
		}
	}
	private void subLife(){
		life--;
		if(life < 0)
			life = 0;
		subHeartT = SubHeartTime;
	}
	/**
	 * A life is lost unless he is unhurtable; the last one starts his fall off the screen.
	 */
	private void hurt(){
		// He is unhurtable after a hit and while in the car.
		if(hurtT > 0 || carT > 0)
			return;
		subLife();
		if(life <= 0){
			deadFlag = _Dead_Dying;
			groundFlag = 0;
			// The last life gives a small hop before the fall that ends in _Dead_Over.
			yIncFP = -JumpSP;
		}
		else
			hurtT = HurtTime;
	}
	private int getShowFootY(){
		return KWM_PUB.getFP_Int(yFP) - ((carT > 0)? CarH : 0);
	}
	private void showMan(){
		int act;
		
		if(carT > 0)
			KWM_PUB.WriteACT(R.drawable.act_car00, ManScrX, KWM_PUB.getFP_Int(yFP) - 12, 4);
		// blinks while unhurtable
		if(deadFlag == _Dead_No && hurtT > 0 && (hurtT & 2) != 0)
			return;
		// The hurt pose shows for the first 15 frames after a hit.
		if(deadFlag == _Dead_Dying || hurtT > HurtTime - 15)
			act = R.drawable.act_man03;
		else if(groundFlag == 0)
			act = R.drawable.act_man02;
		else if((actT & 4) == 0)
			act = R.drawable.act_man00;
		else
			act = R.drawable.act_man01;
		KWM_PUB.WriteACT(act, ManScrX, getShowFootY() - (ManH >> 1), 5);
	}
	/**
	 * 1 when his body overlaps the map rectangle; it costs a life unless he is unhurtable.
	 */
	int chkTouchNPC(int x, int y, int w, int h){
		// Only a living runner can be touched.
		if(deadFlag != _Dead_No)
			return 0;
		// x, y, w, h must be in map pixels, because his rectangle comes from the map x in xFP.
		if(KWM_PUB.chkTouch(KWM_PUB.getFP_Int(xFP) - (ManW >> 1), KWM_PUB.getFP_Int(yFP) - ManH, ManW, ManH, x, y, w, h) == 0)
			return 0;
		hurt();
		// Returns 1 even when he is unhurtable and loses nothing.
		return 1;
	}
	int chkHitNpc(int x, int y){
		return bullet.chkHit(x, y);
	}
	/**
	 * Puts him on the next solid cell ahead, a little inside it, unhurtable for a moment.
	 */
	void resetManSit(){
		KWM_Terrain terrain = mapPtr.getTerrain();
		int i = mapPtr.getSitCellFromX(mapPtr.getMapBegX_FP() + KWM_PUB.ToFPINT(ManScrX + FootOX));
		
		// When the foot point lies outside the live map, the search starts at the terrain's first
		// cell.
		if(i < 0)
			i = terrain.begIndex;
		// Cells form a ring of cellNumMax. The loop makes at most one full turn, so a map that is
		// all gap ends it on the starting cell.
		for(int n = 0; n < KWM_Terrain.cellNumMax && terrain.getHeight(i) <= 0; n++){
			i++;
			if(i >= KWM_Terrain.cellNumMax)
				i = 0;
		}
		// Scrolls the map so that his foot point lands 12 px inside the cell's left edge.
		mapPtr.pullMap_extra(KWM_PUB.ToFPINT(terrain.getX(i) + 12 - ManScrX - FootOX) - mapPtr.getMapBegX_FP());
		xFP = mapPtr.getMapBegX_FP() + KWM_PUB.ToFPINT(ManScrX);
		yFP = KWM_PUB.ToFPINT(KWM_PUB.scrYMax - terrain.getHeight(i));
		yIncFP = 0;
		groundFlag = 1;
		deadFlag = _Dead_No;
		// He is unhurtable for HurtTime frames after being placed.
		hurtT = HurtTime;
	}
}
