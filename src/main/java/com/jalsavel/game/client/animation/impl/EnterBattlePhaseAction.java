/*
 * Switches the map screen into its battle phase by calling applyEnterBattlePhase when the action
 * runs.
 */
package com.jalsavel.game.client.animation.impl;

import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

public class EnterBattlePhaseAction extends NoDurationAction
{
	MapScreen screen;
	
	public EnterBattlePhaseAction(MapScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void update() 
	{
		screen.applyEnterBattlePhase();
	}

}
