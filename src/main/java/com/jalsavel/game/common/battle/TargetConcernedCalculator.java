/*
 * Works out which battle participants a spell effect applies to by matching the effect's
 * targetconcerned string against TargetConcernedEnum names. Cell-based modes look up each target
 * cell's occupant through IMapBattleKnowledge. Team-based modes choose the launcher's own or
 * opposing list by membership. Only living participants are returned, and an unmatched mode yields
 * an empty list.
 */
package com.jalsavel.game.common.battle;

import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;

import java.util.LinkedList;
import java.util.List;

/** this class is able to get a spell effect target concerned, depending on the targetconcerned enum
 * in the spell effect
 */
public class TargetConcernedCalculator
{
	/**
	 * Returns a new list in visit order, and nothing removes duplicates, so a cell listed twice
	 * adds its occupant twice.
	 */
	public static List<ISpellLauncher> getTargetConcerned(ModelSpellUnitEffect e, ISpellLauncher launcher, List<ClickedCell> targetCells,
										List<ISpellLauncher> team1, List<ISpellLauncher> team2, IMapBattleKnowledge map)
	{
		List<ISpellLauncher> targetConcerned = new LinkedList<ISpellLauncher>();
		
		// myself adds the launcher without checking whether it is alive.
		if(ModelSpellUnitEffect.TargetConcernedEnum.myself.toString().equals(e.getTargetconcerned()))
		{
			targetConcerned.add(launcher);
		}
		else if(ModelSpellUnitEffect.TargetConcernedEnum.alltargeted.toString().equals(e.getTargetconcerned()))
		{
			for(ClickedCell targetCell : targetCells)
			{
				// isoX, isoY and elevation together must match an occupant for it to be found.
				ISpellLauncher target = map.getCharacterAtPosition(targetCell.isoX, targetCell.isoY, targetCell.elevation);
				
				if(target != null && target.isSpellLauncherAlive())
					targetConcerned.add(target);
			}
		}
		else if(ModelSpellUnitEffect.TargetConcernedEnum.allally.toString().equals(e.getTargetconcerned()))
		{
			List<ISpellLauncher> concernedTeam = null;
			// The second membership check runs last, so a launcher in both lists gets team2. A
			// launcher in neither list gets an empty result.
			if(team1.contains(launcher))
				concernedTeam = team1;
			if(team2.contains(launcher))
				concernedTeam = team2;
			
			if(concernedTeam != null)
			{
				for(ISpellLauncher teamEntity : concernedTeam)
				{
					if(teamEntity.isSpellLauncherAlive())
						targetConcerned.add(teamEntity);
				}
			}
			
		}
		else if(ModelSpellUnitEffect.TargetConcernedEnum.allennemy.toString().equals(e.getTargetconcerned()))
		{
			List<ISpellLauncher> concernedTeam = null;
			// The lists are swapped here, so allennemy cast from team1 returns the living members
			// of team2.
			if(team1.contains(launcher))
				concernedTeam = team2;
			if(team2.contains(launcher))
				concernedTeam = team1;
			
			if(concernedTeam != null)
			{
				for(ISpellLauncher teamEntity : concernedTeam)
				{
					if(teamEntity.isSpellLauncherAlive())
						targetConcerned.add(teamEntity);
				}
			}
		}
		else if(ModelSpellUnitEffect.TargetConcernedEnum.allytargeted.toString().equals(e.getTargetconcerned()))
		{
			List<ISpellLauncher> concernedTeam = null;
			if(team1.contains(launcher))
				concernedTeam = team1;
			if(team2.contains(launcher))
				concernedTeam = team2;
			
			if(concernedTeam != null)
			{
				for(ClickedCell targetCell : targetCells)
				{
					ISpellLauncher target = map.getCharacterAtPosition(targetCell.isoX, targetCell.isoY, targetCell.elevation);
					
					// Occupants on the other side are skipped, so allytargeted over a mix of
					// allies and enemies hits only the allies.
					if(target != null && target.isSpellLauncherAlive() && concernedTeam.contains(target))
						targetConcerned.add(target);
				}
			}
		}
		else if(ModelSpellUnitEffect.TargetConcernedEnum.ennemytargeted.toString().equals(e.getTargetconcerned()))
		{
			List<ISpellLauncher> concernedTeam = null;
			if(team1.contains(launcher))
				concernedTeam = team2;
			if(team2.contains(launcher))
				concernedTeam = team1;
			
			if(concernedTeam != null)
			{
				for(ClickedCell targetCell : targetCells)
				{
					ISpellLauncher target = map.getCharacterAtPosition(targetCell.isoX, targetCell.isoY, targetCell.elevation);
					
					if(target != null && target.isSpellLauncherAlive() && concernedTeam.contains(target))
						targetConcerned.add(target);
				}
			}
		}
		else if(ModelSpellUnitEffect.TargetConcernedEnum.everyone.toString().equals(e.getTargetconcerned()))
		{
			// everyone skips null entries and takes team1 members before team2.
			for(ISpellLauncher entity : team1)
			{
				if(entity != null && entity.isSpellLauncherAlive())
					targetConcerned.add(entity);
			}
			for(ISpellLauncher entity : team2)
			{
				if(entity != null && entity.isSpellLauncherAlive())
					targetConcerned.add(entity);
			}
		}
		
		return targetConcerned;
	}
}
