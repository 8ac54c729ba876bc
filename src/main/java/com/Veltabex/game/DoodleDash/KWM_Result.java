/*
 * Saves and loads the sound settings and the best run distances for normal and easy mode in an
 * 11-byte file through DataAccess. Byte 0 holds the version, 1 the music flag, 2 the sound flag,
 * 3–6 the normal best and 7–10 the easy best, each stored little-endian. LoadRecord reads and
 * applies the file, or writes one from the current state when it can't be opened. The
 * best-distance accessors choose the normal or easy field by KWM_PUB.gameMode.
 */
package com.Veltabex.game.DoodleDash;

import oms.GameEngine.DataAccess;

public class KWM_Result {
	private static final int APPVERSION = 0;
	private static final int MUSICSTATUS = 1;    /* music enable or disable*/
	private static final int SOUNDSTATUS = 2;    /* sound enable or disable */
	private static final int FARTHEST = 3;
	private static final int FARTHEST_Easy = FARTHEST + 4; //7
	private static final int _RecordNum = 4 + 4 + 3;
	
	private static final String FILENAME = "Second001Pro.ini";

	static final int _VERSION1_0 = 0xFF;
	/**
	 * Stored as a byte, so 0xFF reads back as -1.
	 */
	static final int _VERSION = _VERSION1_0;
	
	static int playRunTotal_Farthest = 0;
	static int playRunTotal_Farthest_Easy = 0;
	static int playRunTotal = 0;
	static int playKillTotal = 0;

	
	static int getRunFarthest(){
		if(KWM_PUB.gameMode == KWM_PUB._GameEasyMode)
			return playRunTotal_Farthest_Easy;
		else
			return playRunTotal_Farthest;
	}
	static void setPlayRun(int distance){
		playRunTotal = distance;
	}
	static void setPlayKill(int num){
		playKillTotal = num;
	}
	static void playKillAdd(int num){
		playKillTotal += num;
	}
	static void setPlayRun_Farthest(int num){
		if(KWM_PUB.gameMode == KWM_PUB._GameEasyMode)
			playRunTotal_Farthest_Easy = num;
		else
			playRunTotal_Farthest = num;
	}
	
	/////////////////////////////////////////////////////
	public static void SaveInf(){
		byte []buffer = new byte[_RecordNum];
		DataAccess userData = new DataAccess();
		buffer[APPVERSION] = (byte) _VERSION;
		buffer[MUSICSTATUS] = (byte) (KWM_Main.c_lib.getMediaManager().GetMediaStatus() ? 1:0);
		buffer[SOUNDSTATUS] = (byte) (KWM_Main.c_lib.getMediaManager().GetSoundStatus() ? 1:0);
		int i;
		for(i = 0; i < 4; i++)
			buffer[FARTHEST + i] = (byte) ((playRunTotal_Farthest >> i * 8) & 0xff);
		for(i = 0; i < 4; i++)
			buffer[FARTHEST_Easy + i] = (byte) ((playRunTotal_Farthest_Easy >> i * 8) & 0xff);
		
		if (userData.OpenOutFile(KWM_Main.c_lib.getMContext(),FILENAME))
		{
			userData.write(buffer);
			userData.CloseOutputFile();
		}
		buffer = null;
	}
	public static void LoadRecord(){
		byte []buffer;
		DataAccess userData = new DataAccess();

		if (userData.OpenInputFile(KWM_Main.c_lib.getMContext(), FILENAME))
		{
			buffer = new byte[_RecordNum];
			// The buffer is zeroed first, so any byte the read leaves unset counts as 0.
			for(int i = 0; i < _RecordNum; i++)
				buffer[i] = 0;
			userData.read(buffer);
			setData(buffer);

			buffer = null;
			userData.CloseInputFile();
		}
		else{
			/** Create the record file. */
			SaveInf();
		}
    }
	public static void setData(byte[] data){
		if(data[MUSICSTATUS] == 1 )
			KWM_Main.c_lib.getMediaManager().SetMediaEnable(true);
		else
			KWM_Main.c_lib.getMediaManager().SetMediaEnable(false);
		if(data[SOUNDSTATUS] == 1 )
			KWM_Main.c_lib.getMediaManager().SetSoundEnable(true);
		else
			KWM_Main.c_lib.getMediaManager().SetSoundEnable(false);
		int i;
		
		playRunTotal_Farthest = 0;
		// The masks undo byte sign extension; values outside 0..99999 are then clamped to fit five
		// digits.
		playRunTotal_Farthest = (data[FARTHEST] & 0xff) | 
					 ((data[FARTHEST + 1] << 8) & 0xff00) | 
					 ((data[FARTHEST + 2] << 16) & 0xff0000) | 
					 ((data[FARTHEST + 3] << 24) & 0xff000000);
		if(playRunTotal_Farthest < 0)
			playRunTotal_Farthest = 0;
		if(playRunTotal_Farthest > 99999)
			playRunTotal_Farthest = 99999; //5桁まで
		
	
		playRunTotal_Farthest_Easy = 0;
		for(i = 0; i < 4; i++)
			playRunTotal_Farthest_Easy |= ((data[i + FARTHEST_Easy] << i * 8) & (0xff << i * 8));
		if(playRunTotal_Farthest_Easy < 0)
			playRunTotal_Farthest_Easy = 0;
		if(playRunTotal_Farthest_Easy > 99999)
			playRunTotal_Farthest_Easy = 99999; //5桁まで
	}
}
