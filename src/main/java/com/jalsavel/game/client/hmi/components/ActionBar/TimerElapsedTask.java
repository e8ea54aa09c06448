/*
 * Timer task that raises an experience-bar fill by a fixed step on each run and cancels itself
 * once the fill reaches 1. Each new value is posted to the libGDX application thread rather than
 * applied from the timer thread.
 */
package com.jalsavel.game.client.hmi.components.ActionBar;

import com.badlogic.gdx.Gdx;

import java.util.TimerTask;

class TimerElapsedTask extends TimerTask {
	
	private float percent;
	private float percentPerTick;
	
	private GameMenuActionBarXP gameMenuActionBarXP;
	
	public TimerElapsedTask(float percentPerTick, GameMenuActionBarXP gameMenuActionBarXP) {
		percent = 0;
		this.percentPerTick = percentPerTick;
		this.gameMenuActionBarXP = gameMenuActionBarXP;
	}

	@Override
	public void run() {
		if (percent >= 1)
			this.cancel();
		else {
			percent += percentPerTick;
			
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					gameMenuActionBarXP.setPercent(percent);
					System.out.println("PERCENT "+percent);
				}
			});
		}
	}
	
}
