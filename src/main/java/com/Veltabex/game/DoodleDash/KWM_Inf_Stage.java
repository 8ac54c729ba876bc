/*
 * Stage style table and the frames for the distance digits.
 */
package com.Veltabex.game.DoodleDash;

/**
 * One row per style: [0] background, [2] terrain style, [4] enemy type, [5] music.
 */
class KWM_Inf_Stage {
	/**
	 * Columns [1] and [3] are 0 in every row; the terrain style equals the row index, the enemy
	 * types run 3, 4, 5, 3, 4, and style 4 reuses style 0's music.
	 */
	static final int[][] styleInf = {
		{R.drawable.scr_stage00, 0, 0, 0, 3, R.raw.m_stage00},
		{R.drawable.scr_stage01, 0, 1, 0, 4, R.raw.m_stage01},
		{R.drawable.scr_stage02, 0, 2, 0, 5, R.raw.m_stage02},
		{R.drawable.scr_stage03, 0, 3, 0, 3, R.raw.m_stage03},
		{R.drawable.scr_stage04, 0, 4, 0, 4, R.raw.m_stage00},
	};
	static final int[] distanceNum = {
		R.drawable.act_infchar00, R.drawable.act_infchar01, R.drawable.act_infchar02, R.drawable.act_infchar03,
		R.drawable.act_infchar04, R.drawable.act_infchar05, R.drawable.act_infchar06, R.drawable.act_infchar07,
		R.drawable.act_infchar08, R.drawable.act_infchar09};
}
