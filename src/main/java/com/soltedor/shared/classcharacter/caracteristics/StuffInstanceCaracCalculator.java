/*
 * Turns an item's base statistics into the bonus that one instance of it gives, and draws a random
 * quality from 1 to 100. Each getter scales the item's value by the instance quality taken as a
 * percentage, and the int cast cuts the result toward zero. The PM bonus alone adds 20 to the
 * quality first, so it stays above the base value once quality passes 80.
 */
package com.soltedor.shared.classcharacter.caracteristics;

import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;

import java.util.Random;

public class StuffInstanceCaracCalculator
{
	public static int getLifeBoost(ModelItemStuffInstance instance)
	{
		float value = instance.getModelItemStuff().getLife();
		// Example: life 50 at quality 73 gives 36.5, cut to 36.
		return (int)(value * (instance.getQuality()/100.));
	}
	
	public static int getPmBoost(ModelItemStuffInstance instance)
	{
		float value = instance.getModelItemStuff().getPm();
		// Example: PM 2 at quality 30 gives 2 * 0.5 = 1; at quality 29 it gives 0.98, cut to 0.
		return (int)(value * ((instance.getQuality() + 20.)/100.));
	}

	public static int getManaBoost(ModelItemStuffInstance instance)
	{
		float value = instance.getModelItemStuff().getMana();
		return (int)(value * (instance.getQuality()/100.));
	}

	public static int getPhysicalAttackBoost(ModelItemStuffInstance instance)
	{
		float value = instance.getModelItemStuff().getPhysicalAttack();
		return (int)(value * (instance.getQuality()/100.));
	}

	public static int getPhysicalDefenseBoost(ModelItemStuffInstance instance)
	{
		float value = instance.getModelItemStuff().getPhysicalDefense();
		return (int)(value * (instance.getQuality()/100.));
	}

	public static int getMagicalAttackBoost(ModelItemStuffInstance instance)
	{
		float value = instance.getModelItemStuff().getMagicalAttack();
		return (int)(value * (instance.getQuality()/100.));
	}

	public static int getMagicalDefenseBoost(ModelItemStuffInstance instance)
	{
		float value = instance.getModelItemStuff().getMagicalDefense();
		return (int)(value * (instance.getQuality()/100.));
	}

	public static int getDebuffResistanceBoost(ModelItemStuffInstance instance)
	{
		float value = instance.getModelItemStuff().getDebuffResistance();
		return (int)(value * (instance.getQuality()/100.));
	}

	public static int getDebuffPowerBoost(ModelItemStuffInstance instance)
	{
		float value = instance.getModelItemStuff().getDebuffPower();
		return (int)(value * (instance.getQuality()/100.));
	}

	public static int getBuffPowerBoost(ModelItemStuffInstance instance)
	{
		float value = instance.getModelItemStuff().getBuffPower();
		return (int)(value * (instance.getQuality()/100.));
	}

	public static int getRandomQuality()
	{
		Random rand = new Random();
		float qualityIntervalAlea = rand.nextFloat()*100; // entre 0 et 100
		int qualityBoost = rand.nextInt(20) + 1; // entre 1 et 20
		
		// Bands: below 5 gives 0 (5%), below 25 gives 20 (20%), below 75 gives 40 (50%), below 95
		// gives 60 (20%), and the rest give 80 (5%).
		int qualityBase = 0;
		if (qualityIntervalAlea < 5){
			qualityBase = 0;	}
		else if (qualityIntervalAlea < 25){
			qualityBase = 20;	}
		else if (qualityIntervalAlea < 75){
			qualityBase = 40;	}
		else if (qualityIntervalAlea < 95){
			qualityBase = 60;	}
		else {
			qualityBase = 80;	}

		// Adding 1 to 20 to a base that steps by 20 keeps the bands apart: results fall in 1-20,
		// 21-40, 41-60, 61-80 or 81-100.
		return qualityBase + qualityBoost;
	}
}
