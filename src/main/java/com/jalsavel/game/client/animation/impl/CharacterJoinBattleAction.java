/*
 * Instant animation that, on reaching the queue head, has the map screen apply the given character
 * joining the battle in the given team.
 */
package com.jalsavel.game.client.animation.impl;

import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

public class CharacterJoinBattleAction extends NoDurationAction {
	MapScreen screen;
	int teamId;
	CharacterAnim c;
	
	public CharacterJoinBattleAction(MapScreen screen, int teamId, CharacterAnim c) {
		this.screen = screen;
		this.teamId = teamId;
		this.c = c;
	}

	@Override
	public void update() {
		screen.applyCharacterJoinBattle(teamId, c);
	}
}
