package com.jalsavel.game.client.hmi.components.ActionBar;

import com.badlogic.gdx.Gdx;

import java.util.TimerTask;

class TimerElapsedTask extends TimerTask {
	
	private float percent;
	private float n;
	
	private GameMenuActionBarXP gameMenuActionBarXP;
	
	public TimerElapsedTask(float n, GameMenuActionBarXP gameMenuActionBarXP) {
		percent = 0;
		this.n = n;
		this.gameMenuActionBarXP = gameMenuActionBarXP;
	}

	@Override
	public void run() {
		// The check comes before the increment, so the task cancels on the tick after percent
		// reaches 1.
		if (percent >= 1)
			this.cancel();
		else {
			percent += n;
			
			// run() executes on the timer thread, so the UI update is handed to the libGDX render
			// thread.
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
