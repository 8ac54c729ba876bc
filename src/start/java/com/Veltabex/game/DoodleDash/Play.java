package com.Veltabex.game.DoodleDash;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import oms.GameEngine.C_Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the game under Robolectric, its host here, the way a player would. It launches
 * KWM_Main as Android does and reads a script (-Dscript=FILE, one command a line):
 * "tap X Y" (in the landscape screenshot's pixels), "back", "wait FRAMES", "shot FILE.png"
 * (the screen, turned to landscape as the player holds the phone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		// setup runs create, start and resume, and onCreate starts the game thread.
		ActivityController<KWM_Main> controller = Robolectric.buildActivity(KWM_Main.class).setup();
		KWM_Main activity = controller.get();
		View screen = activity.getWindow().getDecorView();
		// A blank line splits to one empty word and falls to default, so it is skipped.
		for(String line : Files.readAllLines(Paths.get(System.getProperty("script")))){
			// Unknown commands are ignored too.
			String[] word = line.trim().split("\\s+");
			switch(word[0]){
				case "tap":
					// landscape (x, y) is portrait (width - y, x)
					float px = screen.getWidth() - Float.parseFloat(word[2]);
					float py = Float.parseFloat(word[1]);
					long t = SystemClock.uptimeMillis();
					activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
					// The release comes 50 ms later. The app acts only on the press.
					activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
					break;
				case "back":
					// The press is consumed, and the release reaches the engine's input.
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					break;
				case "wait":
					// Real time passes while the game thread runs on its own, so the frame count
					// is approximate.
					Thread.sleep((long) Integer.parseInt(word[1]) * C_Lib.frameMillis);
					break;
				case "shot":
					Bitmap portrait = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
					screen.draw(new Canvas(portrait));
					Bitmap landscape = Bitmap.createBitmap(portrait.getHeight(), portrait.getWidth(), Bitmap.Config.ARGB_8888);
					for(int x = 0; x < landscape.getWidth(); x++)
						for(int y = 0; y < landscape.getHeight(); y++)
							landscape.setPixel(x, y, portrait.getPixel(portrait.getWidth() - 1 - y, x));
					try(FileOutputStream out = new FileOutputStream(word[1])){
						landscape.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					System.out.println("saved " + word[1]);
					break;
				default:
					break;
			}
			// Runs the main thread's queued work, such as the finish posted by the game thread,
			// before the next command.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The pause sets AppOnPauseFlag, and destroy ends the engine and interrupts the game
		// thread.
		controller.pause().stop().destroy();
	}
}
