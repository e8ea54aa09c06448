/*
 * Refreshes the battle timeline with a countdown corrected for time spent waiting: construction
 * records the time left and the wall-clock time, and update subtracts the seconds since then
 * before passing the result and the character ids to the screen.
 */
package com.jalsavel.game.client.animation.impl;

import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

import java.util.List;

public class UpdateTimelineAction extends NoDurationAction
{
	private MapScreen screen;
	int timeLeft;
	List<String> charactersId;
	long creationTime; //Milliseconds

	public UpdateTimelineAction(MapScreen mapScreen, int timeLeft, List<String> charactersId)
	{
		this.screen = mapScreen;
		this.timeLeft = timeLeft;
		this.charactersId = charactersId;
		this.creationTime = System.currentTimeMillis();
	}

	@Override
	public void update() 
	{
		long executionTime = System.currentTimeMillis();
		long ellapsedMillis = executionTime - creationTime;
		float ellapsedSeconds = ellapsedMillis/(float)1000;
		
		// Elapsed seconds are rounded: created with 30 and run 2.6 s later gives 30 - 3 = 27; the
		// result goes negative if the wait exceeded timeLeft.
		int remainingTime = timeLeft - Math.round(ellapsedSeconds);
		
		screen.applyUpdateTimeline(remainingTime, charactersId);
	}
}
