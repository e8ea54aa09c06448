/*
 * PM statistic with no per-level gain or boosts; its maximum is basePoint plus stuff.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class PMCarac extends Caracteristic
{
	public PMCarac(int basePoint, int characterLvl)
	{
		super(Caracteristics.CaracteristicNamesEnum.PM.name(), basePoint, characterLvl, 0, 0, 0);
	}
}
