/*
 * Places a character directly at a cell: when the action runs, the stored id and x, y, elevation
 * go to the screen's applyCharacterPosition, with no movement animation or waiting.
 */
package com.jalsavel.game.client.animation.impl;

import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

public class CharacterTeleportAction extends NoDurationAction
{
	MapScreen screen;
	int persoId;
	int x;
	int y;
	int elevation;
	
	public CharacterTeleportAction(MapScreen screen, int persoId, int x, int y, int elevation)
	{
		this.screen = screen;
		this.persoId = persoId;
		this.x = x;
		this.y = y;
		this.elevation = elevation;
	}

	@Override
	public void update() 
	{
		screen.applyCharacterPosition(persoId, x, y, elevation);
	}

}
