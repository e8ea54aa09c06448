/*
 * Animates a character walking a path: the first update hands the path and a completion listener
 * to the screen, and later updates add up time until both the estimated duration has passed and
 * the listener has fired.
 */
package com.jalsavel.game.client.animation.impl;

import com.soltedor.shared.mapblock.ModelNode;
import com.jalsavel.game.client.animation.BattleActionToAnimate;
import com.jalsavel.game.client.screen.MapScreen;

import java.util.List;

public class CharacterMoveAction extends BattleActionToAnimate
{
	MapScreen screen;
	int persoId;
	List<ModelNode> path;
	boolean isFirstUpdate;
	float duration;
	boolean moveAnimationFinished = false;

	public CharacterMoveAction(MapScreen mapScreen, int persoId, List<ModelNode> path)
	{
		this.screen = mapScreen;
		this.persoId = persoId;
		this.path = path;
		this.isFirstUpdate = true;
		// 400 per step plus 100: a 4-node path gives 3*400+100 = 1300.
		this.duration = ((path.size() - 1) * 400.0F +  100);
	}

	public class MoveActionAnimationEventListener
	{
		public void onMoveFinished()
		{
			moveAnimationFinished = true;
		}
	}

	@Override
	public void update(float deltatime) 
	{
		// The first update only starts the move; its deltatime is not counted.
		if (isFirstUpdate)
		{
			//Make the move on the screen
			screen.applyCharacterMove(persoId, path, new MoveActionAnimationEventListener());
			isFirstUpdate = false;
		}
		else
		{
			//Wait the end to notify the animation end
			ellapseTime(deltatime);
			if (getEllapsedTime() >= duration && moveAnimationFinished)
			{
				notifyAnimationFinished(0);
			}
		}
	}
}
