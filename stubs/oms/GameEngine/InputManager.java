/*
 * Stand-in for the game engine's input (touch screen and keys of a device, not rebuilt here).
 * The host activity hands it touches, already in canvas pixels, and released keys; the game
 * thread reads them once a frame. Reads are edges: what went down (or up, for keys) since the
 * last read.
 */
package oms.GameEngine;

import java.util.HashSet;
import java.util.Set;

public class InputManager {
	private boolean touchPending;
	private int touchPendingX, touchPendingY;
	private boolean touchDown;
	private int touchX, touchY;
	private final Set<Integer> keyPending = new HashSet<>();
	private final Set<Integer> keyUp = new HashSet<>();

	/** Host side: a finger went down at canvas pixel (x, y). The first one since the last read counts. */
	public synchronized void touchDown(int x, int y){
		if(!touchPending){
			touchPending = true;
			touchPendingX = x;
			touchPendingY = y;
		}
	}
	/** Host side: a key was released. */
	public synchronized void keyUp(int keyCode){
		keyPending.add(keyCode);
	}

	public synchronized void ReadTouch(){
		touchDown = touchPending;
		touchX = touchPendingX;
		touchY = touchPendingY;
		touchPending = false;
	}
	public boolean CHKTouchDown(){ return touchDown; }
	public int GetTouchDownX(){ return touchX; }
	public int GetTouchDownY(){ return touchY; }

	public synchronized void ReadKeyBoard(){
		keyUp.clear();
		keyUp.addAll(keyPending);
		keyPending.clear();
	}
	public boolean CHKUpKey(int keyCode){ return keyUp.contains(keyCode); }
}
