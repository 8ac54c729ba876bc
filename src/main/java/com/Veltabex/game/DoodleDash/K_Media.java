package com.Veltabex.game.DoodleDash;

import oms.GameEngine.MediaManager;

/**
 * Music and sound effects through the engine's media manager, each played only while its switch
 * is on.
 */
public class K_Media {
	/**
	 * Entry 4 is the menu music.
	 */
	static final int[] Music_TBL = new int[]{
			R.raw.m_stage00, R.raw.m_stage01, R.raw.m_stage02, R.raw.m_stage03, R.raw.m_menu};
	/** The game's sound effects, for soundPlay(index, 1); entry 8 is an enemy breaking apart. */
	static final int[] Sound_TBL = new int[]{
			R.raw.a_btn_break, R.raw.a_soundbtn, R.raw.a_resnum, R.raw.a_resstar, R.raw.a_resnew,
			R.raw.a_rocketboom, R.raw.a_jump, R.raw.a_shot, R.raw.a_npcbreak};

	private static MediaManager media(){
		return KWM_Main.c_lib.getMediaManager();
	}
	static void PlayMusic(int id, boolean loop){
		// Nothing plays while the music switch is off.
		if(media().GetMediaStatus())
			media().PlayMusic(id, loop);
	}
	static void mediaStop(){
		// This stops the music whatever the switch says.
		media().StopMusic();
	}
	/** Stops the music only if it is the one playing. */
	static void mediaStop(int id){
		if(media().GetMusicID() == id)
			media().StopMusic();
	}
	/** Mode 0 plays the raw id; mode 1 plays entry id of Sound_TBL. */
	static void soundPlay(int id, int mode){
		// Nothing plays while the sound switch is off. Any mode other than 1 plays id as a raw
		// resource.
		if(media().GetSoundStatus())
			media().PlaySound(mode == 1 ? Sound_TBL[id] : id);
	}
}
