package com.jalsavel.game.client.animation;

/**
 * Listener for action animation, when an action animation finish
 *
 */
public interface IActionAnimationEventListener {

	/**
	 * If there is remaining time to animate, it is send. If not, it is 0.
	 */
	void onAnimationFinished(float remainingTime);
}
