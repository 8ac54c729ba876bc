/*
 * Stand-in for the game engine's media manager (a sound device, not rebuilt here): it keeps the
 * music and sound switches and which music is playing, and plays nothing.
 */
package oms.GameEngine;

public class MediaManager {
	private boolean mediaEnable = true;
	private boolean soundEnable = true;
	private int musicId;
	private int lastSoundId;

	public void SetMediaEnable(boolean enable){ mediaEnable = enable; }
	public void SetSoundEnable(boolean enable){ soundEnable = enable; }
	public boolean GetMediaStatus(){ return mediaEnable; }
	public boolean GetSoundStatus(){ return soundEnable; }

	/** Starts a music (raw resource id), replacing the one playing. */
	public void PlayMusic(int resId, boolean loop){ musicId = resId; }
	public void StopMusic(){ musicId = 0; }
	/** The music playing, 0 for none. */
	public int GetMusicID(){ return musicId; }
	public void PlaySound(int resId){ lastSoundId = resId; }
	/** The last sound played, 0 for none. */
	public int GetLastSoundID(){ return lastSoundId; }
}
