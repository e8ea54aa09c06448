package com.soltedor.clientside.sound;

/**
 * The single manager of the background music: the login theme, the area tracks named in the
 * lands data (ModelMusic.path) and the default exploration and battle tracks.
 */
public class MusicManager extends SoundManager {

	private static final MusicManager INSTANCE = new MusicManager();

	/**
	 * Folder of the music files, relative to the asset root.
	 */
	public static final String MUSIC_FOLDER = "assets/music/";

	/**
	 * Extension shared by every music file.
	 */
	public static final String MUSIC_EXTENSION = ".mp3";

	private MusicManager() {
		super();
	}

	public static MusicManager getInstance() {
		return INSTANCE;
	}

	/**
	 * A bare track name such as "epic-intro1" becomes "assets/music/epic-intro1.mp3", the key
	 * under which the track is loaded as a Music in the asset manager.
	 */
	@Override
	public String getSoundPath(String soundName) {
		return MUSIC_FOLDER + soundName + MUSIC_EXTENSION;
	}
}
