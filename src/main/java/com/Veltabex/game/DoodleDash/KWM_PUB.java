/*
 * Shared static helpers: Q14 fixed-point conversion (1.0 = 16384), one Random source, sprite
 * drawing through the canvas reached via KWM_Main.c_lib, rectangle overlap, digit drawing,
 * multi-touch hit tests, and global screen and mode settings. Game code keeps positions as
 * fixed-point ints and converts with getFP_Int only to draw or compare in pixels. Drawing and
 * touch rotate coordinates the same way, so a sprite and a touch at the same game point line up.
 */
package com.Veltabex.game.DoodleDash;

import android.content.Intent;
import android.net.Uri;

import java.util.Random;

public class KWM_PUB {
	static final int FPINT_baseBit = 14;
	static final double FPINT_baseDouble = 1<<FPINT_baseBit;
	static final int FPINT_baseInt = 1<<FPINT_baseBit;
	
	public static int gameStopFlag = 0;
	public static final int _GameNormalMode = 0;
	public static final int _GameEasyMode = 1;
	public static int gameMode = _GameEasyMode;
	
	//////////////////////////////////////////////////////////////////
	public static int ToFPINT(double data){return (int)(data * FPINT_baseDouble);}
	public static int ToFPINT(float data){return (int)(data * (float)FPINT_baseDouble);}
	public static int ToFPINT(int data){return data << FPINT_baseBit;}
	/**
	 * The arithmetic shift floors, so -0.5 (-8192) gives -1, not 0.
	 */
	public static int getFP_Int(int FP_data){return FP_data >> FPINT_baseBit;}
	public static double getFP_Double(int FP_data){return FP_data / FPINT_baseDouble;}
	public static int Random(int Ran)
	{
		// Returns 0..Ran-1; Random.nextInt throws unless Ran is positive.
		return m_random.nextInt(Ran);
	}
	//////////////////////////////////////////////////////////////////
	public static final Random m_random = new Random();
	public static void moreGame(){
		Uri uri = Uri.parse("market://search?q=examplestudio");
		// Launches a view intent for a market search as a new task.
		Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		KWM_Main.c_lib.GetActivity().startActivity(it);
		KWM_Main.c_lib.WaitBLK();
	}		
	/////////////////////////////////////////////////////
	public static void FreeACT(int ActId)
	{
		// The canvas's ClearACT runs before the id is freed.
		KWM_Main.c_lib.getGameCanvas().ClearACT();
		KWM_Main.c_lib.getGameCanvas().FreeACT(ActId);
	}
	static void WriteACT(int SpriteResId, int SpriteX, int SpriteY, int SpriteAttr){
		// An id of 0 or less draws nothing, so animation tables can use 0 for blank frames. The
		// canvas gets scrYMax - y as its first coordinate and x as its second, so the game axes
		// are swapped and y is flipped.
		if(SpriteResId > 0)
			KWM_Main.c_lib.getGameCanvas().WriteSprite(SpriteResId, scrYMax - SpriteY, SpriteX, SpriteAttr);
	}
	
	static void WriteACT(int SpriteResId, int SpriteX, int SpriteY, int SpriteAttr, float rotate, float scale){
		if(SpriteResId > 0)
			KWM_Main.c_lib.getGameCanvas().WriteSprite(SpriteResId, scrYMax - SpriteY, SpriteX, SpriteAttr, rotate, scale);
	}
	//2つの矩形が重なっているか
	static int chkTouch(int Lx0, int Uy0, int w0, int h0, int Lx1, int Uy1,int w1, int h1){
		// Grows rect0 left and up by rect1's size, then tests whether rect1's corner lies strictly
		// inside, which equals strict overlap. For example, (0,0,10,10) hits (9,9,1,1), but
		// (10,0,1,1) only touches the edge and returns 0.
		Lx0 = Lx0 - w1;
		Uy0 = Uy0 - h1;
		if(Lx0 < Lx1 && Lx0 + (w0 + w1) > Lx1){
			if(Uy0 < Uy1 && Uy0 + (h0 + h1) > Uy1)
				return 1;
		}
		return 0;
	}
	static int showNum(int[] numAct, int num, int x, int y, int gapX, int len){
		int i;
		int bufNum;
		int showNum;

		// Draws right to left from x, least significant digit first, and stops once no digits
		// remain. For example, 305 with len 5 draws 5, 0 and 3 at x, x-gapX and x-2·gapX and
		// returns 3; a num of 0 draws nothing.
		bufNum = 1;
		showNum = 0;
		for(i = 0; i < len; i++){
			if(num < bufNum){
				break;
			}
			int digit = (num % (bufNum * 10)) / bufNum; 
			KWM_PUB.WriteACT(numAct[digit], x, y, 7);
			bufNum *= 10;
			x -= gapX;
			showNum++;
		}
		return showNum;
	}
	/**
	 * Same as above, but with a depth from the caller instead of 7.
	 */
	static int showNum(int[] numAct, int num, int x, int y, int gapX, int len, int depth){
		int i;
		int bufNum;
		int showNum;

		bufNum = 1;
		showNum = 0;
		for(i = 0; i < len; i++){
			if(num < bufNum){
				break;
			}
			int digit = (num % (bufNum * 10)) / bufNum; 
			KWM_PUB.WriteACT(numAct[digit], x, y, depth);
			bufNum *= 10;
			x -= gapX;
			showNum++;
		}
		return showNum;
	}
	static int showNum(int[] numAct, int num, int x, int y, int gapX, int len, int depth, int mode){
		int i;
		int bufNum;
		int showNum;

		bufNum = 1;
		showNum = 0;
		for(i = 0; i < len; i++){
			// With a mode other than 1, all len places are drawn, which gives leading zeros (305
			// with len 5 shows 00305).
			if(mode == 1 && num < bufNum){
				break;
			}
			int digit = (num % (bufNum * 10)) / bufNum; 
			KWM_PUB.WriteACT(numAct[digit], x, y, depth);
			bufNum *= 10;
			x -= gapX;
			showNum++;
		}
		return showNum;
	}
	static int showNum(int[] numAct, int grayZero, int num, int x, int y, int gapX, int len, int depth, int mode){
		int i;
		int bufNum;
		int showNum;

		bufNum = 1;
		showNum = 0;
		for(i = 0; i < len; i++){
			if(mode == 1 && num < bufNum){
				break;
			}
			int digit = (num % (bufNum * 10)) / bufNum; 
			// Places beyond the number's digits use the grayZero sprite when mode is not 1; a num
			// of 0 then draws grayZero even in the ones place.
			if(num < bufNum){
				KWM_PUB.WriteACT(grayZero, x, y, depth);
			}
			else{
				KWM_PUB.WriteACT(numAct[digit], x, y, depth);
			}
			bufNum *= 10;
			x -= gapX;
			showNum++;
		}
		return showNum;
	}
	/////////////////////////////////////////////////////
	static void setTouchType_Multi(boolean isMulti){
		C_OPhoneApp.mTouchType = isMulti;
	}
	static boolean getTouchType(){
		return C_OPhoneApp.mTouchType;
	}	
	//////////////////////////////////////////////////////
	static void ReadTouch_Multi(){
		// Sets multi-touch mode before reading the touches.
		setTouchType_Multi(true);
		C_OPhoneApp.cTouchTmp.ReadTouch();
	}
	static int getTouchDownId(int i){
		return C_OPhoneApp.cTouchTmp.getTouchDownId(i);
	}
	static boolean chkTouchDown(int x, int y, int w, int h){
		int touchX, touchY;
		int i;
		// Checks the four touch slots; -1 marks an empty one.
		for(i = 0; i < 4; i++){
			if(C_OPhoneApp.cTouchTmp.getTouchDownId(i) != -1){
				// Touch axes are rotated into game space to match WriteACT: device y becomes x,
				// and scrYMax minus device x becomes y.
				touchX = C_OPhoneApp.cTouchTmp.getTouchDownY(i);
				touchY = scrYMax - C_OPhoneApp.cTouchTmp.getTouchDownX(i);
				if(chkTouch(x, y, w, h, touchX, touchY, 1, 1) > 0)
					return true;
			}
		}
		return false;
	}
	///////////////////////////////////////////////
	static int scrYMax = 320;
	static int scrXMax = 480;
	static int scrXOffset = 0;
	static int loadSCR_XOffset = -48;
	static int scrXMax_Standard = 480;
	//降下速度
	static final int downIncFPBase = KWM_PUB.ToFPINT(1.3f);
	static final int downIncFP = downIncFPBase;
	static boolean scrIsHD = false;
}
