/*
 * Forwards a spectator snapshot of one character's life, mana and PM values to the map screen's
 * applyStateOnCharacter when the action runs, with no animation time.
 */
package com.jalsavel.game.client.animation.impl;

import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

public class SynchroSpectatorAction extends NoDurationAction
{
	private MapScreen screen;
	private int persoId;
	private int currentLife;
	private int currentMana;
	private int currentPM;

	public SynchroSpectatorAction(MapScreen screen, int persoId, int currentLife, int currentMana, int currentPM)
	{
		this.screen = screen;
		this.persoId = persoId;
		this.currentLife = currentLife;
		this.currentMana = currentMana;
		this.currentPM = currentPM;
	}

	@Override
	public void update() 
	{
		screen.applyStateOnCharacter(persoId, currentLife, currentMana, currentPM);
	}

}
