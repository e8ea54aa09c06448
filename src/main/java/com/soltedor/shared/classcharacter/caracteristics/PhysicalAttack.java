/*
 * Physical attack statistic: names the Caracteristic PHYSICAL_ATTACK and passes every growth
 * parameter through unchanged.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class PhysicalAttack extends Caracteristic
{
	public PhysicalAttack(int basePoint, int characterLvl, float gainPerLvl, int pointBoostUsed, float pointBoostCoeff)
	{
		super(Caracteristics.CaracteristicNamesEnum.PHYSICAL_ATTACK.name(), basePoint, characterLvl, gainPerLvl, pointBoostUsed, pointBoostCoeff);
	}
}
