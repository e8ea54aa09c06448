package com.soltedor.shared.noobfuscation.spell.anim;

/**
 * Timing record for a sound of a spell unit. sound is a name string, and starttime and duration
 * are stored without checks.
 */
public class ModelSpellUnitAnimSound {
	private int id;
	private String sound;
	private int starttime;
	private int duration;
	
	/**
	 * Leaves sound null and the three numbers at zero.
	 */
	public ModelSpellUnitAnimSound() {
		
	}
	
	public ModelSpellUnitAnimSound(int id, String sound, int starttime, int duration)
	{
		this.id =  id;
		this.sound = sound;
		this.starttime = starttime;
		this.duration = duration;
	}
	

	/**
	 * @param sound the sound to set
	 */
	public void setSound(String sound) {
		this.sound = sound;
	}

	/**
	 * @return the sound
	 */
	public String getSound() {
		return sound;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @param starttime the starttime to set
	 */
	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}

	/**
	 * @return the starttime
	 */
	public int getStarttime() {
		return starttime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


}
