/*
 * Magical attack statistic: names the Caracteristic MAGICAL_ATTACK and passes every growth
 * parameter through unchanged.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class MagicalAttack extends Caracteristic
{
	public MagicalAttack(int basePoint, int characterLvl, float gainPerLvl, int pointBoostUsed, float pointBoostCoeff)
	{
		super(Caracteristics.CaracteristicNamesEnum.MAGICAL_ATTACK.name(), basePoint, characterLvl, gainPerLvl, pointBoostUsed, pointBoostCoeff);
	}
}
