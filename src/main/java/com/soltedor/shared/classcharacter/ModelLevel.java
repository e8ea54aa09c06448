/*
 * Read-only pair of a level and a total XP; the no-argument constructor leaves both at 0.
 */
package com.soltedor.shared.classcharacter;

public class ModelLevel
{
	private int lvl;
	private int totalXp;

	public ModelLevel()
	{		
	}

	public ModelLevel(int lvl, int totalXp)
	{
		this.lvl=lvl;
		this.totalXp=totalXp;
	}

	public int getLvl()
	{
		return lvl;
	}

	public int getTotalXp()
	{
		return totalXp;
	}
}
