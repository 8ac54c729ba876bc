/*
 * Checks the game rules by calling the game classes directly on the test thread, with no KWM_Main
 * and no game thread. setUp builds a plain Activity, installs a new C_Lib as KWM_Main.c_lib with a
 * frame time of 0, resets the shared static state and seeds the random source with 7. The map
 * helper makes a KWM_Map whose enemies have restT set to 1 << 30 and whose boxes are placed at x 1
 * << 20, so a test sees only what it sets up; run, runTo and normalRun step it one frame at a
 * time. Each test covers one area: record file, terrain, map geometry, speed and distance, levels,
 * enemies, pause and result menus, runner and rockets.
 */
package com.Veltabex.game.DoodleDash;

import static com.Veltabex.game.DoodleDash.Player.get;
import static com.Veltabex.game.DoodleDash.Player.set;
import static org.junit.Assert.*;

import android.app.Activity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oms.GameEngine.C_Lib;
import oms.GameEngine.MediaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	static final String REC = "Second001Pro.ini";
	Activity act;
	/**
	 * Holds the frame time found before the test so tearDown can put it back.
	 */
	int frameMs;

	@Before
	public void setUp(){
		// A plain Activity serves as the context for C_Lib and for the record file.
		act = Robolectric.buildActivity(Activity.class).setup().get();
		frameMs = C_Lib.frameMillis;
		C_Lib.frameMillis = 0;
		KWM_Main.c_lib = new C_Lib(act);
		KWM_PUB.gameStopFlag = 0;
		KWM_PUB.gameMode = KWM_PUB._GameNormalMode;
		KWM_Result.playRunTotal_Farthest = KWM_Result.playRunTotal_Farthest_Easy = 0;
		KWM_Result.playRunTotal = KWM_Result.playKillTotal = 0;
		KWM_Main.AppOnPauseFlag = 0;
		C_OPhoneApp.mTouchType = false;
		C_OPhoneApp.cTouchTmp.ReadTouch();
		Arrays.fill(KWM_Map.stylePlayFlag, 0);
		KWM_PUB.m_random.setSeed(7);
	}
	@After
	public void tearDown(){
		C_Lib.frameMillis = frameMs;
	}

	/**
	 * Reads an int field through Player.get, unboxing the Integer.
	 */
	static int geti(Object o, String f){ return get(o, f); }
	/**
	 * fp and px convert between pixels and the game's fixed-point units; the level test reads a px
	 * speed as getIncX() / 16384.
	 */
	static int fp(int px){ return KWM_PUB.ToFPINT(px); }
	static int px(int fp){ return KWM_PUB.getFP_Int(fp); }
	static MediaManager media(){ return KWM_Main.c_lib.getMediaManager(); }
	byte[] rec() throws Exception { return Files.readAllBytes(act.getFileStreamPath(REC).toPath()); }
	void write(int... b) throws Exception {
		try(FileOutputStream o = act.openFileOutput(REC, 0)){
			for(int x : b)
				o.write(x);
		}
	}
	/**
	 * Reads four bytes as a little-endian int; the top byte keeps its sign. For example 0x9F,
	 * 0xFF, 0, 0 gives 65439.
	 */
	static int le(byte[] b, int i){ return (b[i] & 255) | (b[i + 1] & 255) << 8 | (b[i + 2] & 255) << 16 | b[i + 3] << 24; }
	static KWM_Map map(int training, int style, int level) throws Exception {
		KWM_Map m = new KWM_Map();
		set(m, "training", training);
		m.InitTerrain(style, level);
		for(KWM_Npc n : m.getNpcGroup())
			if(n != null)
				n.restT = 1 << 30;
		m.getBox().init(1 << 20, 0);
		m.getLifeBox().init(1 << 20, 0, 1);
		man(m).initBegLife();
		return m;
	}
	static KWM_Man man(KWM_Map m) throws Exception { return (KWM_Man) get(m, "manPtr"); }
	static int y(KWM_Man man) throws Exception { return px(geti(man, "yFP")); }
	/**
	 * With jump a touch is made before the frame, and the runner takes it as a jump press.
	 */
	static void run(KWM_Map m, boolean jump){
		if(jump)
			C_OPhoneApp.cTouchTmp.touchDown(0, 80, 100);
		m.normalRun();
	}
	static void runTo(KWM_Map m, int x){
		// Stops after 300 frames even if the man's map x, map start plus ManScrX, has not reached
		// x.
		for(int f = 0; f < 300 && m.getMapBegX_Int() + KWM_Man.ManScrX < x; f++)
			m.normalRun();
	}
	/**
	 * Counts entries with that id in the canvas's private sprites list.
	 */
	static int drawn(int id) throws Exception {
		int n = 0;
		for(Object s : (List<?>) get(KWM_Main.c_lib.getGameCanvas(), "sprites"))
			if(geti(s, "id") == id)
				n++;
		return n;
	}

	// Record file: byte layout, load round trip, clamping, short file, per-mode farthest.
	@Test
	public void recordLayoutClampingAndModes() throws Exception {
		// Music off, then a save: byte 0 is 0xFF, byte 1 music, byte 2 sound, bytes 3..6 the
		// normal and 7..10 the easy farthest, little-endian; 65439 is 9F FF 00 00 and 99999 is 9F
		// 86 01 00.
		media().SetMediaEnable(false);
		KWM_Result.playRunTotal_Farthest = 65439;
		KWM_Result.playRunTotal_Farthest_Easy = 99999;
		KWM_Result.SaveInf();
		assertArrayEquals(new byte[]{(byte) 0xFF, 0, 1, (byte) 0x9F, (byte) 0xFF, 0, 0, (byte) 0x9F, (byte) 0x86, 1, 0}, rec());
		KWM_Result.playRunTotal_Farthest = KWM_Result.playRunTotal_Farthest_Easy = 0;
		media().SetMediaEnable(true);
		media().SetSoundEnable(false);
		// Loading takes the switches from the file, not the current settings: music comes back off
		// and sound on.
		KWM_Result.LoadRecord();
		assertEquals(65439, KWM_Result.playRunTotal_Farthest);
		assertEquals(99999, KWM_Result.playRunTotal_Farthest_Easy);
		assertFalse(media().GetMediaStatus());
		assertTrue(media().GetSoundStatus());
		// The normal value FF FF FF FF is -1 and loads as 0; the easy value 00 00 02 00 is 131072
		// and is clamped to 99999.
		write(0xFF, 1, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0, 0, 2, 0);
		KWM_Result.LoadRecord();
		assertEquals(0, KWM_Result.playRunTotal_Farthest);
		assertEquals(99999, KWM_Result.playRunTotal_Farthest_Easy);
		assertTrue(media().GetMediaStatus());
		assertFalse(media().GetSoundStatus());
		// The same two values with the modes swapped.
		write(0xFF, 1, 1, 0, 0, 2, 0, 0xFF, 0xFF, 0xFF, 0xFF);
		KWM_Result.LoadRecord();
		assertEquals(99999, KWM_Result.playRunTotal_Farthest);
		assertEquals(0, KWM_Result.playRunTotal_Farthest_Easy);
		// A five-byte file sets the normal value and leaves the easy one at 0.
		write(0xFF, 0, 1, 0x10, 0x27);
		KWM_Result.LoadRecord();
		assertEquals(10000, KWM_Result.playRunTotal_Farthest);
		assertEquals(0, KWM_Result.playRunTotal_Farthest_Easy);
		assertFalse(media().GetMediaStatus());
		// setPlayRun_Farthest and getRunFarthest act on the value of the current gameMode.
		KWM_PUB.gameMode = KWM_PUB._GameEasyMode;
		KWM_Result.setPlayRun_Farthest(321);
		assertEquals(321, KWM_Result.getRunFarthest());
		KWM_PUB.gameMode = KWM_PUB._GameNormalMode;
		assertEquals(10000, KWM_Result.getRunFarthest());
		KWM_Result.setPlayRun_Farthest(400);
		KWM_Result.SaveInf();
		assertEquals(400, le(rec(), 3));
		assertEquals(321, le(rec(), 7));
	}

	// Terrain: first run of 12, gaps (height 0, >= 50 wide, never two in a row), runs of one height in 60..170, cells end to end.
	@Test
	public void terrainRunsGapsAndHeights() throws Exception {
		// Init(0, 45) lays 12 roofs of height 170 and width 64 end to end, then a gap 50 wide at x
		// 768.
		KWM_Map m = new KWM_Map();
		KWM_Terrain t = m.getTerrain();
		t.Init(0, 45);
		for(int i = 0; i < 12; i++){
			assertEquals(170, t.getHeight(i));
			assertEquals(64 * i, t.getX(i));
			assertEquals(64, t.getWidth(i));
		}
		assertEquals(0, t.getHeight(12));
		assertEquals(50, t.getWidth(12));
		assertEquals(768, t.getX(12));
		// Init_FirstGame fills all 13 cells with roofs of 170.
		t.Init_FirstGame(2, 82);
		for(int i = 0; i < 13; i++){
			assertEquals(170, t.getHeight(i));
			assertEquals(64 * i, t.getX(i));
		}
		m = map(1, 0, 0);
		t = m.getTerrain();
		List<Integer> gapX = new ArrayList<>(), hs = new ArrayList<>();
		// Each frame pulls 300 extra px, so cells leave and are remade quickly; the 12 cells from
		// begIndex are checked with the ring index wrapping at 13.
		for(int f = 0; f < 300; f++){
			m.pullMap_extra(fp(300));
			m.pullMap();
			for(int k = 0; k < 12; k++){
				int i = (t.begIndex + k) % 13, j = (i + 1) % 13;
				assertEquals(t.getX(i) + t.getWidth(i), t.getX(j));
				if(t.getHeight(i) == 0){
					assertTrue(t.getWidth(i) >= 50);
					assertTrue(t.getHeight(j) > 0);
					if(!gapX.contains(t.getX(i)))
						gapX.add(t.getX(i));
				}
				else{
					assertTrue(t.getHeight(i) >= 60 && t.getHeight(i) <= 170);
					assertEquals(64, t.getWidth(i));
					if(t.getHeight(j) > 0)
						assertEquals(t.getHeight(i), t.getHeight(j));
					if(!hs.contains(t.getHeight(i)))
						hs.add(t.getHeight(i));
				}
			}
		}
		// More than 50 gap places and more than 10 heights over 300 frames show that the terrain
		// varies.
		assertTrue(gapX.size() > 50);
		assertTrue(hs.size() > 10);
	}

	// Map: ring of 13 and its wrap, getHeight's (x, x+w] ownership, isTouchCell's answers, fitY on a roof, over a gap and outside.
	@Test
	public void mapRingOwnershipTouchAndFit() throws Exception {
		// Here the last cell is 82 wide, so the ring ends at 768 + 82 = 850.
		KWM_Map m = map(1, 0, 0);
		KWM_Terrain t = m.getTerrain();
		assertEquals(82, t.getWidth(12));
		assertEquals(12, m.getMapEndIndex());
		assertEquals(850, m.getMapEndXInt());
		// getHeight gives x to the cell that owns (x, x + w]: 0 is in none and gives -1, 64 is
		// cell 0, 65 cell 1, 768 the last roof of 170, 769..850 the gap with 0, and 851 lies past
		// the end.
		assertEquals(-1, m.getHeight(fp(0)));
		assertEquals(0, m.getSitCellFromX(fp(64)));
		assertEquals(1, m.getSitCellFromX(fp(65)));
		assertEquals(170, m.getHeight(fp(768)));
		assertEquals(0, m.getHeight(fp(769)));
		assertEquals(0, m.getHeight(fp(850)));
		assertEquals(-1, m.getHeight(fp(851)));
		// At x 100 the roof is at y 150: y 149 with 140 is Touch_No, y 150 with 150 and y 158 with
		// 140 are Touch_Fit, y 160 with 151 is Touch_Shove; x 800 over the gap is Touch_No.
		assertEquals(KWM_Map.Touch_No, m.isTouchCell(fp(100), fp(149), fp(140)));
		assertEquals(KWM_Map.Touch_Fit, m.isTouchCell(fp(100), fp(150), fp(150)));
		assertEquals(KWM_Map.Touch_Fit, m.isTouchCell(fp(100), fp(158), fp(140)));
		assertEquals(KWM_Map.Touch_Shove, m.isTouchCell(fp(100), fp(160), fp(151)));
		assertEquals(KWM_Map.Touch_No, m.isTouchCell(fp(800), fp(300), fp(290)));
		assertEquals(fp(150), m.fitY(fp(100)));
		// Over the gap of the last cell there is no next roof, so fitY gives -1.
		assertEquals(-1, m.fitY(fp(800)));
		// After this pull begIndex is 1 and cell 0 is reused as the ring's end at 850, 64 wide,
		// ending at 914; over the gap at 800 fitY now gives that new roof, 320 - h.
		m.pullMap_extra(fp(60));
		m.pullMap();
		assertEquals(1, t.begIndex);
		assertEquals(0, m.getMapEndIndex());
		assertEquals(850, t.getX(0));
		assertEquals(914, m.getMapEndXInt());
		int h = t.getHeight(0);
		assertTrue(h >= 60 && h < 170);
		assertEquals(fp(320 - h), m.fitY(fp(800)));
		assertEquals(fp(320 - h), m.fitY(fp(914)));
		assertEquals(-1, m.fitY(fp(915)));
		assertEquals(-1, m.fitY(fp(m.getMapBegX_Int())));
	}

	// pullMap: +50 raw speed a frame, gaps follow speed, a point per 20 px, 60 px cap, distance stops at 1000.
	@Test
	public void pullMapDistanceSpeedAndStageEnd() throws Exception {
		// Each pullMap adds 50 raw units to getIncX; the distance total is the sum of all pulls
		// divided by fp(20), a point per 20 px, and the gap width follows the speed as px * 9 +
		// 10.
		KWM_Map m = map(1, 0, 0);
		long sum = 0;
		for(int f = 0; f < 200; f++){
			int inc = m.getIncX();
			m.pullMap();
			assertEquals(inc + 50, m.getIncX());
			sum += m.getIncX();
			assertEquals(sum / fp(20), m.getDistanceTotal());
			assertEquals(px(m.getIncX()) * 9 + 10, m.getTerrain().emptyCellWidth);
		}
		// fp(60) - 20 plus 50 would pass fp(60), so the speed is clamped there; at 60 px the gap
		// is 60 * 9 + 10 = 550 wide.
		m.setIncX(fp(60) - 20);
		m.pullMap();
		assertEquals(fp(60), m.getIncX());
		m.pullMap();
		assertEquals(fp(60), m.getIncX());
		assertEquals(550, m.getTerrain().emptyCellWidth);
		// 60 px a frame is 3 distance points a frame, up to 1000
		int d = m.getDistanceTotal();
		// From d, frame f must read d + 3f until 1000, where the total stops.
		for(int f = 1; f <= 400; f++){
			m.pullMap();
			assertEquals(Math.min(1000, d + 3 * f), m.getDistanceTotal());
		}
	}

	// Levels: speed 8 + 1.3 * level px, 3/4/5 enemies of the style's type, distance from level*1000; getNewStyle.
	@Test
	public void levelSpeedsEnemiesAndNewStyle() throws Exception {
		KWM_Map m = new KWM_Map();
		// Expected enemy counts and types for levels 0..5, with the style taken as level % 5.
		int[] npcs = {3, 4, 4, 5, 5, 5}, type = {3, 4, 5, 3, 4, 3};
		for(int lv = 0; lv < 6; lv++){
			m.InitTerrain(lv % 5, lv);
			// The level's speed in px is getIncX() / 16384, e.g. 10.6 for level 2.
			assertEquals(8 + 1.3 * lv, m.getIncX() / 16384.0, 0.001);
			int n = 0;
			for(KWM_Npc p : m.getNpcGroup())
				if(p != null){
					n++;
					assertEquals(type[lv], p.npcType);
				}
			assertEquals(npcs[lv], n);
			// InitTerrain starts the distance at level * 1000, e.g. 3000 for level 3.
			assertEquals(lv * 1000, m.getDistanceTotal());
		}
		m.clrStylePlayFlag();
		m.setStylePlayFlag(m.getStyle());
		// Over 40 draws a new style differs from the current one and gets its flag set; while
		// fewer than 5 flags were set before, it is one with no flag yet.
		for(int k = 0; k < 40; k++){
			int cur = m.getStyle();
			int[] before = KWM_Map.stylePlayFlag.clone();
			int s = m.getNewStyle();
			assertNotEquals(cur, s);
			assertEquals(1, KWM_Map.stylePlayFlag[s]);
			if(Arrays.stream(before).sum() < 5)
				assertEquals(0, before[s]);
			m.InitTerrain(s, 0);
		}
	}

	// Enemies 3/4/5: hit/hurt per state; appear -> walk on the roof -> fall over the gap -> cleared below; hit -> chips -> cleared.
	@Test
	public void enemiesStatesHitsAndRemoval() throws Exception {
		// Rows are types 3, 4 and 5, columns npcFlag 0..5; isCanHit is 1 just for states 1..3 in
		// each type.
		int[][] hurt = {{0, 0, 1, 1, 0, 0}, {0, 1, 1, 1, 0, 0}, {0, 0, 1, 1, 0, 0}};
		for(int t = 3; t <= 5; t++){
			KWM_Map m = map(1, 0, 0);
			KWM_Npc n = KWM_Npc.getTypeNpc(m, t);
			for(int s = 0; s < 6; s++){
				n.npcFlag = s;
				assertEquals(s >= 1 && s <= 3 ? 1 : 0, n.isCanHit());
				assertEquals(hurt[t - 3][s], n.isCanHurtMan());
			}
			// The enemy is made to appear with goHead 1 and stepped until it is cleared, recording
			// each change of state.
			n.npcFlag = 0;
			n.restT = 0;
			n.setNpcAppear();
			n.goHead = 1;
			List<Integer> states = new ArrayList<>(Arrays.asList(n.getNpcFlag()));
			for(int k = 0; k < 600 && n.getNpcFlag() != 0; k++){
				int was = n.getNpcFlag(), y = px(n.yFP);
				n.doNpc();
				int s = n.getNpcFlag();
				// While walking on the roof its y stays 127, or 130 for type 4; it starts falling
				// only over a cell of height 0 and is cleared once y passes 320.
				if(s == 2 && was == 2)
					assertEquals(t == 4 ? 130 : 127, n.getY_Int());
				if(s == 3 && was == 2)
					assertEquals(0, m.getHeight(n.xFP));
				if(s == 0)
					assertTrue(y < 320 && px(n.yFP) >= 320);
				if(s != states.get(states.size() - 1))
					states.add(s);
			}
			assertEquals(Arrays.asList(2, 3, 0), states.subList(1, states.size()));
			assertTrue(states.get(0) == 1 || states.get(0) == 5);
			n.restT = 0;
			n.setNpcAppear();
			// a spawn over the last cell's gap is dropped; doNpcAll spawns it again
			for(int k = 0; k < 50 && n.getNpcFlag() != 2; k++){
				if(n.getNpcFlag() == 0)
					n.setNpcAppear();
				n.doNpc();
			}
			assertEquals(2, n.getNpcFlag());
			// A hit switches to state 4, plays R.raw.a_npcbreak and starts the chips; the state
			// goes to 0 on the doNpc call that begins with isAllOver() at 1.
			n.setNpcHitDead();
			KWM_Chip chip = (KWM_Chip) get(n, "deadChip");
			assertEquals(4, n.getNpcFlag());
			assertEquals(0, n.isCanHit());
			assertEquals(R.raw.a_npcbreak, media().GetLastSoundID());
			int k = 0;
			while(n.getNpcFlag() == 4 && k++ < 100){
				boolean over = chip.isAllOver() == 1;
				n.doNpc();
				assertEquals(over ? 0 : 4, n.getNpcFlag());
				n.showNpc();
			}
			// The chips take between 31 and 99 frames.
			assertTrue(k > 30 && k < 100);
		}
	}

	/**
	 * cx below 0 means a frame with no touch; otherwise the touch is made and read by
	 * ReadTouch_Multi before the menu runs one frame.
	 */
	static int pause(KWM_Menu menu, int cx, int cy){
		if(cx >= 0)
			C_OPhoneApp.cTouchTmp.touchDown(0, cx, cy);
		KWM_PUB.ReadTouch_Multi();
		return menu.pauseMenu();
	}

	// Pause menu: -1 until the chosen button's chips are over, the first choice holds, the sound switch toggles.
	@Test
	public void pauseMenuChoiceAndSoundSwitch() throws Exception {
		KWM_Menu menu = new KWM_Menu(null);
		KWM_PUB.gameStopFlag = 1;
		menu.pauseMenuInit();
		// Frames with no touch or a touch at (10, 10) return -1; (47, 193) turns sound off and a
		// second touch turns it on.
		assertEquals(-1, pause(menu, -1, 0));
		assertEquals(-1, pause(menu, 10, 10));
		assertEquals(-1, pause(menu, 47, 193));
		assertFalse(media().GetSoundStatus());
		assertEquals(-1, pause(menu, 47, 193));
		assertTrue(media().GetSoundStatus());
		assertEquals(-1, pause(menu, 188, 235));
		// After the touch at (188, 235) come a touch at (254, 234) and then empty frames; each
		// returns -1 while the chips still run and 1 once they are all over, with gameStopFlag
		// kept at 1.
		int r = -1, k = 0;
		while(r < 0 && k++ < 50){
			r = pause(menu, k == 1 ? 254 : -1, 234);
			assertEquals(r < 0 ? 0 : 1, menu.chipPtr.isAllOver());
			assertEquals(1, KWM_PUB.gameStopFlag);
		}
		assertEquals(1, r);
		// k above 5 shows the answer waited for the chips and did not come with the touch.
		assertTrue(k > 5);
	}

	/**
	 * resultMenu blocks until input, so it runs on its own thread while this one touches (cx, cy)
	 * every 5 ms; cx below 0 sends a key up with code 4, the Android back key, first instead. -9
	 * marks no answer, and after 20 s C_Lib is ended to free the thread before the test fails.
	 */
	int result(int run, int cx, int cy) throws Exception {
		KWM_Result.setPlayRun(run);
		if(cx < 0)
			KWM_Main.c_lib.getInput().keyUp(4);
		int[] r = {-9};
		Thread th = new Thread(() -> r[0] = new KWM_Menu(null).resultMenu());
		th.start();
		long end = System.currentTimeMillis() + 20000;
		while(th.isAlive() && System.currentTimeMillis() < end){
			if(cx >= 0)
				KWM_Main.c_lib.getInput().touchDown(cx, cy);
			th.join(5);
		}
		if(th.isAlive()){
			KWM_Main.c_lib.end();
			th.join(2000);
			fail("result menu did not return");
		}
		return r[0];
	}

	// Result screen: stars per 1000, a run over the mode's best saves it, an equal one saves nothing; buttons 0/1, back -1.
	@Test
	public void resultMenuStarsRecordAndButtons() throws Exception {
		// A normal best of 1500 is beaten by 2345: the touch at (80, 412) returns 0, three star
		// sprites are drawn and 2345 is saved at byte 3.
		KWM_Result.playRunTotal_Farthest = 1500;
		assertEquals(0, result(2345, 80, 412));
		assertEquals(3, drawn(R.drawable.act_resmenu25));
		assertEquals(2345, KWM_Result.getRunFarthest());
		assertEquals(2345, le(rec(), 3));
		KWM_PUB.gameMode = KWM_PUB._GameEasyMode;
		// In easy mode 1200 draws two stars, returns 1 for (31, 416) and goes to bytes 7..10 while
		// the normal value stays.
		assertEquals(1, result(1200, 31, 416));
		assertEquals(2, drawn(R.drawable.act_resmenu25));
		assertEquals(2345, le(rec(), 3));
		assertEquals(1200, le(rec(), 7));
		KWM_PUB.gameMode = KWM_PUB._GameNormalMode;
		// With the file deleted, a run equal to the best writes nothing, so no file exists
		// afterwards.
		act.deleteFile(REC);
		assertEquals(0, result(2345, 80, 412));
		assertFalse(act.getFileStreamPath(REC).exists());
		assertEquals(2345, KWM_Result.getRunFarthest());
		assertEquals(-1, result(5000, -1, -1));
	}

	// Runner: falls onto a lower roof and lands (Touch_Fit), stays on it, jumps a gap of the level's width up a 49 px step.
	@Test
	public void runnerLandsAndJumpsGapAndStep() throws Exception {
		// Cells 0..11 are reset so the man stands at y 220 on them, and produceH makes the next
		// roof 149 high, 49 px above.
		KWM_Map m = map(1, 0, 0);
		KWM_Terrain t = m.getTerrain();
		KWM_Man man = man(m);
		for(int i = 0; i < 12; i++)
			t.cell[i].setTerrainCell(0, 1, 100, 0, 0, 0);
		t.produceH = 149;
		t.getThorn().init();
		for(int f = 0; f < 15; f++)
			run(m, false);
		assertEquals(220, y(man));
		// Runs until map start plus 116 reaches 752, on the roof every frame.
		for(int f = 0; f < 200 && m.getMapBegX_Int() + 116 < 752; f++){
			run(m, false);
			assertEquals(220, y(man));
		}
		// One jump press; within 30 frames the man must rise above y 160 and land at 171, which is
		// 320 - 149.
		run(m, true);
		int top = 220, f = 0;
		while(y(man) != 171 && f++ < 30){
			run(m, false);
			top = Math.min(top, y(man));
		}
		assertTrue(top < 160);
		for(f = 0; f < 3; f++){
			run(m, false);
			assertEquals(171, y(man));
		}
		// The cell 108 px past the map start is the new 149 roof, and no life was lost.
		assertEquals(149, m.getHeight(m.getMapBegX_FP() + fp(108)));
		assertEquals(0, man.isDead());
		assertEquals(3, man.getLife());
	}

	// Runner: an enemy's touch costs one life then a while unhurtable, lives capped at getMaxShowLife, a fall gives 6 and a life, the last life gives 7.
	@Test
	public void runnerLivesHurtsAndDeaths() throws Exception {
		KWM_Map m = map(0, 0, 0);
		KWM_Man man = man(m);
		// A life box with 9 waits at x 1000.
		m.getLifeBox().init(1000, 0, 9);
		runTo(m, 200);
		// The first touch costs a life, 3 to 2; another within HurtTime - 1 frames costs nothing,
		// and one after HurtTime frames costs the next.
		assertEquals(1, touchNpc(man));
		assertEquals(2, man.getLife());
		for(int f = 1; f < KWM_Man.HurtTime; f++)
			m.normalRun();
		touchNpc(man);
		assertEquals(2, man.getLife());
		m.normalRun();
		touchNpc(man);
		assertEquals(1, man.getLife());
		// Picking up the box raises lives only to getMaxShowLife.
		runTo(m, 1040);
		assertEquals(man.getMaxShowLife(), man.getLife());
		// Running on, the man falls into a gap: isDead becomes _Dead_Fall with 4 lives and stays
		// so for 10 more frames.
		for(int f = 0; f < 100 && man.isDead() == 0; f++)
			m.normalRun();
		assertEquals(KWM_Man._Dead_Fall, man.isDead());
		assertEquals(4, man.getLife());
		for(int f = 0; f < 10; f++)
			m.normalRun();
		assertEquals(KWM_Man._Dead_Fall, man.isDead());
		assertEquals(4, man.getLife());
		// From one life a touch leads through _Dead_Dying to _Dead_Over with 0 lives.
		m = map(0, 0, 0);
		man = man(m);
		set(man, "life", 1);
		List<Integer> dead = new ArrayList<>(Arrays.asList(man.isDead()));
		touchNpc(man);
		for(int f = 0; f < 100 && man.isDead() != KWM_Man._Dead_Over; f++){
			m.normalRun();
			if(man.isDead() != dead.get(dead.size() - 1))
				dead.add(man.isDead());
		}
		assertEquals(Arrays.asList(0, KWM_Man._Dead_Dying, KWM_Man._Dead_Over), dead);
		assertEquals(0, man.getLife());
	}
	/**
	 * The touch box is 8 by 8 px, its left edge 4 px left of the man's x and its top 24 px above
	 * his y.
	 */
	static int touchNpc(KWM_Man man) throws Exception { return man.chkTouchNPC(px(geti(man, "xFP")) - 4, y(man) - 24, 8, 8); }

	// Rockets: the shot's landing boom breaks the strip's tiles on its surface only, its chain widens the break.
	@Test
	public void rocketsBreakThorns() throws Exception {
		KWM_Map m = map(0, 0, 0);
		KWM_Thorn th = m.getTerrain().getThorn();
		th.init();
		th.set(300, 100, 480);
		th.set(300, 150, 480);
		KWM_Bullet b = new KWM_Bullet(m);
		b.initBullet_PlayFirst();
		b.setType(KWM_Bullet._Type_Rocket);
		// The rocket fired from (114, 128) is stepped until its landing breaks a first tile of
		// broken[1], within 60 frames; that first boom breaks 1 to 6 tiles.
		b.fire(114, 128);
		int k = 0;
		while(count(th, 1) == 0 && k++ < 60)
			b.doAndShow();
		int n1 = count(th, 1);
		assertTrue(n1 > 0 && n1 <= 6);
		// Forty more frames let the chain widen the break by at least 12 tiles into one run that
		// reaches neither index 0 nor 29, while broken[0] stays whole.
		for(int f = 0; f < 40; f++)
			b.doAndShow();
		int n2 = count(th, 1), a = 0, z = 29;
		assertTrue(n2 >= n1 + 12);
		while(th.broken[1][a] == 0)
			a++;
		while(th.broken[1][z] == 0)
			z--;
		assertEquals(z - a + 1, n2);
		assertTrue(a > 0 && z < 29);
		assertEquals(0, count(th, 0));
	}
	/**
	 * Sums a strip's broken flags, counting each broken tile as 1.
	 */
	static int count(KWM_Thorn th, int s){ return Arrays.stream(th.broken[s]).sum(); }
}
