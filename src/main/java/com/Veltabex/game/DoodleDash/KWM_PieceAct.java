/*
 * Draws a composite sprite made of an upper piece and at most one lower piece offset from it;
 * setACT configures it and showPiece draws it at a given position and depth.
 */
package com.Veltabex.game.DoodleDash;

class KWM_PieceAct{
	static final int downActX_Ran = 0;
	static final int downActX_End = 1;
	static final int downActX_Beg = 2;
	
	private int upID;
	private final int downID_LenMax = 3;
	private int[] downID;
	private int[] downSitOX;
	private int downSitOY;
	private int downID_Len;
	
	KWM_PieceAct(){
		upID = 0;
		downID = new int[downID_LenMax];
		downSitOX = new int[downID_LenMax];
		downSitOY = 0;
		downID_Len = 0;
		for(int i = 0; i < downID_LenMax; i++)
			downID[i] = 0;
	}
	
	//////////////////////////////////////////////
	void setACT(int upAct, int downAct, int downActF, int downActOXF, int downOX){
		upID = upAct;
		if(downActF != 0){
			downID_Len = 1;
			downID[0] = downAct;
			downSitOX[0] = downOX;
			if(downActOXF == downActX_End)
				downSitOX[0] -= KWM_Main.c_lib.getGameCanvas().GetSpriteYHitD(downAct);
			downSitOY = KWM_Main.c_lib.getGameCanvas().GetSpriteXHitL(upID);
		}
		else{
			downID_Len = 0;
			downID[0] = 0;
			downSitOX[0] = 0;
		}
	}
	
	/////////////////////////////////////////////////////
	void showPiece(int x, int y, int depth){
		KWM_PUB.WriteACT(upID, x, y, depth);
		for(int i = 0; i < downID_Len; i++)
			KWM_PUB.WriteACT(downID[i], x + downSitOX[i], y + downSitOY, depth);
	}
	
	/////////////////////////////////////////////////////
	int getDownPieceNum(){
		return downID_Len;
	}
}
