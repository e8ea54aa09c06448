/*
 * Life statistic: names the Caracteristic LIFE and passes every growth parameter through
 * unchanged.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class Life extends Caracteristic
{
	public Life(int basePoint, int characterLvl, float gainPerLvl, int pointBoostUsed, float pointBoostCoeff)
	{
		super(Caracteristics.CaracteristicNamesEnum.LIFE.name(), basePoint, characterLvl, gainPerLvl, pointBoostUsed, pointBoostCoeff);
	}
}
