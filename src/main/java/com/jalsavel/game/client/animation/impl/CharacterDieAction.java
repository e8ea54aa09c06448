/*
 * Instant animation that has the map screen apply the death of the character with the stored id.
 */
package com.jalsavel.game.client.animation.impl;

import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

public class CharacterDieAction extends NoDurationAction {
	MapScreen screen;
	int persoId;

	public CharacterDieAction(MapScreen screen, int persoId) {
		this.screen = screen;
		this.persoId = persoId;
	}

	@Override
	public void update() {
		screen.applyCharacterDie(persoId);
	}
}
