package com.Veltabex.game.DoodleDash;

/**
 * The runner's shots, in map coordinates. Plain shots fly straight right; rockets fly in a
 * downward arc and explode (KWM_RocketBoom) where they come down or hit a step's face.
 */
class KWM_Bullet{
	/**
	 * At most six shots fly at once, and fire does nothing while all slots are taken.
	 */
	static final int _ShotNumMax = 6;
	static final int _Type_Shot = 0;
	static final int _Type_Rocket = 1;
	static final int[] boomAct = {R.drawable.act_boom00, R.drawable.act_boom01, R.drawable.act_boom02};
	
	private final int shotSP = KWM_PUB.ToFPINT(16);
	private final int rocketSP = KWM_PUB.ToFPINT(10);
	/**
	 * Screen y grows downward, so a rocket starts rising at 4 px a frame. It gains 0.6 each frame
	 * and is falling from its seventh frame on (-4 + 7 × 0.6 = 0.2).
	 */
	private final int rocketYSP = -KWM_PUB.ToFPINT(4);
	private final int rocketYASP = KWM_PUB.ToFPINT(0.6f);
	private final int hitArea = 12;
	
	private KWM_Map mapPtr;
	private KWM_RocketBoom boom;
	private int type;
	private int[] shotF = new int[_ShotNumMax];
	private int[] shotType = new int[_ShotNumMax];
	private int[] xFP = new int[_ShotNumMax];
	private int[] yFP = new int[_ShotNumMax];
	private int[] yIncFP = new int[_ShotNumMax];
	private int[] lastX = new int[_ShotNumMax];
	
	KWM_Bullet(KWM_Map map){
		mapPtr = map;
		boom = new KWM_RocketBoom(map);
	}
	void setType(int t){
		type = t;
	}
	void initBullet_PlayFirst(){
		for(int i = 0; i < _ShotNumMax; i++)
			shotF[i] = 0;
		boom.init();
		type = _Type_Shot;
	}
	/**
	 * Fires one shot from map point (x, y); nothing when all slots are in flight.
	 */
	void fire(int x, int y){
		for(int i = 0; i < _ShotNumMax; i++){
			if(shotF[i] == 0){
				shotF[i] = 1;
				// The type is kept per shot, so a later setType does not change shots already in
				// flight.
				shotType[i] = type;
				xFP[i] = KWM_PUB.ToFPINT(x);
				yFP[i] = KWM_PUB.ToFPINT(y);
				yIncFP[i] = (type == _Type_Rocket)? rocketYSP : 0;
				// chkHit sweeps from lastX, so this makes the first frame's sweep start at the
				// gun.
				lastX[i] = x;
				K_Media.soundPlay(R.raw.a_shot, 0);
				return;
			}
		}
	}
	void doAndShow(){
		for(int i = 0; i < _ShotNumMax; i++){
			if(shotF[i] == 0)
				continue;
			// While the game is stopped, shots freeze but are still drawn.
			if(KWM_PUB.gameStopFlag == 0)
				moveShot(i);
			// Checked again because moveShot may have just freed the slot.
			if(shotF[i] != 0)
				KWM_PUB.WriteACT((shotType[i] == _Type_Rocket)? R.drawable.act_rocket00 : R.drawable.act_bullet00, 
							KWM_PUB.getFP_Int(xFP[i]) - mapPtr.getMapBegX_Int(), KWM_PUB.getFP_Int(yFP[i]), 5);
		}
		boom.doAndShowBoom();
	}
	private void moveShot(int i){
		int lastY = KWM_PUB.getFP_Int(yFP[i]);
		
		// lastX is the position before this frame's move. A shot moves 16 px or more a frame, and
		// the sweep from lastX keeps it from skipping over a narrow target.
		lastX[i] = KWM_PUB.getFP_Int(xFP[i]);
		if(shotType[i] == _Type_Rocket){
			// The map's scroll is added, so the speeds hold relative to the screen.
			xFP[i] += rocketSP + mapPtr.getIncX();
			yIncFP[i] += rocketYASP;
			yFP[i] += yIncFP[i];
		}
		else
			xFP[i] += shotSP + mapPtr.getIncX();
		int x = KWM_PUB.getFP_Int(xFP[i]);
		int y = KWM_PUB.getFP_Int(yFP[i]);
		int h = mapPtr.getHeight(xFP[i]);
		// past the right edge, or down a gap
		if(x - mapPtr.getMapBegX_Int() > KWM_PUB.scrXMax + 20 || y > KWM_PUB.scrYMax){
			shotF[i] = 0;
			return;
		}
		// The surface is at scrYMax - h. A height of 0 or less is a gap, which only the fall check
		// above handles.
		if(h > 0 && y >= KWM_PUB.scrYMax - h){
			shotF[i] = 0;
			if(shotType[i] == _Type_Rocket){
				// above the surface last frame: it came down on it; else it ran into a step's face
				if(lastY < KWM_PUB.scrYMax - h)
					boom.addElement(x, KWM_PUB.scrYMax - h, boomAct, 2, 2, 6);
				else
					boom.addElementSingle(mapPtr.getTerrain().getX(mapPtr.getSitCellFromX(xFP[i])), y, boomAct, 2, 2, 6);
			}
		}
	}
	/**
	 * 1 when a shot passed within hitArea of map point (x, y) this frame; that shot is spent.
	 */
	int chkHit(int x, int y){
		// The first hit found ends the search, so one call spends at most one shot.
		for(int i = 0; i < _ShotNumMax; i++){
			if(shotF[i] != 0 && x >= lastX[i] - hitArea && x <= KWM_PUB.getFP_Int(xFP[i]) + hitArea 
					&& Math.abs(y - KWM_PUB.getFP_Int(yFP[i])) <= hitArea){
				shotF[i] = 0;
				return 1;
			}
		}
		return 0;
	}
}
