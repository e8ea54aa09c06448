package com.soltedor.clientside.sound;

/**
 * The single manager of the ambient sound effects (night, rain, wind, thunder). Its volume also
 * sets the volume of the spell sounds.
 */
public class SoundEffectManager extends SoundManager {

	private static final SoundEffectManager INSTANCE = new SoundEffectManager();

	/**
	 * Folder of the sound effect files, relative to the asset root.
	 */
	public static final String SOUND_FOLDER = "assets/sound/";

	/**
	 * Extension shared by every sound effect file.
	 */
	public static final String SOUND_EXTENSION = ".mp3";

	private SoundEffectManager() {
		super();
	}

	public static SoundEffectManager getInstance() {
		return INSTANCE;
	}

	/**
	 * A bare effect name such as "rain-effect" becomes "assets/sound/rain-effect.mp3", the key
	 * under which the effect is loaded as a Music in the asset manager.
	 */
	@Override
	public String getSoundPath(String soundName) {
		return SOUND_FOLDER + soundName + SOUND_EXTENSION;
	}
}
