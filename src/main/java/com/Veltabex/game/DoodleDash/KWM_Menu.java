/*
 * Runs the game's menu screens on top of the shared framework reached through KWM_Main.c_lib: a
 * main menu, a pause overlay and an end-of-run result screen, plus the sound and music toggles
 * they share. mainMenu and resultMenu each own a frame loop that reads touch and keys, clears and
 * redraws sprites, and ends the frame with WaitBLK. Each returns a choice once the chosen button's
 * particle burst from setBtnChip has finished. pauseMenu instead draws and tests a single frame
 * per call, keeps its choice in pauseFlag and its particles in chipPtr, and so needs pauseMenuInit
 * to run before the first call.
 */
package com.Veltabex.game.DoodleDash;

import android.view.KeyEvent;

public class KWM_Menu
{
	
	 /**
	  * The given object is kept only so pauseMenu can reach its map when music is switched back
	  * on.
	  */
	 KWM_Menu(KWM_Main mainObj)
	{
		mainPtr=mainObj;
	}
	 KWM_Main mainPtr = null;
	//--------------------------------------------------------------------
	//设置音效状态
	//--------------------------------------------------------------------
 	void setSoundStatus(){
 		// Flips the sound-effect switch: reads the current state from the media manager and writes
 		// back its opposite, so each call undoes the previous one.
 		boolean isOpen = KWM_Main.c_lib.getMediaManager().GetSoundStatus();
		if(!isOpen)
			KWM_Main.c_lib.getMediaManager().SetSoundEnable(true);
		else
			KWM_Main.c_lib.getMediaManager().SetSoundEnable(false);
 		
 	}
 	
	//--------------------------------------------------------------------
	//设置背景音乐状态
	//--------------------------------------------------------------------
 	void setMusicStatus(){
 		// Same toggle as setSoundStatus but for background music, except that switching music off
 		// first stops the playing track through K_Media before disabling it.
 		boolean isOpen = KWM_Main.c_lib.getMediaManager().GetMediaStatus();
 		
		if(!isOpen)
			KWM_Main.c_lib.getMediaManager().SetMediaEnable(true);
		else
		{
			K_Media.mediaStop();
			KWM_Main.c_lib.getMediaManager().SetMediaEnable(false) ;
		}
 	}
 	
 	//--------------------------------------------------------------------
 	//增加按键碎片
 	//--------------------------------------------------------------------
 	void setBtnChip(KWM_Chip ptr,int x,int y,int[] chipAct,int actNum,int MaxT,int depth)
	{
		// Adds actNum particles at (x,y), one per chipAct entry, each passed to addElement as a
		// one-frame sprite array with MaxT and depth, then plays the break sound once for the
		// whole burst.
		int ySP,xSP,ySP_as;
		
		
		// ySP_as is the same fixed-point 1.5 for every particle; only the two speeds are random.
		ySP_as	= KWM_PUB.ToFPINT(1.5f);
		
		for(int i=0;i<actNum;i++)
		{
			// Horizontal speed is a random fixed-point amount offset by ToFPINT(2).
			xSP		= KWM_PUB.Random(KWM_PUB.ToFPINT(8))+KWM_PUB.ToFPINT(2);
			
			// The first actNum>>1 particles get their x speed negated, splitting the burst both
			// ways; with actNum 5, indices 0 and 1 go negative and 2 to 4 stay positive.
			if(i<(actNum>>1))
				xSP	= -xSP;
			
			// Vertical speed is a negated random amount, the opposite sign of ySP_as.
			ySP		= -KWM_PUB.Random(KWM_PUB.ToFPINT(15));
			
			ptr.addElement(x,y,new int[]{chipAct[i]},MaxT,0, depth, 0, xSP, ySP, ySP_as);
		}
			
			
		K_Media.soundPlay(R.raw.a_btn_break, 0);
		
	}
 	
	//--------------------------------------------------------------------
	//主菜单
	//--------------------------------------------------------------------
	
	int mainMenu()
	{
		// Sprite anchors; actX, actY, actNor and touchRect below list entries in the order play,
		// more games, easy game, full game, sound, music, so one index picks the same button in
		// every table.
		final int playX=111,playY=120;
		final int moreGameX=449,moreGameY=16;
		final int easyGameX=138,easyGameY=194;
		final int fullGameX=138,fullGameY=234;
		final int soundX=26,soundY=259;
		final int midX=97,midY=284;
		
		// soundFlag[0] mirrors the sound-effect switch and soundFlag[1] the music switch, as 1 for
		// on and 0 for off; both are reloaded from the media manager before the loop.
		int[] soundFlag=new int[2];
		soundFlag[0]=1;
		soundFlag[1]=1;
		int	step,sel;
		
		
		// The two best-distance panels are drawn at bestNumY_Beg plus a per-panel offset in
		// bestNumY; offset 0 is the visible slot and bestNumY_End, 40, the slot below it.
		final int bestNumY_Beg=303;
		final int bestNumY_End=40;
		int[] bestNumY=new int[2];
		bestNumY[1]=bestNumY_End;
		int actRanNumT,actRanNumN;
		int[] actRanNum=new int[]{
				R.drawable.act_mainmenu00,R.drawable.act_mainmenu01,R.drawable.act_mainmenu02,
				R.drawable.act_mainmenu03,R.drawable.act_mainmenu04,R.drawable.act_mainmenu05,
				R.drawable.act_mainmenu06,R.drawable.act_mainmenu07,R.drawable.act_mainmenu08,
				R.drawable.act_mainmenu09};
		// actRanNumT counts frames; actRanNumN is the scroll mode: 0 idle, 1 panel 0 moving down
		// while panel 1 moves up, 2 the reverse.
		actRanNumT=0;
		actRanNumN=0;
		
		
		final int[] actNor=new int[]{
					R.drawable.act_mainmenu0b,
					R.drawable.act_mainmenu200,
					R.drawable.act_mainmenu201,
					R.drawable.act_mainmenu201,
					R.drawable.act_mainmenu0d,
					R.drawable.act_mainmenu10
				};
		final int[] actX=new int[]{
					playX,moreGameX,easyGameX,fullGameX,soundX,midX};
		final int[] actY=new int[]{
					playY,moreGameY,easyGameY,fullGameY,soundY,midY};
		final int[] chip_Play_ACT=new int[]{
				R.drawable.act_mainmenu12,R.drawable.act_mainmenu13,R.drawable.act_mainmenu14,R.drawable.act_mainmenu15,
				R.drawable.act_mainmenu16,R.drawable.act_mainmenu17,R.drawable.act_mainmenu18};
		final int[] chip_MoreGame_ACT=new int[]{
				R.drawable.act_mainmenu202,R.drawable.act_mainmenu203,R.drawable.act_mainmenu204,
				R.drawable.act_mainmenu205,R.drawable.act_mainmenu206,R.drawable.act_mainmenu207};
		final int[] chip_EasyGame_ACT=new int[]{
				R.drawable.act_mainmenu19,R.drawable.act_mainmenu1a,R.drawable.act_mainmenu1b,
				R.drawable.act_mainmenu1c,R.drawable.act_mainmenu1d,R.drawable.act_mainmenu1e};
		final int[] chip_FullGame_ACT=new int[]{
				R.drawable.act_mainmenu19,R.drawable.act_mainmenu1a,R.drawable.act_mainmenu1b,
				R.drawable.act_mainmenu1c,R.drawable.act_mainmenu1d,R.drawable.act_mainmenu1e};		
		// Break frames exist for the first four buttons, in the same index order; the sound and
		// music toggles have no burst.
		final int[][] chipActPtr=new int[][]{
				chip_Play_ACT,chip_MoreGame_ACT,chip_EasyGame_ACT,chip_FullGame_ACT};				
		
		// Off sprites for the sound toggle (0) and the music toggle (1).
		final int[] soundClosed_ACT=new int[]{
				R.drawable.act_mainmenu0e,
				R.drawable.act_mainmenu11
				};
				
		final int[][] touchRect=new int[][]{
				{57,99,120,56},{414,0,167,38},{64,176,152,40},{72,213,127,46},{8,240,40,40},{81,267,40,32}
		};
		
		
		//------------------
		// 适配屏左右
		//------------------
		for(int i=0;i<6;i++)
		{
			// Elements left of x=240 move further left by scrXOffset and the rest move right, so
			// buttons stay pinned to their screen edge on wider displays. The hit rectangle is
			// shifted by the same amount so it stays over the sprite.
			if(actX[i]<240)
			{
				actX[i]-=KWM_PUB.scrXOffset;
				touchRect[i][0]-=KWM_PUB.scrXOffset;
			}
			else
			{
				actX[i]+=KWM_PUB.scrXOffset;
				touchRect[i][0]+=KWM_PUB.scrXOffset;
			}
		}
		
		
		
		// step 0 accepts a button press; step 1 means one was chosen and the loop only waits for
		// its particles. sel stays -1 until then.
		step	= 0;
		sel		= -1;
		
		soundFlag[1]= KWM_Main.c_lib.getMediaManager().GetMediaStatus()?1:0;
		soundFlag[0]= KWM_Main.c_lib.getMediaManager().GetSoundStatus()?1:0;
		
		
		
		
		// Particle container for the chosen button's burst, created empty each time the menu
		// opens.
		KWM_Chip  ptr=new KWM_Chip(null,7);
		ptr.clrAll();

		KWM_Main.c_lib.getGameCanvas().LoadText(R.drawable.scr_menu_main,0,0);

		KWM_Main.c_lib.ViewOpen(32);
		
		
		
		// Chooses which panel starts in the visible slot: by default panel 0 has offset 0 and
		// panel 1 has 40, and a 0 from Random(2) swaps them to 40 and 0.
		if(KWM_PUB.Random(2)==0)
		{
			bestNumY[0]=bestNumY[1];
			bestNumY[1]=0;
		}
		
		
		do
		{
			
			int	tx,                       // Temp x
				ty;                          // Temp y
			
			// Input is sampled once per frame and all sprites are cleared before redrawing, so
			// everything visible must be written again each pass.
			KWM_Main.c_lib.getInput().ReadTouch();
			KWM_Main.c_lib.getInput().ReadKeyBoard();
			KWM_Main.c_lib.getGameCanvas().ClearACT();
			
			if(KWM_Main.c_lib.getInput().CHKTouchDown())
			{
				// The touch layer reports coordinates of a rotated display, so y becomes x and x
				// is flipped against scrYMax; if scrYMax were 320, a raw (100,50) would become
				// (50,220).
				tx	= KWM_Main.c_lib.getInput().GetTouchDownY();   // X & Y Opposite
				ty	= KWM_PUB.scrYMax - KWM_Main.c_lib.getInput().GetTouchDownX();
			}
			else
			{
				// -1 marks a frame with no new touch.
				tx	= -1;
				ty	= -1;
			}
			// Only the first three buttons are drawn and tested here. The chosen one is no longer
			// drawn, leaving just its particles, and touches are ignored once step is 1, so a
			// second press cannot start another burst.
			for(int i=0;i<3;i++)
			{   
				int touchF;
				
				if(sel!=i)
					KWM_PUB.WriteACT(actNor[i],actX[i],actY[i], 4);
				
				if(step==0)
				{
					touchF=KWM_PUB.chkTouch(touchRect[i][0],touchRect[i][1],touchRect[i][2],touchRect[i][3],tx,ty,0,0);
					if(touchF==1)
					{
						sel		= i;
						step	= 1;
						// Spawns length-1 particles from that button's frames, e.g. 6 from the
						// seven play frames, with 19 and depth 7 passed through.
						setBtnChip(ptr,actX[i],actY[i],chipActPtr[i],chipActPtr[i].length-1,19,7);
					}
				}
			}
			// Runs every frame, including before any choice, when the container is still empty.
			ptr.doAndShow();
			
			
			
			//------------------
			//设置音效
			//------------------
			for(int i=0;i<2;i++)
			{
				
				// Index i maps to table entry i+4, so i 0 is the sound button and i 1 the music
				// button.
				if(soundFlag[i]==1)
					KWM_PUB.WriteACT(actNor[i+4],actX[i+4],actY[i+4], 4);
				else
					KWM_PUB.WriteACT(soundClosed_ACT[i],actX[i+4],actY[i+4], 4);
				
				// These toggles are tested whatever the step, so they still respond while a chosen
				// button is breaking apart.
				int touchF=KWM_PUB.chkTouch(touchRect[i+4][0],touchRect[i+4][1],touchRect[i+4][2],touchRect[i+4][3],tx,ty,0,0);
				
				if(touchF==1)
				{
					K_Media.soundPlay(R.raw.a_soundbtn, 0);
					// (x+1)%2 turns 1 into 0 and 0 into 1, keeping the icon flag in step with the
					// switch changed next.
					soundFlag[i]=(soundFlag[i]+1)%2;
					if(i==0)
						setSoundStatus();
					else
					{
						setMusicStatus();
						// The menu track Music_TBL[4] is requested after either direction of the
						// music toggle.
						K_Media.PlayMusic(K_Media.Music_TBL[4], true);	
					}
				}
			}
			
			
			
			//------------------
			//显示记录或者理想记录
			//------------------
			
			actRanNumT++;
			
			// While idle the timer runs to 241 frames, then starts a scroll whose direction
			// depends on which panel holds offset 0.
			if(actRanNumN==0)          //滚动延迟
			{
				if(actRanNumT>240)
				{
					actRanNumT=0;
					if(bestNumY[0]==0)
						actRanNumN=1;
					else
						actRanNumN=2;
				}
			}
			else
			{
				if(actRanNumN==1)	    //降
				{
					// Each scroll frame moves the panels 2 pixels in opposite directions, so a
					// switch takes 20 frames to cross the 40-pixel gap; the end offsets are set
					// exactly to 40 and 0 and the idle timer restarts.
					bestNumY[0]+=2;
					bestNumY[1]-=2;
					if(bestNumY[0]>=bestNumY_End)
					{
						bestNumY[0]=bestNumY_End;
						bestNumY[1]=0;
						
						actRanNumT=0;
						actRanNumN=0;
					}
				}
				else                //升
				{
					// Mirror of the branch above, bringing panel 0 back up into the visible slot.
					bestNumY[1]+=2;
					bestNumY[0]-=2;
					if(bestNumY[1]>=bestNumY_End)
					{
						bestNumY[1]=bestNumY_End;
						bestNumY[0]=0;
						
						actRanNumT=0;
						actRanNumN=0;
					}
				}
			}
			
			for(int i=0;i<2;i++)
			{
				// While idle, a panel with a nonzero offset is skipped so only the visible slot is
				// drawn; during a scroll both are drawn.
				if(actRanNumN==0)
				{
					if(bestNumY[i]>0)
						continue;
				}
				// Panel 1 shows the easy-mode farthest distance and panel 0 the other farthest
				// distance, both with the digit frames in actRanNum.
				if(i==1)
				{
					KWM_PUB.WriteACT(R.drawable.act_mainmenu300, 190, bestNumY[i]+bestNumY_Beg, 4);
	                
					KWM_PUB.showNum(actRanNum, KWM_Result.playRunTotal_Farthest_Easy,321, bestNumY[i]+bestNumY_Beg-4,16, 5, 4,0);
				}
				else
				{
					KWM_PUB.WriteACT(R.drawable.act_mainmenu0f, 190, bestNumY[i]+bestNumY_Beg, 4);
	                
					KWM_PUB.showNum(actRanNum, KWM_Result.playRunTotal_Farthest,321, bestNumY[i]+bestNumY_Beg-4,16, 5, 4,0);
				}
				
				KWM_PUB.WriteACT(R.drawable.act_mainmenu0a,341,bestNumY[i]+bestNumY_Beg-2, 4);
			}
			
		
			// The frame ends here; the back key is checked afterwards and leaves at once with 255,
			// without the fade-out used for a normal choice.
			KWM_Main.c_lib.WaitBLK();
			
			if(KWM_Main.c_lib.getInput().CHKUpKey(KeyEvent.KEYCODE_BACK))
			{
				sel=255;
				return sel;
			}	
			
			// After a choice the loop runs until the container reports every particle finished,
			// then fades out and returns sel, 0 to 2.
			if(step==1)
			{
					if(ptr.isAllOver()==1)
						break;
			}	
		}
		while(true);
		
		KWM_Main.c_lib.ViewDark(32);
		
		return sel;
	}
	
	
	//--------------------------------------------------------------------
	//暂停菜单
	//--------------------------------------------------------------------
	
	final int[][] pauseSoundACT=new int[][]{
			{R.drawable.act_mainmenu0d,R.drawable.act_mainmenu0e},
			{R.drawable.act_mainmenu10,R.drawable.act_mainmenu11}
			};

    /**
     * Sound (index 0) and music (index 1) toggles in the pause overlay; pauseSoundACT[i][0] is the
     * on sprite and [i][1] the off sprite.
     */
    final int[] pauseSound_ActX=new int[]{194,271};
    final int[] pauseSound_ActY=new int[]{268,276};  
    final int[][] pausetouchRect_Sound=new int[][]{{173,253,40,40},{249,257,40,40}};
	
	
	
	/**
	 * Three pause buttons; pauseBtnChipAct holds their break frames, 6, 7 and 6 entries, indexed
	 * like pauseBtn_ActX, pauseBtn_ActY and pauseBtnTouchRect.
	 */
	final int[] pauseBtnACT=new int[]{R.drawable.act_pausemenu13, R.drawable.act_pausemenu14, R.drawable.act_pausemenu15};
				
	int[][] pauseBtnChipAct=new int[][]{
			{R.drawable.act_pausemenu00,R.drawable.act_pausemenu01,R.drawable.act_pausemenu02,
			R.drawable.act_pausemenu03,R.drawable.act_pausemenu04,R.drawable.act_pausemenu05},
			{R.drawable.act_pausemenu06,R.drawable.act_pausemenu07,R.drawable.act_pausemenu08,
			R.drawable.act_pausemenu09,R.drawable.act_pausemenu0a,R.drawable.act_pausemenu0b,
			R.drawable.act_pausemenu0c},
			{R.drawable.act_pausemenu0d,R.drawable.act_pausemenu0e,R.drawable.act_pausemenu0f,
			R.drawable.act_pausemenu10,R.drawable.act_pausemenu11,R.drawable.act_pausemenu12}
			};

	
	final int[] pauseBtn_ActX=new int[]{234, 234, 234};
    final int[] pauseBtn_ActY=new int[]{80,145,212};
    final int[][] pauseBtnTouchRect=new int[][]{{174,42,120,49},{175,108,120,49},{175,176,120,49}};
    
    /**
     * -1 until a pause button is touched, then that button's index.
     */
    int pauseFlag;
    KWM_Chip chipPtr =null;  
    
	void pauseMenuInit()
	{
		 // Must run before pauseMenu, which uses chipPtr without a null check; a fresh container
		 // drops particles left from an earlier pause.
		 chipPtr =new KWM_Chip(null,7);
		chipPtr.clrAll();
		pauseFlag = -1;
	}
	
	void pauseMenuRelease()
	{
		chipPtr = null;
		pauseFlag = -1;
	}
	
	int pauseMenu()
	{
		
		
		// Handles one frame only: it draws at depth 7 and tests touches but neither reads input
		// nor waits for the frame, so the caller drives the loop. Once a button is latched, no
		// other is tested and the chosen one is hidden behind its particles.
		for(int i=0;i<3;i++)
		{
		    if(pauseFlag!=i)
		    	KWM_PUB.WriteACT(pauseBtnACT[i],pauseBtn_ActX[i],pauseBtn_ActY[i], 7);
		    
		    if(pauseFlag<0)
			    if(KWM_PUB.chkTouchDown(pauseBtnTouchRect[i][0],pauseBtnTouchRect[i][1],pauseBtnTouchRect[i][2],pauseBtnTouchRect[i][3]))
			    {
			    	pauseFlag=i;
			    	// Spawns 5, 6 or 5 particles, within the container's 7.
			    	setBtnChip(chipPtr,pauseBtn_ActX[i],pauseBtn_ActY[i],pauseBtnChipAct[i],pauseBtnChipAct[i].length-1,10,7);
			    	
			    }
		}
			
		//-----------------------------------------------------------
		//音效处理
		//-----------------------------------------------------------	
		for(int i=0;i<2;i++)
		{
			boolean soundF;
			
			// The icons read the media manager each frame rather than a local copy, so a toggle
			// shows from the next frame on.
			if(i==0)
				soundF= KWM_Main.c_lib.getMediaManager().GetSoundStatus();
			else
				soundF= KWM_Main.c_lib.getMediaManager().GetMediaStatus();
			
			if(soundF)
				KWM_PUB.WriteACT(pauseSoundACT[i][0], pauseSound_ActX[i], pauseSound_ActY[i],7);
			else
				KWM_PUB.WriteACT(pauseSoundACT[i][1], pauseSound_ActX[i], pauseSound_ActY[i],7);
			if(KWM_PUB.chkTouchDown(pausetouchRect_Sound[i][0],pausetouchRect_Sound[i][1],pausetouchRect_Sound[i][2],pausetouchRect_Sound[i][3]))
			{
				K_Media.soundPlay(R.raw.a_soundbtn, 0);
				if(i==0)
					setSoundStatus();
				else
				{
					// If the toggle left music enabled, the map's replayStyleMid restarts its
					// track; if music is now off nothing more is done.
					setMusicStatus();
					if(KWM_Main.c_lib.getMediaManager().GetMediaStatus())
						mainPtr.map.replayStyleMid();
				}
			}
		}
		//-----------------------------------------------------------
		//显示按键碎片
		//-----------------------------------------------------------	
		KWM_PUB.gameStopFlag=0;
		// With gameStopFlag cleared just above, the particles update; the flag is then set to 1
		// whatever it held on entry.
		chipPtr.doAndShow();
		KWM_PUB.gameStopFlag=1;
		
		// Returns -1 while nothing is chosen or particles are still running, and the button index
		// 0 to 2 once they are all over.
		if(pauseFlag<0)
			return -1;
		if(chipPtr.isAllOver()==1)
			return pauseFlag;
		
		return -1;
		
	}
	
	//--------------------------------------------------------------------
	//显示暂停Icon上云的动画
	//--------------------------------------------------------------------
    void pauseCloudAct(int depth)
    {
        // This draws 18 tiles 32 pixels apart starting at x=16, which covers x=16..560. The start
        // moves left by scrXOffset so the row begins off the left edge on wide screens.
        int x = 16-KWM_PUB.scrXOffset;
        for (int i=0;i<18;i++){
        	KWM_PUB.WriteACT(R.drawable.act_pause00,x,160,depth);
        	x+=32;
        }

    }
    
	//--------------------------------------------------------------------
	//结束后菜单
	//--------------------------------------------------------------------
	static final int[] res_RunNumACT=new int[]{
			R.drawable.act_resmenu06,R.drawable.act_resmenu07,R.drawable.act_resmenu08,
			R.drawable.act_resmenu09,R.drawable.act_resmenu0a,R.drawable.act_resmenu0b,
			R.drawable.act_resmenu0c,R.drawable.act_resmenu0d,R.drawable.act_resmenu0e,
			R.drawable.act_resmenu0f};
	static final int[] res_KillNumACT=new int[]{
			R.drawable.act_resmenu11,R.drawable.act_resmenu12,R.drawable.act_resmenu13,
			R.drawable.act_resmenu14,R.drawable.act_resmenu15,R.drawable.act_resmenu17,
			R.drawable.act_resmenu18,R.drawable.act_resmenu19,R.drawable.act_resmenu1a,
			R.drawable.act_resmenu1b};
	
	/**
	 * res_NewNoteOpenACT is indexed by newNoteN 0 to 6 while the record badge opens;
	 * res_NewNoteCharACT is cycled by newNoteN 0 to 3 afterwards, its fourth entry repeating the
	 * second.
	 */
	static final int[] res_NewNoteOpenACT=new int[]{R.drawable.act_resmenu_new06,R.drawable.act_resmenu_new05,R.drawable.act_resmenu_new04,
				R.drawable.act_resmenu_new00,R.drawable.act_resmenu_new01,R.drawable.act_resmenu_new02,R.drawable.act_resmenu_new03};
	static final int[] res_NewNoteCharACT=new int[]{R.drawable.act_resmenu_new07,R.drawable.act_resmenu_new08,R.drawable.act_resmenu_new09,R.drawable.act_resmenu_new08};

	
	/**
	 * Four frames indexed by starActN while a star is being lit.
	 */
	static final int[] res_StarAppearACT=new int[]{R.drawable.act_resmenu_new0a,R.drawable.act_resmenu_new0b,R.drawable.act_resmenu_new0c,R.drawable.act_resmenu_new0d};
	
	/**
	 * Five ghost rows, one picked per result screen: each has two character poses with their own
	 * positions, one ghost sprite and position, and a shared base sprite; x values are shifted
	 * left by scrXOffset when drawn.
	 */
	final int[][] res_GhostIntroduce_Char=new int[][]{
		{R.drawable.act_resmenughost02,R.drawable.act_resmenughost03},
		{R.drawable.act_resmenughost05,R.drawable.act_resmenughost06},
		{R.drawable.act_resmenughost08,R.drawable.act_resmenughost09},
		{R.drawable.act_resmenughost0b,R.drawable.act_resmenughost0c},
		{R.drawable.act_resmenughost201,R.drawable.act_resmenughost202}
		};
	final  int[][][] res_GhostIntroduce_CharSit=new int[][][]{
		{{23,311},{19,300}},
		{{21,307},{21,307}},
		{{21,307},{26,310}},
		{{25,317},{19,307}},
		{{32,317},{36,313}}
		};
	final int[] res_GhostIntroduce_Ghost=new int[]{R.drawable.act_resmenughost01,R.drawable.act_resmenughost04,R.drawable.act_resmenughost07,
			R.drawable.act_resmenughost0a,R.drawable.act_resmenughost200};
	final int[][] res_GhostIntroduce_GhostSit=new int[][]{
		{21,271},{21,269},{21,269},{21,269},{21,277}
		};
	final int res_GhostIntroduce_Under				=R.drawable.act_resmenughost00;
	
	
	final int[] res_BtnACT=new int[]{R.drawable.act_resmenu1c,R.drawable.act_resmenu1d};


	int[][] res_BtnChipAct=new int[][]{{R.drawable.act_resmenu1e,R.drawable.act_resmenu1f,R.drawable.act_resmenu20,
			R.drawable.act_resmenu21,R.drawable.act_resmenu22,R.drawable.act_resmenu23},
		{R.drawable.act_resmenu26,R.drawable.act_resmenu27,R.drawable.act_resmenu28,R.drawable.act_resmenu29,
			R.drawable.act_resmenu2a,R.drawable.act_resmenu2b,R.drawable.act_resmenu2c}};
	
	/**
	 * res_BtnChipAct holds 6 and 7 frames; positions and hit rectangles get scrXOffset added where
	 * used.
	 */
	final int[] res_Btn_ActX=new int[]{418,416};
	final int[] res_Btn_ActY=new int[]{236,298};
	final int[][] res_BtnTouchRect=new int[][]{{344,224,136,32},{352,273,128,32}};
	
	
	
	
	int resultMenu()
	{
		// Frame loop driven by step: 0 short delay before fade-in, 1 counting totals up, 2
		// lighting stars, 3 opening the record badge if beaten, 4 waiting for a button, 5 running
		// its particles. Drawing after the switch happens every frame whatever the step.
		int	step,time1,time2,ii,i;
		int	ghostIntro,ghostIntro_Buf;
		int recordFlag = 0;
		
		int runNum,runNum_show,killNum,killNum_show;
		int[] starFlag =new int[5];
		final int[] starX=new int[]{283,324,361,402,439};
		final int[] starY=new int[]{160,182,151,183,160};
		int[] starLevel=new int[]{0,1000,2000,3000,4000,5000,6000};
		int starLevelCount,starActT,starActN;
		
		int	newNoteFlag,newNoteN,newNoteT;
		int res_NewNoteNoneACT;
		
		int[] btnFlag =new int[2];
		int btnSel;
		
		// Created only in step 4, the only way step reaches 5, where it is animated and checked
		// for the exit.
		KWM_Chip chipPtr =null;
		
		
		
		int runFarthest;

		//--------------------------------------
		//初始化
		//--------------------------------------
		step 			= 0;
		time1			= 0;
		time2			= 0;
		
		
		
		// Picks one of the five ghost rows and one of its two poses for the whole screen.
		ghostIntro		= KWM_PUB.Random(5);
		ghostIntro_Buf 	= KWM_PUB.Random(2);
		
		runNum_show		= 0;
		
		killNum_show	= 0;
		
		runNum			= KWM_Result.playRunTotal;
		killNum			= KWM_Result.playKillTotal;

		
		// Read before any update, so step 3 compares this run with the previous best.
		runFarthest		= KWM_Result.getRunFarthest();
		
		starLevelCount	= 0;
		starActT		= 0;
		starActN		= 0;
		
		for(i=0;i<5;i++)
			starFlag[i]=0;
		
		newNoteFlag		= 0;
		newNoteN		= 0;
		newNoteT		= 0;
		
		// Closed badge base, drawn under the opening and character frames.
		res_NewNoteNoneACT	= R.drawable.act_resmenu_new04;
		
		for(i=0;i<2;i++)
			btnFlag[i]=0;
		btnSel			= 0;
		
		KWM_Main.c_lib.getGameCanvas().LoadText(R.drawable.scr_menu_result,0,0);
		
		do
		{
			KWM_Main.c_lib.getInput().ReadTouch();
			KWM_Main.c_lib.getInput().ReadKeyBoard();
			KWM_Main.c_lib.getGameCanvas().ClearACT();
			switch(step)
			{
    			// time1 counts to 3 before step 1; on the frame it reaches 2 the screen fades in
    			// after WaitBLK.
    			case 0:
    			{
    				time1++;
    				if(time1>2)
    				{
    					time1=0;
    					time2=0;
    					step++;
    				}
    				break;
    			}
    			case 1:
    			{
    				// Shown totals rise by 89 distance and 6 kills per frame and are clamped to
    				// the real values; a run of 1000 needs 12 frames, since 11 steps give 979 and
    				// the twelfth gives 1068, clamped to 1000.
    				if(runNum_show<runNum)
    					runNum_show+=89;
    				
    				if(runNum_show>=runNum)
    					runNum_show=runNum;
    					
    				if(killNum_show<killNum)
    					killNum_show+=6;
    				
    				if(killNum_show>=killNum)
    					killNum_show=killNum;
    				
    				// Once both match, the screen holds 16 frames before lighting stars; until
    				// then the counting sound plays every other frame as time2 alternates 0 and 1.
    				if((runNum_show==runNum)&&(killNum_show==killNum))
    				{
    					time1++;
    					if(time1>15)
    					{
    						time1=0;
    						time2=0;
    						step++;
    					}
    					break;
    				}
    				
    				if(time2==0)
    					K_Media.soundPlay(R.raw.a_resnum, 0);
    				time2++;
    				if(time2>1)
    					time2=0;
    			    break;
    			}
    			case 2:
    			{
    				// Stars light in order while starLevel[starLevelCount] <= runNum, and only the
    				// first five thresholds, 0 to 4000, are read; a run of 2500 lights three
    				// stars, then 3000 fails and step moves on.
    				if(starLevelCount<5)
    				{
    					if(starLevel[starLevelCount]<=runNum)
    					{
    						starFlag[starLevelCount]=1;
    						
    						// starActN advances every second frame and the star is done once it
    						// passes 3, so each star takes 8 frames with its sound on the first
    						// advance; flag 1 draws the appearing frames and flag 2 the lit star.
    						starActT++;
    						if(starActT>1)
    						{
    							if(starActN==0)
    								K_Media.soundPlay(R.raw.a_resstar, 0);
    							starActT=0;
    							starActN++;
    						}
    							
    						if(starActN>3)
    						{
    							starActN=0;
    							starFlag[starLevelCount]=2;
    							starLevelCount++;
    						}
    					}
    					else
    						step++;
    				}
    				else
						step++;
    				
    				
					break;
    			}
    			case 3:
    			{
    				// A run longer than the stored farthest opens the badge: newNoteN advances
    				// every third frame through seven frames, with sound on the first advance.
    				// Past 6 the record is stored, the badge switches to its character loop from
    				// frame 2, and recordFlag asks for a save at the end of this frame.
    				if(runNum>runFarthest)
    				{
    					newNoteFlag=1;
    				
	    				newNoteT++;
						if(newNoteT>2)
						{
							if(newNoteN==0)
								K_Media.soundPlay(R.raw.a_resnew, 0);
							
							newNoteT=0;
							newNoteN++;
						}
						
						if(newNoteN>6)
						{
							newNoteFlag=2;
							newNoteN=2;
							recordFlag=1;
							
							KWM_Result.setPlayRun_Farthest(runNum);
							step++;
						}
    				}
    				else
    					step++;
    				
    				
					break;
    			}
    			case 4:
    			{
    				
    				// After a record, newNoteN cycles 0 to 3 every 7 frames for the character
    				// loop.
    				if(newNoteFlag==2)
    				{
    					newNoteT++;
						if(newNoteT>6)
						{
							newNoteT=0;
							newNoteN++;
						}
						
						if(newNoteN>3)
						{
							newNoteN=0;
						}
    				}
    				
    				//--------------------------------------------------------------------
    				//按钮选择
    				//--------------------------------------------------------------------
    				
    				
    				int tx,ty;
    				// Same rotation of touch coordinates as in mainMenu.
    				if(KWM_Main.c_lib.getInput().CHKTouchDown())
        			{
        				tx	= KWM_Main.c_lib.getInput().GetTouchDownY();   // X & Y Opposite
        				ty	= KWM_PUB.scrYMax - KWM_Main.c_lib.getInput().GetTouchDownX();
        			}
        			else
        			{
        				tx	= -1;
        				ty	= -1;
        			}
    				
    				for(i=0;i<2;i++)
    				{
    					// The result buttons sit on the right edge, so they are shifted right by
    					// scrXOffset both for the hit test and for drawing.
    					if(1==KWM_PUB.chkTouch(res_BtnTouchRect[i][0]+KWM_PUB.scrXOffset,res_BtnTouchRect[i][1],res_BtnTouchRect[i][2],res_BtnTouchRect[i][3],tx,ty,0,0))
    					{
    	    				btnFlag[i]=1;
    	    				// A new container sized to the frame list is made on the press and
    	    				// receives length-1 particles at the shifted button position.
    	    				chipPtr =new KWM_Chip(null,res_BtnChipAct[i].length);
        					setBtnChip(chipPtr,res_Btn_ActX[i]+KWM_PUB.scrXOffset,res_Btn_ActY[i],res_BtnChipAct[i],res_BtnChipAct[i].length-1,10, 7);
    						btnSel=i;
    						step++;
    					}
    				}
    				break;
    			}
    			case 5:
    			{
    				
    				chipPtr.doAndShow();
					break;
    			}
			}
			
			//--------------------------------------------------------------------
			//显示幽灵
			//--------------------------------------------------------------------
			KWM_PUB.WriteACT(res_GhostIntroduce_Under         , 0-KWM_PUB.scrXOffset, KWM_PUB.scrYMax, 4);
            // Character and ghost use the chosen ghostIntro row and ghostIntro_Buf pose; the base
            // sprite above is anchored at scrYMax.
            KWM_PUB.WriteACT(res_GhostIntroduce_Char[ghostIntro][ghostIntro_Buf]
                                                              , res_GhostIntroduce_CharSit[ghostIntro][ghostIntro_Buf][0]-KWM_PUB.scrXOffset
                                                              , res_GhostIntroduce_CharSit[ghostIntro][ghostIntro_Buf][1], 4);
            KWM_PUB.WriteACT(res_GhostIntroduce_Ghost[ghostIntro] 
                                                              , res_GhostIntroduce_GhostSit[ghostIntro][0]-KWM_PUB.scrXOffset
                                                              , res_GhostIntroduce_GhostSit[ghostIntro][1], 4);
            
			
			//--------------------------------------------------------------------
			//展示数据
			//--------------------------------------------------------------------
            KWM_PUB.WriteACT(R.drawable.act_resmenu01,104,39, 4);
            // The counting values are shown, so the numbers climb during step 1 and stay at the
            // totals afterwards.
            KWM_PUB.showNum(res_RunNumACT,runNum_show,210,65, 18, 5, 4,0);
            KWM_PUB.WriteACT(R.drawable.act_resmenu10,232,65, 4);
            
            KWM_PUB.WriteACT(R.drawable.act_resmenu02,78,99, 4);
            KWM_PUB.showNum(res_KillNumACT,killNum_show,153,121, 12, 5, 4,0);
            KWM_PUB.WriteACT(R.drawable.act_resmenu16,178,119, 4);
            
            
           
            //--------------------------------------------------------------------
            //展示星
            //--------------------------------------------------------------------
            for(ii=0;ii<5;ii++)
	         {
	               // Flag 0 draws the empty star, 1 adds the appearing frame starActN on top, 2
	               // the lit star; starActN is 0 to 3 here because step 2 resets it before
	               // drawing.
	               if(starFlag[ii]==0)
	                    KWM_PUB.WriteACT(R.drawable.act_resmenu24,starX[ii],starY[ii], 4);
	               else
	               {
	                    if(starFlag[ii]==1)
	                    {
	                         KWM_PUB.WriteACT(R.drawable.act_resmenu24,starX[ii],starY[ii], 4);
	                         KWM_PUB.WriteACT(res_StarAppearACT[starActN],starX[ii],starY[ii], 4);
	                    
	                    }
	                    else
	                    {
	                         KWM_PUB.WriteACT(R.drawable.act_resmenu25,starX[ii],starY[ii], 4);
	                    }
	               }
	          }
            
            
            
            //--------------------------------------------------------------------
            //获得新纪录
            //--------------------------------------------------------------------
           
            if(newNoteFlag==0)
            {
                // No record: closed base plus the first opening frame.
                KWM_PUB.WriteACT(res_NewNoteNoneACT, 399, 56, 4);
                KWM_PUB.WriteACT(res_NewNoteOpenACT[0], 399, 56, 4);
            }
            else
                if(newNoteFlag==1)
                {
                	// While opening, frames 0 and 1 also draw the closed base, and frame 2 adds
                	// character frame 2, 7 pixels higher.
                	if((newNoteN==0)||(newNoteN==1))
                    	KWM_PUB.WriteACT(res_NewNoteNoneACT, 399, 56, 4);
                	KWM_PUB.WriteACT(res_NewNoteOpenACT[newNoteN],399,56, 4);
                    if(newNoteN==2)
                    	KWM_PUB.WriteACT(res_NewNoteCharACT[2],399,56-7, 4);
                }
                else
                	if(newNoteFlag==2)
                	{
                		// After the record, the base plus the cycling character frame.
                		KWM_PUB.WriteACT(res_NewNoteNoneACT,399,56, 4);
                    	KWM_PUB.WriteACT(res_NewNoteCharACT[newNoteN],399,56-7, 4);
                	}
            
            
            for(i=0;i<2;i++)
            { 
            	// A pressed button is hidden, leaving only its particles.
            	if(btnFlag[i]==0)
            		KWM_PUB.WriteACT(res_BtnACT[i],res_Btn_ActX[i]+KWM_PUB.scrXOffset,res_Btn_ActY[i], 4);
            	
            }
            
            
            KWM_Main.c_lib.WaitBLK();
            // Fade-in happens once, on the frame where step is still 0 and time1 has just reached
            // 2.
            if((step==0)&&(time1==2))
            {
            	KWM_Main.c_lib.ViewOpen(32);
            }
            
            // Leaves with the pressed button index once its particles are all over.
            if((step==5)&&(chipPtr.isAllOver()==1))
            {
            	KWM_Main.c_lib.ViewDark(10);
				return btnSel;
            }
            
            // The back key works in any step and returns -1 after the same short fade.
            if(KWM_Main.c_lib.getInput().CHKUpKey(KeyEvent.KEYCODE_BACK))
            {
            	KWM_Main.c_lib.ViewDark(10);
				return -1;
            }
            
            // A new record is saved once, at the end of the frame that set it, then the flag is
            // cleared.
            if(recordFlag==1)
            {
            	recordFlag=0;
            	KWM_Result.SaveInf();
            }
            
            
		}
		while(true);
	}
	
	
	
}
