package com.soltedor.shared.noobfuscation.spell.anim;

/**
 * Animation played on a target of a spell unit. anim is typed with this class's own Anim enum,
 * which has a single value.
 */
public class ModelSpellUnitAnimTarget {
	private int id;
	private Anim anim;
	private int starttime;
	private int duration;
	private float speed;
	
	/**
	 * A distinct type from the other Anim enums despite the shared simple name.
	 */
	public static enum Anim {takedamage};
	
	/**
	 * Leaves anim null and the numbers at zero.
	 */
	public ModelSpellUnitAnimTarget() {
		
	}
	
	public ModelSpellUnitAnimTarget(int id, Anim anim, int starttime, int duration, float speed)
	{
		this.id =  id;
		this.anim = anim;
		this.starttime = starttime;
		this.duration = duration;
		this.speed = speed;
	}
	

	/**
	 * @param anim the anim to set
	 */
	public void setAnim(Anim anim) {
		this.anim = anim;
	}

	/**
	 * @return the anim
	 */
	public Anim getAnim() {
		return anim;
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

	/**
	 * @return the speed
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * @param speed the speed to set
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}


}
