/*
 * Maps a terrain style index to the drawable ids of its pieces and doors, and to the width of its
 * base piece as the engine canvas reports it.
 */
package com.Veltabex.game.DoodleDash;

/**
 * Terrain pieces per style: [0] a run's left end, [1] its middle, [2] its right end, [3] the lower piece.
 */
class KWM_Inf_Terrain {
	private static final int _UpNum = 3;
	private static final int[][] styleAll = {
		{R.drawable.act_terrain00, R.drawable.act_terrain01, R.drawable.act_terrain02, R.drawable.act_terrain03},
		{R.drawable.act_terrain10, R.drawable.act_terrain11, R.drawable.act_terrain12, R.drawable.act_terrain13},
		{R.drawable.act_terrain20, R.drawable.act_terrain21, R.drawable.act_terrain22, R.drawable.act_terrain23},
		{R.drawable.act_terrain30, R.drawable.act_terrain31, R.drawable.act_terrain32, R.drawable.act_terrain33},
		{R.drawable.act_terrain40, R.drawable.act_terrain41, R.drawable.act_terrain42, R.drawable.act_terrain43},
	};
	/**
	 * Two door frames per style, with rows in the same style order as styleAll.
	 */
	static final int[][] styleAll_Door = {
		{R.drawable.act_door00, R.drawable.act_door01},
		{R.drawable.act_door10, R.drawable.act_door11},
		{R.drawable.act_door20, R.drawable.act_door21},
		{R.drawable.act_door30, R.drawable.act_door31},
		{R.drawable.act_door40, R.drawable.act_door41},
	};

	static int getStyleAllNum(){ return styleAll.length; }
	/**
	 * The style is ignored: every style has three upper pieces.
	 */
	static int getStyleUpNum(int style){ return _UpNum; }
	static int getStyleUpActID(int style, int type){ return styleAll[style][type]; }
	/**
	 * Reads past the three upper columns, so with four entries per row only type 0 stays in range.
	 */
	static int getStyleDownActID(int style, int type){ return styleAll[style][_UpNum + type]; }
	/**
	 * Measured from the middle piece [1] through the game canvas's GetSpriteYHitD.
	 */
	static int getStyleBaseW(int style){
		return KWM_Main.c_lib.getGameCanvas().GetSpriteYHitD(styleAll[style][1]);
	}
}
