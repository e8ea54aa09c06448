/*
 * Game statistic whose maximum is the sum of three parts: basePoint plus pointBoostPerLvl for each
 * level above 1, pointBoostUsed times pointBoostCoeff from spent boost points, and stuffTotal from
 * equipment. currentValue is set to that maximum once in the constructor; afterwards only
 * setCurrentValue changes it, so later changes to level, boosts or stuff leave it as it was. The
 * subclasses only fix the name and the growth parameters.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class Caracteristic
{
	private String caracteristicName;
	private int characterLvl;
	private int basePoint;
	private float pointBoostPerLvl;
	private int pointBoostUsed;
	private float pointBoostCoeff;
	protected float currentValue;
	private float stuffTotal;
	
	public void setCurrentValue(float currentValue)
	{
		this.currentValue = currentValue;		
	}
	
	public float getCurrentValue()
	{
		return currentValue;
	}

	public Caracteristic(String caracteristicName, int basePoint, int characterLvl, float gainPerLvl, int pointBoostUsed, float pointBoostCoeff)
	{
		this.caracteristicName = caracteristicName;
		this.basePoint = basePoint;
		this.characterLvl = characterLvl;
		this.pointBoostPerLvl = gainPerLvl;
		this.pointBoostUsed = pointBoostUsed;
		this.pointBoostCoeff = pointBoostCoeff;
		// Must run after the other fields are assigned because getMaxValue reads them; stuffTotal
		// is still 0 at this point.
		this.currentValue=getMaxValue();
		this.stuffTotal=0;
	}
	
	public String getCaracteristicName()
	{
		return caracteristicName;
	}
	
	public void incrementPointBoostUsed()
	{
		incrementPointBoostUsed(1);
	}
	
	public void incrementPointBoostUsed(int value)
	{
		pointBoostUsed+=value;
	}
	
	public int getPointBoostUsed()
	{
		return pointBoostUsed;
	}

	public void incrementCharacterLevel()
	{
		incrementCharacterLevel(1);
	}
	
	public void incrementCharacterLevel(int value)
	{
		characterLvl+=value;
	}
	
	public int getCharacterLvl()
	{
		return characterLvl;
	}
	
	public void setCharacterLvl(int characterLvl)
	{
		this.characterLvl = characterLvl;
	}
	
	public void setPointBoostPerLvl(float value)
	{
		pointBoostPerLvl=value;
	}
	
	public float getPointBoostPerLvl()
	{
		return pointBoostPerLvl;
	}
	
	public boolean isBoostable()
	{
		// A coefficient of 0, as Mana and PMCarac pass, makes the statistic not boostable.
		return pointBoostCoeff > 0;
	}
	
	public boolean isBoostedByLvl()
	{
		return pointBoostPerLvl > 0;
	}
	
	public void setPointBoostCoeff(float value)
	{
		pointBoostCoeff=value;
	}
	
	public float getPointBoostCoeff()
	{
		return pointBoostCoeff;
	}
	
	/**
	 * The value due to the base points and the level of the player/monster
	 */
	public float getBaseValue()
	{
		// Example: basePoint 50 at level 3 with 10 per level gives 50 + 2 * 10 = 70; level 1 adds
		// nothing.
		return basePoint + ((this.characterLvl - 1) * pointBoostPerLvl);
	}

	/**
	 * The value due to the statistics boost chosen by the player/monster
	 */
	public float getBoostValue()
	{
		// Example: 4 points at a coefficient of 2.5 give 10.
		return pointBoostUsed * pointBoostCoeff;
	}

	/**
	 * The value due to the stuff equiped by the player/monster
	 */
	public float getStuffTotal()
	{
		return stuffTotal;
	}

	/**
	 * The sum of all values 
	 */
	public float getMaxValue()
	{
		return getBaseValue() + getBoostValue()	+ getStuffTotal();
	}
	
	/**
	 * Reset stat boost used by the player for this caracteristic.
	 */
	public void resetBoostUsed()
	{
		pointBoostUsed=0;
	}

	public void setStuffTotal(int stuffTotal)
	{
		// The int argument is widened to the float field; currentValue is not recomputed here.
		this.stuffTotal = stuffTotal;
	}
}
