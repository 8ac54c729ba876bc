/*
 * Constant drawable-id tables for the enemy types 3, 4 and 5 that KWM_Npc.getTypeNpc builds; each
 * type has appear and walk sequences for each facing, dead pieces and the shared smoke.
 */
package com.Veltabex.game.DoodleDash;

/**
 * Frame arrays of the enemy types. Each Dead_Chip row is one flying piece.
 */
class KWM_Inf_Npc {
	/**
	 * Both appear sequences share their first two frames; the left one ends on the first left walk
	 * frame, the right one on the first right walk frame.
	 */
	static final int[] npc3AppearL = {R.drawable.act_npc300, R.drawable.act_npc301, R.drawable.act_npc302};
	static final int[] npc3AppearR = {R.drawable.act_npc300, R.drawable.act_npc301, R.drawable.act_npc304};
	static final int[] npc3Walk_L = {R.drawable.act_npc302, R.drawable.act_npc303};
	static final int[] npc3Walk_R = {R.drawable.act_npc304, R.drawable.act_npc305};
	/**
	 * Four pieces made from the same two frames, with the frame order swapped from row to row.
	 */
	static final int[][] npc3Dead_Chip = {
		{R.drawable.act_npc306, R.drawable.act_npc307}, {R.drawable.act_npc307, R.drawable.act_npc306},
		{R.drawable.act_npc306, R.drawable.act_npc307}, {R.drawable.act_npc307, R.drawable.act_npc306}};

	/**
	 * Type 4 follows type 3's layout frame for frame.
	 */
	static final int[] npc4AppearL = {R.drawable.act_npc400, R.drawable.act_npc401, R.drawable.act_npc402};
	static final int[] npc4AppearR = {R.drawable.act_npc400, R.drawable.act_npc401, R.drawable.act_npc404};
	static final int[] npc4Walk_L = {R.drawable.act_npc402, R.drawable.act_npc403};
	static final int[] npc4Walk_R = {R.drawable.act_npc404, R.drawable.act_npc405};
	static final int[][] npc4Dead_Chip = {
		{R.drawable.act_npc406, R.drawable.act_npc407}, {R.drawable.act_npc407, R.drawable.act_npc406},
		{R.drawable.act_npc406, R.drawable.act_npc407}, {R.drawable.act_npc407, R.drawable.act_npc406}};
	/**
	 * Only type 4 has an appear smoke table: three dust frames.
	 */
	static final int[] npc4AppearSmoke = {R.drawable.act_dust00, R.drawable.act_dust01, R.drawable.act_dust02};

	/**
	 * Type 5 keeps the same layout again, with its own frames.
	 */
	static final int[] npc5AppearL = {R.drawable.act_npc500, R.drawable.act_npc501, R.drawable.act_npc502};
	static final int[] npc5AppearR = {R.drawable.act_npc500, R.drawable.act_npc501, R.drawable.act_npc504};
	static final int[] npc5Walk_L = {R.drawable.act_npc502, R.drawable.act_npc503};
	static final int[] npc5Walk_R = {R.drawable.act_npc504, R.drawable.act_npc505};
	static final int[][] npc5Dead_Chip = {
		{R.drawable.act_npc506, R.drawable.act_npc507}, {R.drawable.act_npc507, R.drawable.act_npc506},
		{R.drawable.act_npc506, R.drawable.act_npc507}, {R.drawable.act_npc507, R.drawable.act_npc506}};

	// Every type breaks apart in the same smoke; type 4 reads npc1Dead_Smoke by npc4Dead_Smoke's length.
	static final int[] npc1Dead_Smoke = {R.drawable.act_smoke00, R.drawable.act_smoke01, R.drawable.act_smoke02};
	/**
	 * These are aliases, not copies: all four names point to one array object.
	 */
	static final int[] npc3Dead_Smoke = npc1Dead_Smoke;
	static final int[] npc4Dead_Smoke = npc1Dead_Smoke;
	static final int[] npc5Dead_Smoke = npc1Dead_Smoke;
}
