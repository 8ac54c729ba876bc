/*
 * Plays the whole app through Player: each test builds KWM_Main with a seed and an optional record
 * file, taps game-pixel positions, presses back and polls the game thread's state with waitFor
 * until a condition holds or 30 seconds pass. Most checks read static state in KWM_PUB and
 * KWM_Result or the media manager. startGame chains waitMenu, a reset of the map's distance and a
 * tap, so a stage is known to be running before a test goes on. Every test assigns p before its
 * first wait, because the After method ends whichever Player p holds and fails if the game thread
 * is still alive or has crashed.
 */
package com.Veltabex.game.DoodleDash;

import static com.Veltabex.game.DoodleDash.Player.get;
import static com.Veltabex.game.DoodleDash.Player.media;
import static com.Veltabex.game.DoodleDash.Player.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import oms.GameEngine.C_Lib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** One test a job (shared/NOTES.md §4), played through KWM_Main and its game thread. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
	/**
	 * Button positions in game pixels, handed to Player.tap, which turns them into view
	 * coordinates; the first row is used on the main menu.
	 */
	private static final int[] PLAY = {111, 120}, EASY = {138, 194}, MORE = {449, 16}, SOUND = {26, 259}, MUSIC = {97, 284};
	private static final int[] JUMP = {140, 290}, FIRE = {340, 290}, PAUSE = {30, 30};
	/**
	 * Positions used while the pause menu is shown; PLAY_AGAIN below is used on the result screen.
	 */
	private static final int[] RESUME = {234, 66}, RESTART = {234, 132}, QUIT = {234, 200}, PAUSE_SOUND = {194, 268};
	private static final int[] PLAY_AGAIN = {418, 236};
	private Player p;

	/**
	 * Runs after every test, also a failing one; startCreatesTheRecordAndOpensTheMainMenu ends its
	 * first Player itself and leaves the second to this method.
	 */
	@After
	public void end() throws Exception {
		p.end();
	}
	private void tap(int[] at){
		p.tap(at[0], at[1]);
	}
	/**
	 * The main menu counts as shown once the media manager plays Music_TBL[4]; the same wait
	 * follows a quit or a second back press.
	 */
	private void waitMenu() throws Exception {
		p.waitFor("main menu music", () -> media().GetMusicID() == K_Media.Music_TBL[4]);
	}
	/** Picks a mode on the main menu and waits until the stage runs. */
	private void startGame(int[] button) throws Exception {
		// The distance is zeroed first so the wait below needs the new stage to travel more than
		// 12, not a value left from an earlier stage.
		waitMenu();
		set(p.map(), "distance", 0);
		tap(button);
		// past the opening doors, which read no key
		p.waitFor("stage running", () -> p.distance() > 12);
	}

	@Test
	public void startCreatesTheRecordAndOpensTheMainMenu() throws Exception {
		// With no record file the start writes the default record: 0xFF, music and sound on, both
		// farthest values 0.
		p = new Player(null, 1);
		waitMenu();
		p.assertRecord(0xFF, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0);
		p.end();
		// Bytes 3..6 hold the normal farthest little-endian (0x10, 0x27 gives 10000) and bytes
		// 7..10 the easy one (5); byte 1 is 0, so music starts off and no music ID is set.
		p = new Player(new byte[]{-1, 0, 1, 0x10, 0x27, 0, 0, 5, 0, 0, 0}, 1);
		p.waitFor("record loaded", () -> KWM_Result.playRunTotal_Farthest == 10000 && KWM_Result.playRunTotal_Farthest_Easy == 5);
		assertEquals(false, media().GetMediaStatus());
		assertEquals(0, media().GetMusicID());
	}

	@Test
	public void soundAndMusicSwitchesLastInTheRecord() throws Exception {
		p = new Player(null, 2);
		waitMenu();
		// The second MUSIC tap turns the menu music back on and the third turns it off again, so
		// the record written when back leaves the app holds 0 for both switches.
		tap(SOUND);
		p.waitFor("sound off", () -> !media().GetSoundStatus());
		tap(MUSIC);
		p.waitFor("music off", () -> !media().GetMediaStatus() && media().GetMusicID() == 0);
		tap(MUSIC);
		waitMenu();
		tap(MUSIC);
		p.waitFor("music off", () -> media().GetMusicID() == 0);
		p.back();
		p.waitFor("app left", p.main::isFinishing);
		p.assertRecord(0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	@Test
	public void moreGamesOpensTheStoreSearch() throws Exception {
		p = new Player(null, 3);
		waitMenu();
		// MORE starts an ACTION_VIEW activity with a store search link; the shadow activity
		// records it instead of leaving the app.
		tap(MORE);
		p.waitFor("store opened", () -> shadowOf(p.main).peekNextStartedActivity() != null);
		Intent it = shadowOf(p.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("market://search?q=examplestudio", it.getDataString());
		media().StopMusic();
		waitMenu();
	}

	@Test
	public void playTrainsTheFirstGameAndEasyStartsWithout() throws Exception {
		p = new Player(null, 4);
		waitMenu();
		tap(PLAY);
		// On the first game the training shows the jump button pressed or autoPrFlag at 1, and the
		// distance stays 0 until the player follows it.
		p.waitFor("training", () -> p.man().getJumpButton().isPress || get(p.man().getJumpButton(), "autoPrFlag").equals(1));
		assertEquals(KWM_PUB._GameNormalMode, KWM_PUB.gameMode);
		assertEquals(0, p.distance());
		// A real JUMP tap clears autoPrFlag, and a FIRE tap ends the training so the stage starts
		// moving.
		tap(JUMP);
		p.waitFor("jump pressed", () -> get(p.man().getJumpButton(), "autoPrFlag").equals(0));
		tap(FIRE);
		p.waitFor("training over", () -> p.distance() > 3);
		tap(PAUSE);
		p.waitFor("paused", () -> KWM_PUB.gameStopFlag == 1);
		// Quitting from the pause menu returns to the main menu; EASY then starts without
		// training, so autoPrFlag stays 0.
		tap(QUIT);
		startGame(EASY);
		assertEquals(KWM_PUB._GameEasyMode, KWM_PUB.gameMode);
		assertEquals(0, (int) get(p.man().getJumpButton(), "autoPrFlag"));
	}

	@Test
	public void easyStageScrollsSpeedsUpAndAFallCostsALife() throws Exception {
		p = new Player(null, 5);
		p.skipTraining();
		startGame(EASY);
		// The speed is read just after the start; by distance 30 getIncX must have grown.
		int incX = p.map().getIncX();
		p.waitFor("distance", () -> p.distance() > 30);
		assertTrue(p.map().getIncX() > incX);
		set(p.man(), "life", 5);
		// slow frames, so that the fall is seen before it costs the life (at scrYMax + ManH)
		C_Lib.frameMillis = 20;
		p.waitFor("a fall", () -> KWM_PUB.getFP_Int(get(p.man(), "yFP")) > KWM_PUB.scrYMax
				&& KWM_PUB.getFP_Int(get(p.man(), "yFP")) <= KWM_PUB.scrYMax + KWM_Man.ManH);
		// The life count read here is the one before the fall's cost; once y is back above scrYMax
		// it must be one lower, the man alive and the run still going.
		int life = p.man().getLife();
		p.waitFor("back on the ground", () -> KWM_PUB.getFP_Int(get(p.man(), "yFP")) < KWM_PUB.scrYMax);
		assertEquals(life - 1, p.man().getLife());
		assertEquals(0, p.man().isDead());
		int distance = p.distance();
		p.waitFor("still running", () -> p.distance() > distance + 5);
	}

	@Test
	public void shotsBreakEnemiesAndAreCounted() throws Exception {
		p = new Player(null, 6);
		p.skipTraining();
		startGame(EASY);
		// Each poll taps FIRE again, so shots keep coming until an enemy breaks and playKillTotal
		// rises.
		p.waitFor("a kill", () -> {
			tap(FIRE);
			return KWM_Result.playKillTotal > 0;
		});
	}

	/**
	 * The man's y in pixels from the fixed-point field yFP; while he stands on a roof it equals
	 * the roof's y.
	 */
	private int feet(){
		return KWM_PUB.getFP_Int(get(p.man(), "yFP"));
	}

	@Test
	public void boxesArePickedUpByTouching() throws Exception {
		p = new Player(null, 7);
		p.skipTraining();
		startGame(EASY);
		set(p.man(), "hurtT", 1000);
		int life = p.man().getLife();
		// The heart box is placed 40 px ahead of the man's map x (map start plus ManScrX) and one
		// pixel above his y, so the running man reaches it; lives are expected to rise by 2 up to
		// 5, e.g. 4 lives give 5.
		p.map().getLifeBox().init(p.map().getMapBegX_Int() + KWM_Man.ManScrX + 40, feet() - 1, 2);
		p.waitFor("heart flying", () -> p.map().getLifeBox().isGetlifeRunning() == 1);
		assertEquals(Math.min(life + 2, 5), p.man().getLife());
		// Same placement for the box; once openFlag is 1 the prize is either a rocket bullet type
		// or a running carT timer.
		p.map().getBox().init(p.map().getMapBegX_Int() + KWM_Man.ManScrX + 40, feet() - 1);
		p.waitFor("box opened", () -> p.map().getBox().openFlag == 1);
		p.waitFor("prize", () -> get(p.man().getBullet(), "type").equals(KWM_Bullet._Type_Rocket) || (int) get(p.man(), "carT") > 0);
	}

	@Test
	public void aStageClearsAt1000AndTheBestMarkerPasses() throws Exception {
		// Bytes 7..10 give an easy farthest of 0x0258, which is 600.
		p = new Player(new byte[]{-1, 1, 1, 0, 0, 0, 0, 0x58, 2, 0, 0}, 8);
		p.skipTraining();
		startGame(EASY);
		int style = p.map().getStyle();
		// distance is written again on each poll until a read sees it at 990 or more.
		p.waitFor("near the end", () -> {
			set(p.map(), "distance", 990);
			return p.distance() >= 990;
		});
		p.waitFor("best marker", () -> ((KWM_HighestScore) get(p.map(), "highestScore")).getFlag() != 0);
		// Passing 1000 clears the stage: level 1 with another style, a speed of at least
		// Level_pullXMin + Level_pullXAdd and 4 enemies.
		p.waitFor("next level", () -> p.map().getLevel() == 1 && p.distance() > 3);
		assertNotEquals(style, p.map().getStyle());
		assertTrue(p.map().getIncX() >= KWM_Map.Level_pullXMin + KWM_Map.Level_pullXAdd);
		assertEquals(4, (int) get(p.map(), "npcNumNow"));
	}

	@Test
	public void pauseResumesRestartsAndQuits() throws Exception {
		p = new Player(null, 9);
		p.skipTraining();
		startGame(PLAY);
		tap(PAUSE);
		p.waitFor("paused", () -> KWM_PUB.gameStopFlag == 1);
		int distance = p.distance();
		// While paused, the menu's sound switch still works and the distance does not move.
		tap(PAUSE_SOUND);
		p.waitFor("sound off", () -> !media().GetSoundStatus());
		assertEquals(distance, p.distance());
		tap(RESUME);
		p.waitFor("running", () -> KWM_PUB.gameStopFlag == 0 && p.distance() > distance + 3);
		// Pausing and resuming the activity pauses the game too, and RESTART from that menu starts
		// a game with a lower distance than before.
		p.controller.pause().resume();
		p.waitFor("paused by the app", () -> KWM_PUB.gameStopFlag == 1);
		int before = p.distance();
		tap(RESTART);
		p.waitFor("a new game", () -> KWM_PUB.gameStopFlag == 0 && p.distance() < before);
		p.waitFor("running", () -> p.distance() > 12);
		// Back during play pauses; back again on the pause menu returns to the main menu.
		p.back();
		p.waitFor("paused by back", () -> KWM_PUB.gameStopFlag == 1);
		p.back();
		waitMenu();
	}

	@Test
	public void gameOverShowsTheResultSavesTheRecordAndPlaysAgain() throws Exception {
		// The record starts with a normal farthest of 10; the save is detected by byte 3 no longer
		// being 10.
		p = new Player(new byte[]{-1, 1, 1, 10, 0, 0, 0, 0, 0, 0, 0}, 10);
		p.skipTraining();
		startGame(PLAY);
		// playRunTotal stays 0 until the game ends and then equals the map's distance total.
		p.waitFor("game over", () -> KWM_Result.playRunTotal > 0);
		int run = KWM_Result.playRunTotal;
		assertEquals(run, p.map().getDistanceTotal());
		p.waitFor("record saved", () -> p.record().length == 11 && p.record()[3] != 10);
		// The run is checked as two little-endian bytes with bytes 5 and 6 at 0, e.g. a run of 300
		// gives 0x2C, 0x01.
		p.assertRecord(0xFF, 1, 1, run & 0xff, run >> 8, 0, 0, 0, 0, 0, 0);
		tap(PLAY_AGAIN);
		p.waitFor("playing again", () -> p.man().isDead() == 0 && p.distance() > 3);
	}

	@Test
	public void backOnTheMainMenuLeavesTheApp() throws Exception {
		p = new Player(null, 11);
		waitMenu();
		p.back();
		p.waitFor("app left", p.main::isFinishing);
		// Leaving the app must also end the game thread within 5 seconds.
		p.main.gameThread.join(5000);
		assertTrue(!p.main.gameThread.isAlive());
	}
}
