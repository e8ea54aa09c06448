/*
 * Sets a character's ready flag on the map screen: the stored id and state go to
 * applyCharacterReadyState when the action runs, with no animation time.
 */
package com.jalsavel.game.client.animation.impl;

import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

public class CharacterReadyAction extends NoDurationAction
{
	private MapScreen screen;
	private int persoId;
	private boolean state;

	public CharacterReadyAction(MapScreen screen, int persoId, boolean state)
	{
		this.screen = screen;
		this.persoId = persoId;
		this.state = state;
	}
	
	@Override
	public void update() 
	{
		screen.applyCharacterReadyState(persoId, state);
	}

}
