/*
 * Debuff power statistic: names the Caracteristic DEBUFF_POWER and passes every growth parameter
 * through unchanged.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class DebuffPower extends Caracteristic
{
	public DebuffPower(int basePoint, int characterLvl, float gainPerLvl, int pointBoostUsed, float pointBoostCoeff)
	{
		super(Caracteristics.CaracteristicNamesEnum.DEBUFF_POWER.name(), basePoint, characterLvl, gainPerLvl, pointBoostUsed, pointBoostCoeff);
	}
}
