/*
 * Instant animation that applies a turn change on the map screen. It reduces the turn timer by
 * however long the action waited in the queue.
 */
package com.jalsavel.game.client.animation.impl;

import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

public class ChangeTurnAction extends NoDurationAction {

	MapScreen screen;
	CharacterAnim c;
	int idPerso;
	String message;
	int timeLeft;
	//  The time at which the animation is created, so that we can substract actual time
	long creationTime;

	public ChangeTurnAction(MapScreen mapScreen, CharacterAnim c,int idPerso, String message, int timeLeft) {
		screen = mapScreen;
		this.c = c;
		this.idPerso = idPerso;
		this.message = message;
		this.timeLeft = timeLeft;
		creationTime = System.currentTimeMillis();
	}

	@Override
	public void update() {
		long executionTime = System.currentTimeMillis();
		long ellapsedMillis = executionTime - creationTime;
		float ellapsedSeconds = ellapsedMillis / 1000f;
		// Elapsed time is rounded to whole seconds. With 30 left and a run 2600 ms after creation,
		// 2.6 rounds to 3, so 27 is passed on.
		int remainingTime = timeLeft - Math.round(ellapsedSeconds);
		screen.applyChangeTurn(remainingTime, idPerso, message);
	}
}
