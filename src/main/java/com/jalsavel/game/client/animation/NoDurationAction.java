/*
 * Instant animation that applies its effect and finishes in one update, passing on the full frame
 * time.
 */
package com.jalsavel.game.client.animation;

public abstract class NoDurationAction extends BattleActionToAnimate {

	@Override
	public final void update(float deltatime) {
		update();
		notifyAnimationFinished(deltatime);
	}
	
	public abstract void update();
}
