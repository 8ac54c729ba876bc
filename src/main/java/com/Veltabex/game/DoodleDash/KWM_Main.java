package com.Veltabex.game.DoodleDash;

import android.os.Bundle;

import java.util.concurrent.CancellationException;

import oms.GameEngine.C_Lib;

/**
 * The launcher activity. It builds the engine, the menus and the map, and runs the game's flow in
 * its own thread: the main menu, then games and their result screens, until the back key leaves.
 */
public class KWM_Main extends C_OPhoneApp {
	static C_Lib c_lib;
	static KWM_Menu menuAll;
	/** Set to 1 when the app is paused; RunStage then opens the pause menu. */
	static int AppOnPauseFlag = 0;
	KWM_Map map;
	Thread gameThread;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		c_lib = new C_Lib(this);
		setContentView(c_lib.getView());
		menuAll = new KWM_Menu(this);
		map = new KWM_Map();
		// The menus and stages block their thread, so the flow runs off the UI thread.
		gameThread = new Thread(this::gameFlow, "game");
		gameThread.start();
	}
	@Override
	protected void onDestroy(){
		c_lib.end();
		gameThread.interrupt();
		super.onDestroy();
	}

	private void gameFlow(){
		try{
			KWM_Result.LoadRecord();
			while(true){
				// Menus read touches through the engine's input, not cTouchTmp.
				KWM_PUB.setTouchType_Multi(false);
				K_Media.PlayMusic(K_Media.Music_TBL[4], true);
				int sel = menuAll.mainMenu();
				// 255 means leave. The record is saved first, and finish has to run on the UI
				// thread.
				if(sel == 255){
					KWM_Result.SaveInf();
					runOnUiThread(this::finish);
					return;
				}
				if(sel == 1){
					KWM_PUB.moreGame();
					continue;
				}
				// Selection 2 gives easy mode, and any other selection that gets here gives normal
				// mode.
				KWM_PUB.gameMode = (sel == 2) ? KWM_PUB._GameEasyMode : KWM_PUB._GameNormalMode;
				// Plays again at once while a game ends with Exit_Reset. Any other end goes back
				// to the main menu.
				while(playGame() == KWM_Map.Exit_Reset)
					;
			}
		}
		catch(CancellationException e){
			// the activity was destroyed: the thread ends
		}
	}
	/** One game; Exit_Reset when another is to start at once. */
	private int playGame(){
		KWM_Result.setPlayKill(0);
		KWM_PUB.setTouchType_Multi(true);
		map.init_Beg();
		int exit = map.RunStage();
		if(exit == KWM_Map.Exit_GameOver){
			KWM_Result.setPlayRun(map.getDistanceTotal());
			// The result menu reads touches through the engine's input again.
			KWM_PUB.setTouchType_Multi(false);
			// 0 from the result menu means another game.
			if(menuAll.resultMenu() == 0)
				return KWM_Map.Exit_Reset;
		}
		return exit;
	}
}
