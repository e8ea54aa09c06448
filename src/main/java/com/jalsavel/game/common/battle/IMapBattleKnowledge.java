package com.jalsavel.game.common.battle;

import com.jalsavel.game.common.battle.condition.ISpellLauncher;

/**
 * Interface that exposes elements of the battle map to the caller
 */
public interface IMapBattleKnowledge
{
	/**
	 * Find a character occupying the position specified as parameters
	 * return null if no character is occupying this place
	 */
	public ISpellLauncher getCharacterAtPosition(int isoX, int isoY, int elevation);
}
