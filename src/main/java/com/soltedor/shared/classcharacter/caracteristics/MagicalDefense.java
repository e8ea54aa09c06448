/*
 * Magical defense statistic: names the Caracteristic MAGICAL_DEFENSE and passes every growth
 * parameter through unchanged.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class MagicalDefense extends Caracteristic
{
	public MagicalDefense(int basePoint, int characterLvl, float gainPerLvl, int pointBoostUsed, float pointBoostCoeff)
	{
		super(Caracteristics.CaracteristicNamesEnum.MAGICAL_DEFENSE.name(), basePoint, characterLvl, gainPerLvl, pointBoostUsed, pointBoostCoeff);
	}
}
