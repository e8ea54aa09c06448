package com.soltedor.shared.noobfuscation.spell.anim;

/**
 * Data for one animation of a spell unit. anim is held as a String, so it is not limited to the
 * names in the nested Anim enum.
 */
public class ModelSpellUnitAnim {
	private int id;
	private String anim;
	private boolean hasdirections;
	private boolean isthrown;
	private int starttime;
	private int duration;
	private float speed;
	private Who isonwho;
	private int offsetX;
	private int offsetY;
	private float scale;
	
	/**
	 * No field of this class uses this enum. It shares the simple name Anim with the nested enums
	 * of ModelSpellUnitAnimSource and ModelSpellUnitAnimTarget, so qualify it when importing more
	 * than one.
	 */
	public static enum Anim {ef20_r,ef24_g_heal,ef08_1_g_griffe_simple, ef07_b,ef07_r,ef18_r,ef21};
	/**
	 * Values for isonwho.
	 */
	public static enum Who {target,everyone,source,targetandsource,alltargeted};
	
	/**
	 * Leaves anim and isonwho null, the numbers at zero and both flags false.
	 */
	public ModelSpellUnitAnim() {
		
	}
	
	/**
	 * Stores every argument as given; no value is checked or clamped.
	 */
	public ModelSpellUnitAnim(int id, String anim, boolean hasdirections, boolean isthrown, int starttime, int duration, float speed, Who isonwho, int offsetX, int offsetY, float scale)
	{
		this.id =  id;
		this.anim = anim;
		this.hasdirections = hasdirections;
		this.isthrown = isthrown;
		this.starttime = starttime;
		this.duration = duration;
		this.speed = speed;
		this.isonwho = isonwho;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scale = scale;
	}
	

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param anim the anim to set
	 */
	public void setAnim(String anim) {
		this.anim = anim;
	}

	/**
	 * @return the anim
	 */
	public String getAnim() {
		return anim;
	}

	/**
	 * @param isonwho the isonwho to set
	 */
	public void setIsonwho(Who isonwho) {
		this.isonwho = isonwho;
	}

	/**
	 * @return the isonwho
	 */
	public Who getIsonwho() {
		return isonwho;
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

	/**
	 * @return the isthrown
	 */
	public boolean isthrown() {
		return isthrown;
	}

	/**
	 * @param isthrown the isthrown to set
	 */
	public void setIsthrown(boolean isthrown) {
		this.isthrown = isthrown;
	}

	/**
	 * @return the hasdirections
	 */
	public boolean isHasdirections() {
		return hasdirections;
	}

	/**
	 * @param hasdirections the hasdirections to set
	 */
	public void setHasdirections(boolean hasdirections) {
		this.hasdirections = hasdirections;
	}

	/**
	 * @return the isthrown
	 */
	public boolean isIsthrown() {
		return isthrown;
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

	/**
	 * @return the offsetX
	 */
	public int getOffsetX() {
		return offsetX;
	}

	/**
	 * @param offsetX the offsetX to set
	 */
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * @return the offsetY
	 */
	public int getOffsetY() {
		return offsetY;
	}

	/**
	 * @param offsetY the offsetY to set
	 */
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * @param scale the scale to set
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * @return the scale
	 */
	public float getScale() {
		return scale;
	}

}
