/*
 * Base for a queued battle animation. It tracks the time elapsed since start and tells its
 * registered listeners when it finishes.
 */
package com.jalsavel.game.client.animation;

import java.util.LinkedList;
import java.util.List;

/**
 * An action to animate, from a Server BattleAction.
 *
 */
public abstract class BattleActionToAnimate {
	private List<IActionAnimationEventListener> listeners;
	private float ellapsedTime;
	
	public BattleActionToAnimate() {
		listeners = new LinkedList<>();
	}
	
	public void start() {
		ellapsedTime = 0f;
	}
	
	public void ellapseTime(float time) {
		ellapsedTime += time;
	}
	
	public float getEllapsedTime() {
		return ellapsedTime;
	}
	
	public abstract void update(float deltaTime);
	
	protected void notifyAnimationFinished(float remainingTime) {
		for(IActionAnimationEventListener l : listeners) {
			l.onAnimationFinished(remainingTime);
		}
		// Listeners are cleared after notifying, so a second finish call notifies nobody unless
		// listeners are added again.
		listeners.clear();
	}
	
	public void addActionAnimationEventListener(IActionAnimationEventListener l) {
		listeners.add(l);
	}
	public void removeActionAnimationEventListener(IActionAnimationEventListener l) {
		listeners.remove(l);
	}
}
