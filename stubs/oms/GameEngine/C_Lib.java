/*
 * Stand-in for the game engine's facade (the engine itself can't be had). It owns the renderer,
 * the input and the media manager, and a View that shows the last finished frame stretched over
 * the screen. WaitBLK draws the frame and keeps the frame rate; ViewOpen / ViewDark fade in and
 * out. After end() the next WaitBLK throws CancellationException, which ends the game thread.
 */
package oms.GameEngine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.util.concurrent.CancellationException;

public class C_Lib {
	/** Milliseconds a frame lasts at the least. */
	public static int frameMillis = 33;

	private final Activity activity;
	private final GameCanvas gameCanvas;
	private final InputManager input = new InputManager();
	private final MediaManager media = new MediaManager();
	private final ScreenView view;
	private Bitmap back = Bitmap.createBitmap(GameCanvas.WIDTH, GameCanvas.HEIGHT, Bitmap.Config.ARGB_8888);
	private Bitmap front = Bitmap.createBitmap(GameCanvas.WIDTH, GameCanvas.HEIGHT, Bitmap.Config.ARGB_8888);
	private int dark;
	private long frameEnd;
	private volatile boolean ended;

	public C_Lib(Activity activity){
		this.activity = activity;
		gameCanvas = new GameCanvas(activity.getResources());
		view = new ScreenView(activity);
	}

	public GameCanvas getGameCanvas(){ return gameCanvas; }
	public InputManager getInput(){ return input; }
	public MediaManager getMediaManager(){ return media; }
	public Activity GetActivity(){ return activity; }
	public Context getMContext(){ return activity; }
	/** The view that shows the game, for the host's setContentView. */
	public View getView(){ return view; }
	/** Host side: the game thread stops at its next frame. */
	public void end(){ ended = true; }

	/** Shows the frame drawn so far and waits out the rest of the frame's time. */
	public void WaitBLK(){
		if(ended)
			throw new CancellationException("game ended");
		Canvas canvas = new Canvas(back);
		gameCanvas.render(canvas);
		if(dark > 0)
			canvas.drawColor(dark << 24);
		synchronized(view){
			Bitmap b = front;
			front = back;
			back = b;
		}
		view.postInvalidate();
		long now = System.currentTimeMillis();
		if(frameEnd > now){
			try{
				Thread.sleep(frameEnd - now);
			}
			catch(InterruptedException e){
				throw new CancellationException("game interrupted");
			}
		}
		frameEnd = Math.max(now, frameEnd) + frameMillis;
	}
	/** Fades the current picture in from black over n frames. */
	public void ViewOpen(int n){
		for(int i = n; i >= 0; i--){
			dark = 255 * i / n;
			WaitBLK();
		}
	}
	/** Fades the current picture out to black over n frames; it stays black until ViewOpen. */
	public void ViewDark(int n){
		for(int i = 0; i <= n; i++){
			dark = 255 * i / n;
			WaitBLK();
		}
	}

	private class ScreenView extends View {
		private final Rect dst = new Rect();

		ScreenView(Context context){
			super(context);
		}
		@Override
		protected void onDraw(Canvas canvas){
			dst.set(0, 0, getWidth(), getHeight());
			synchronized(this){
				canvas.drawBitmap(front, null, dst, null);
			}
		}
	}
}
