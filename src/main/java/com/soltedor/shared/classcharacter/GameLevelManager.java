/*
 * Maps total experience to character levels through a shared static table of minimum XP per level,
 * read from a JSON file. getLevelFromTotalXP loads the table when it is empty, and the other
 * queries build on that level and on the thresholds of it and the next level. getMinXPOfLvl reads
 * the table without loading it, so it gives 0 until a load has happened.
 */
package com.soltedor.shared.classcharacter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;

import java.util.HashMap;

public class GameLevelManager
{
	private static HashMap<Integer,Integer> characterLevels=new HashMap<Integer,Integer>();
	
	public static void loadLevels()
	{
		String fileName = "output/character-levels" +".json";
		FileHandle file = (Configuration.isClient? Assets.getFileHandle(fileName) : new FileHandle(fileName));
		String levels = file.readString();
		Json json=new Json();
		// The JSON keys come back as text, which is why every lookup below builds its key as
		// ""+lvl.
		characterLevels = json.fromJson(HashMap.class, Integer.class, levels);
	}

	public static int getMinXPOfLvl(int lvl)
	{
		if (characterLevels.containsKey(""+lvl))
		{
			return (int)characterLevels.get(""+lvl);
		}
		return 0;
	}

	public static int getLevelFromTotalXP(int totalXP)
	{
		if (characterLevels.size()==0)
		{
			loadLevels();
		}
		int lvl=1;
		// stops at the first level whose minimum XP is not reached
		for (int i=1; characterLevels.containsKey(""+i) && totalXP >= (int)characterLevels.get(""+i); i++)
		{
			lvl=i;
		}
		
		return lvl;
	}

	public static int getNeededXPForNextLvl(int totalXP)
	{
		int currentLvl=getLevelFromTotalXP(totalXP);
		int neededXPToNextLvl=0;
		// The loop above guarantees totalXP is below the next threshold, so the result is positive
		// when that level exists and 0 only when it does not.
		if (characterLevels.containsKey(""+(currentLvl+1)))
		{
			neededXPToNextLvl=(int)characterLevels.get(""+(currentLvl+1)) - totalXP;
		}
		return neededXPToNextLvl;
	}

	public static int getCurrentLvlRange(int totalXp)
	{
		int currentLvl = GameLevelManager.getLevelFromTotalXP(totalXp);
		int baseXp = GameLevelManager.getMinXPOfLvl(currentLvl);
		int xpToNextLvl = GameLevelManager.getNeededXPForNextLvl(totalXp);
		int lvlRange = totalXp + xpToNextLvl - baseXp;
		return lvlRange;
	}

	public static int getCumulatedXpForCurrentLvl(int totalXp)
	{
		int currentLvl = GameLevelManager.getLevelFromTotalXP(totalXp);
		int baseXp = GameLevelManager.getMinXPOfLvl(currentLvl);
		return totalXp - baseXp;
	}

	public static float getPercentOfCurrentLvl(int totalXp)
	{
		// Zero means there is no next level, as at the top level or with an empty table, and it is
		// reported as full progress.
		if (GameLevelManager.getNeededXPForNextLvl(totalXp) == 0)
		{
			return 1;
		}
		int cumul = GameLevelManager.getCumulatedXpForCurrentLvl(totalXp);
		int range = GameLevelManager.getCurrentLvlRange(totalXp);
		// With thresholds 0, 100 and 250 for levels 1 to 3 and totalXp 160: level 2, cumul 60,
		// range 250 - 100 = 150, result 0.4.
		float percent = (float)cumul/range;
		return percent;
	}
}
