/*
 * Weight statistic gaining 5 per level above 1, with no boost points; base 10 at level 3 gives 20.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class Weight extends Caracteristic
{
	public Weight(int basePoint, int characterLvl)
	{
		super(Caracteristics.CaracteristicNamesEnum.WEIGHT.name(), basePoint, characterLvl, 5, 0, 0);
	}
}
