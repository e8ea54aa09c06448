/*
 * Instant animation that, once it reaches the queue head, has the map screen apply the end of the
 * battle at the stored cell and elevation.
 */
package com.jalsavel.game.client.animation.impl;

import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

public class BattleEndAction extends NoDurationAction {
	MapScreen screen;
	int x;
	int y;
	int elevation;

	public BattleEndAction(MapScreen screen, int x, int y, int elevation) {
		this.screen = screen;
		this.x = x;
		this.y = y;
		this.elevation = elevation;
	}

	@Override
	public void update() {
		screen.applyEndOfBattle(x, y, elevation);
	}
}
