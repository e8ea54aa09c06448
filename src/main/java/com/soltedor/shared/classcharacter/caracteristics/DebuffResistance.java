/*
 * Debuff resistance statistic: names the Caracteristic DEBUFF_RESISTANCE and passes every growth
 * parameter through unchanged.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class DebuffResistance extends Caracteristic
{
	public DebuffResistance(int basePoint, int characterLvl, float gainPerLvl, int pointBoostUsed, float pointBoostCoeff)
	{
		super(Caracteristics.CaracteristicNamesEnum.DEBUFF_RESISTANCE.name(), basePoint, characterLvl, gainPerLvl, pointBoostUsed, pointBoostCoeff);
	}
}
