/*
 * Mana statistic with no per-level gain or boosts; its maximum is basePoint plus stuff.
 */
package com.soltedor.shared.classcharacter.caracteristics;

public class Mana extends Caracteristic
{
	public Mana(int basePoint, int characterLvl)
	{
		super(Caracteristics.CaracteristicNamesEnum.MANA.name(), basePoint, characterLvl, 0, 0, 0);
	}
}
