/*
 * Plays queued battle animations one after another. Each frame, update converts the delta to
 * milliseconds and feeds the time left to the head animation. When that animation finishes, its
 * listener call stores the leftover time, drops the head and starts the next one. One frame can
 * therefore run several animations in a row.
 */
package com.jalsavel.game.client.animation;

import com.jalsavel.game.client.animation.impl.CharacterMoveAction;

import java.util.LinkedList;
import java.util.List;

/**
 * Manage animations for Battle actions in User interface
 *
 */
public class AnimationManager implements IActionAnimationEventListener {

	private static AnimationManager instance = null;
	private List<BattleActionToAnimate> animations;

	/**
	 * Milliseconds left in the current frame, written by update and overwritten by
	 * onAnimationFinished with the leftover time.
	 */
	float remainingTime;

	public static AnimationManager getInstance() {
		if(instance == null) {
			instance = new AnimationManager();
		}
		return instance;
	}

	private AnimationManager() {
		animations = new LinkedList<>();
	}
	
	public void addAnimation(BattleActionToAnimate anim) {
		// Only an animation added to an empty queue is started here; later ones are started when
		// their predecessor finishes.
		if(animations.size() == 0) {
			anim.start();
		}
		anim.addActionAnimationEventListener(this);
		animations.add(anim);
	}	 

	public void update(float deltaTime) {
		remainingTime = deltaTime*1000;

		BattleActionToAnimate lastUpdated = null;
		// Stops when time runs out or when the current animation did not finish during its update
		while(animations.size() > 0 && remainingTime > 0f && lastUpdated != animations.get(0)) {
			if(animations.size() > 0) {
				BattleActionToAnimate updated = animations.get(0);

				updated.update(remainingTime);
				lastUpdated = updated;
			}
		}
	}

	@Override
	public void onAnimationFinished(float remainingTime) {
		this.remainingTime = remainingTime;
		animations.remove(0);

		if(animations.size() > 0) {
			animations.get(0).start();
		}
	}

	public boolean isAnimating() {
		boolean result = false;
		if(animations.size() > 0) {
			result = animations.get(0) instanceof CharacterMoveAction;
		}
		return result;
	}

	public void clear() {
		animations.clear();
	}
}
