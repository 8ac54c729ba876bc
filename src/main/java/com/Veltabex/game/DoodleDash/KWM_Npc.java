/*
 * Abstract base for the enemies: shared position, speed and animation fields, a factory by type,
 * and the hooks each subclass fills.
 */
package com.Veltabex.game.DoodleDash;

/**
 * Base of the enemy types. Positions are map pixels in fixed point; npcFlag 0 means inactive.
 */
abstract class KWM_Npc {
	KWM_Map mapPtr;
	int[] actF;
	int[] actT;
	int[] actN;
	int[] actPtr;
	int npcFlag;
	int npcType;
	int width;
	int height;
	int xAppear;
	int yAppear;
	int xFP;
	int yFP;
	int xIncFP;
	int yIncFP;
	int restT;
	int goHead;

	KWM_Npc(){
	}

	/**
	 * Types 4 and 5 get their own classes; type 3 and any other value fall back to type 3.
	 */
	static KWM_Npc getTypeNpc(KWM_Map map, int type){
		switch(type){
		case 4:
			return new KWM_Npc_Type4(map);
		case 5:
			return new KWM_Npc_Type5(map);
		default:
			return new KWM_Npc_Type3(map);
		}
	}

	abstract int isCanHit();
	abstract int isCanHurtMan();
	abstract void setNpcAppear();
	abstract void setNpcHitDead();
	abstract void doNpc();
	abstract void showNpc();

	/**
	 * Converts fixed point to whole map pixels through KWM_PUB.getFP_Int.
	 */
	int getX_Int(){ return KWM_PUB.getFP_Int(xFP); }
	int getY_Int(){ return KWM_PUB.getFP_Int(yFP); }
	int getWidth(){ return width; }
	int getHeight(){ return height; }
	int getNpcFlag(){ return npcFlag; }
}
