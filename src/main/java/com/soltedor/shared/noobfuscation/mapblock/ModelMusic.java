/*
 * Describes one music track by path, playback volume and the moment it plays; ModelArea groups
 * tracks in a map keyed by the same MomentMusic values.
 */
package com.soltedor.shared.noobfuscation.mapblock;

public class ModelMusic {
	/**
	 * Only two moments exist, so adding one here adds a possible key to that map.
	 */
	public static enum MomentMusic {exploration, battle};

	private String path;
	private MomentMusic moment_music;
	private float volume;

	public ModelMusic() {}

	public ModelMusic(String path, MomentMusic moment_music, float volume){
		this.path = path;
		this.moment_music = moment_music;
		this.volume = volume;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public MomentMusic getMoment_music() {
		return moment_music;
	}

	public void setMoment_music(MomentMusic moment_music) {
		this.moment_music = moment_music;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}
}
