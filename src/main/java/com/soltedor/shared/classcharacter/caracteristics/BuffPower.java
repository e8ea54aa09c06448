/*
 * Buff power statistic: names the Caracteristic BUFF_POWER and passes every growth parameter
 * through unchanged.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class BuffPower extends Caracteristic
{	
	public BuffPower(int basePoint, int characterLvl, float gainPerLvl, int pointBoostUsed, float pointBoostCoeff)
	{
		super(Caracteristics.CaracteristicNamesEnum.BUFF_POWER.name(), basePoint, characterLvl, gainPerLvl, pointBoostUsed, pointBoostCoeff);
	}
}
