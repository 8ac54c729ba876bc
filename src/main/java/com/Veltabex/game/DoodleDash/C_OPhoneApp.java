package com.Veltabex.game.DoodleDash;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The activity side of the engine: touches go, turned into canvas pixels, to the engine's input
 * (menus) or to cTouchTmp (the stage, once ReadTouch_Multi has chosen it); released keys go to
 * the engine's input; a pause of the app is told to the stage through KWM_Main.AppOnPauseFlag.
 */
public class C_OPhoneApp extends Activity {
	/**
	 * Chooses where touches go: false sends them to the engine's input for the menus, true sends
	 * them to cTouchTmp for the stage.
	 */
	static boolean mTouchType = false;
	static final TouchTmp cTouchTmp = new TouchTmp();

	@Override
	public boolean onTouchEvent(MotionEvent event){
		int action = event.getActionMasked();
		// Only presses are passed on. Moves and releases are dropped, but the event is still
		// consumed below.
		if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN){
			int i = event.getActionIndex();
			View view = KWM_Main.c_lib.getView();
			// View pixels are scaled into the canvas range: x runs 0..scrYMax across the view's
			// width, and y runs 0..scrXMax down its height.
			int x = (int)(event.getX(i) * KWM_PUB.scrYMax / view.getWidth());
			int y = (int)(event.getY(i) * KWM_PUB.scrXMax / view.getHeight());
			if(mTouchType)
				cTouchTmp.touchDown(event.getPointerId(i), x, y);
			else
				KWM_Main.c_lib.getInput().touchDown(x, y);
		}
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back press is consumed, so the platform does not finish the activity. The game acts
		// on the release instead, in onKeyUp.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		KWM_Main.c_lib.getInput().keyUp(keyCode);
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onPause(){
		super.onPause();
		// RunStage reads this flag and opens the pause menu.
		KWM_Main.AppOnPauseFlag = 1;
	}

	/** Up to four touches that went down since the last ReadTouch, in canvas pixels. */
	static class TouchTmp {
		private static final int _TouchMax = 4;
		private final int[] pendId = new int[_TouchMax], pendX = new int[_TouchMax], pendY = new int[_TouchMax];
		private int pendNum;
		private final int[] downId = new int[_TouchMax], downX = new int[_TouchMax], downY = new int[_TouchMax];

		/**
		 * Synchronized because the UI thread writes here while the game thread reads. Touches
		 * beyond four are dropped until the next ReadTouch.
		 */
		synchronized void touchDown(int id, int x, int y){
			if(pendNum < _TouchMax){
				pendId[pendNum] = id;
				pendX[pendNum] = x;
				pendY[pendNum] = y;
				pendNum++;
			}
		}
		synchronized void ReadTouch(){
			for(int i = 0; i < _TouchMax; i++){
				// Slots past pendNum get id -1, but their x and y still hold older values, so
				// check the id before reading them.
				downId[i] = i < pendNum ? pendId[i] : -1;
				downX[i] = pendX[i];
				downY[i] = pendY[i];
			}
			pendNum = 0;
		}
		int getTouchDownId(int i){ return downId[i]; }
		int getTouchDownX(int i){ return downX[i]; }
		int getTouchDownY(int i){ return downY[i]; }
	}
}
