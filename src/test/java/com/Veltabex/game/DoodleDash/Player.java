/*
 * Drives KWM_Main under Robolectric as a player would, while its game thread runs on its own. The
 * constructor writes an optional record file, resets static game state, seeds the random source
 * and brings the activity to visible. Tests then send taps and back presses and poll with waitFor,
 * which runs pending main-looper work between polls and fails at once if the game thread threw.
 * end tears the activity down and checks the thread; get, set and field read and write private
 * fields by name for checks the public API does not offer.
 */
package com.Veltabex.game.DoodleDash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import oms.GameEngine.C_Lib;
import oms.GameEngine.MediaManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts KWM_Main with its game thread and plays it as a player: taps in game pixels, back key. */
class Player {
	/**
	 * Kept so a test can move the activity through pause and resume itself.
	 */
	final ActivityController<KWM_Main> controller;
	final KWM_Main main;
	/**
	 * Written by the game thread's uncaught-exception handler and read by waitFor and end on the
	 * test thread.
	 */
	private Throwable crash;

	/** record: the record file's bytes before the start, or null for a first start. */
	Player(byte[] record, int seed) throws Exception {
		// The file has to be there before create; with null nothing is written and the app makes
		// its default record.
		if(record != null)
			try(FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Second001Pro.ini", Context.MODE_PRIVATE)){
				out.write(record);
			}
		// Static fields keep their values from one Player to the next, so each is reset here; a
		// fixed seed makes a test's terrain and enemies repeat.
		C_Lib.frameMillis = 2;
		KWM_PUB.gameStopFlag = 0;
		KWM_Main.AppOnPauseFlag = 0;
		C_OPhoneApp.mTouchType = false;
		KWM_Result.playRunTotal = KWM_Result.playKillTotal = 0;
		KWM_Result.playRunTotal_Farthest = KWM_Result.playRunTotal_Farthest_Easy = 0;
		KWM_PUB.m_random.setSeed(seed);
		controller = Robolectric.buildActivity(KWM_Main.class);
		controller.create();
		main = controller.get();
		// Set after create, where gameThread exists, and before start and resume.
		main.gameThread.setUncaughtExceptionHandler((t, e) -> crash = e);
		controller.start().resume().visible();
	}
	KWM_Map map(){ return main.map; }
	KWM_Man man(){ return get(main.map, "manPtr"); }
	int distance(){ return get(main.map, "distance"); }
	static MediaManager media(){ return KWM_Main.c_lib.getMediaManager(); }
	/** The first game of the run is played without training. */
	void skipTraining(){ set(main.map, "training", 1); }

	void tap(int x, int y){
		View v = KWM_Main.c_lib.getView();
		// Game coordinates are turned a quarter: game y runs right to left across the view's width
		// and game x down its height, so y 0 lands on the right edge and y scrYMax on the left.
		float px = (KWM_PUB.scrYMax - y) * v.getWidth() / (float) KWM_PUB.scrYMax;
		float py = x * v.getHeight() / (float) KWM_PUB.scrXMax;
		long t = SystemClock.uptimeMillis();
		// Down and up share one time stamp, so each tap is an instant press with no move.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, px, py, 0));
	}
	void back(){
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
	void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Polls every 2 ms for up to 30 s of wall time; idling the main looper lets posted UI work
		// run between polls.
		long end = System.currentTimeMillis() + 30000;
		while(!done.getAsBoolean()){
			assertNull("game thread crashed", crash);
			if(System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(2);
		}
	}
	byte[] record(){
		// A missing or unreadable record file fails the test with an AssertionError.
		try(FileInputStream in = main.openFileInput("Second001Pro.ini")){
			return in.readAllBytes();
		}
		catch(IOException e){
			throw new AssertionError(e);
		}
	}
	void assertRecord(int... bytes) throws Exception {
		// Values come as ints so 0xFF can be written; each is narrowed to a byte, and the file
		// must match in length too.
		byte[] want = new byte[bytes.length];
		for(int i = 0; i < bytes.length; i++)
			want[i] = (byte) bytes[i];
		assertArrayEquals(want, record());
	}
	/** Destroys the activity and checks that its game thread has ended. */
	void end() throws InterruptedException {
		// Pending main-looper work runs first, then the activity is paused, stopped and destroyed,
		// and the game thread gets 5 s to end.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
		main.gameThread.join(5000);
		assertFalse("game thread still running", main.gameThread.isAlive());
		assertNull("game thread crashed", crash);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name){
		try{
			return (T) field(o, name).get(o);
		}
		catch(IllegalAccessException e){
			throw new AssertionError(e);
		}
	}
	static void set(Object o, String name, Object value){
		try{
			field(o, name).set(o, value);
		}
		catch(IllegalAccessException e){
			throw new AssertionError(e);
		}
	}
	/**
	 * Searches the object's class and then each superclass, returning the first field of that
	 * name; setAccessible opens private fields, and a name found nowhere fails the test.
	 */
	private static Field field(Object o, String name){
		for(Class<?> c = o.getClass(); c != null; c = c.getSuperclass()){
			try{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch(NoSuchFieldException e){
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}
}
