/*
 * Physical defense statistic: names the Caracteristic PHYSICAL_DEFENSE and passes every growth
 * parameter through unchanged.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class PhysicalDefense extends Caracteristic
{
	public PhysicalDefense(int basePoint, int characterLvl, float gainPerLvl, int pointBoostUsed, float pointBoostCoeff)
	{
		super(Caracteristics.CaracteristicNamesEnum.PHYSICAL_DEFENSE.name(), basePoint, characterLvl, gainPerLvl, pointBoostUsed, pointBoostCoeff);
	}
}
