/*
 * Removes a character from the battle by passing its id to the screen's applyCharacterQuitBattle
 * when the action runs, with no duration to wait for.
 */
package com.jalsavel.game.client.animation.impl;

import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

public class CharacterQuitBattleAction extends NoDurationAction
{
	MapScreen screen;
	int persoId;

	public CharacterQuitBattleAction(MapScreen screen, int persoId)
	{
		this.screen = screen;
		this.persoId = persoId;
	}
	
	@Override
	public void update() 
	{
		screen.applyCharacterQuitBattle(persoId);
	}

}
