/*
 * Shows an experience bar whose filled part varies horizontally with a value from 0 to 1, scaled
 * by a UI ratio. launchTimer starts a background java.util.Timer task that raises the fill by
 * 1/lvl once per second and hands each new value to setPercent on the render thread. setPercent
 * rebuilds the drawn region and resizes the group to match it. stopTimer cancels the running task.
 */
package com.jalsavel.game.client.hmi.components.ActionBar;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.render.customtexture.CalculatedTexture;
import com.jalsavel.game.client.resources.Assets;

import java.util.Timer;

public class GameMenuActionBarXP extends Group {
	
	private TextureRegion textureRegionBar;
	private CalculatedTexture xpBar;
	
	private UILabel manaLabel;
	private int maxXp;
	private int currentXp;
	
	private Timer timer;
	private TimerElapsedTask timerElapsedTask;
	
	private float ratioUI;
	
	public GameMenuActionBarXP() {
		this(1.0f);
	}
	
	public GameMenuActionBarXP(float ratioUI) {
		this.ratioUI = ratioUI;
		
		this.xpBar = new CalculatedTexture(
				Assets.getFileHandle("assets/menu/action-bar1-xp.png"),
				CalculatedTexture.ProgressVariationType.HORIZONTAL);
		xpBar.setValue(0.70f);
		
		this.manaLabel = new UILabel("");
		this.currentXp = 0;
		this.maxXp = 0;
		
		this.textureRegionBar = new TextureRegion(xpBar.getTextureToDraw());
		this.setWidth(this.textureRegionBar.getRegionWidth()*ratioUI);
		this.setHeight(this.textureRegionBar.getRegionHeight()*ratioUI);
		
		this.timer = new Timer();
		this.timerElapsedTask = null;
	}
	
	public void launchTimer(int lvl) {
		// A level of zero or below is ignored, leaving any running task untouched.
		if (lvl > 0) {
			// With lvl 4 the step is 0.25, so ticks at 0, 1, 2 and 3 seconds set 0.25, 0.5, 0.75
			// and 1.0, and the next tick cancels the task.
			float percentPerTick = (float)1 / (float)lvl;

			if (timerElapsedTask != null)
				timerElapsedTask.cancel();
			
			timerElapsedTask = new TimerElapsedTask(percentPerTick, this);
			
			// A cancelled java.util.Timer cannot schedule again, so the old timer is replaced
			// before the new task is scheduled.
			timer.cancel();
			timer = new Timer();
			timer.scheduleAtFixedRate(timerElapsedTask, 0, 1000);
		}
	}
	
	public void stopTimer() {
		if (timerElapsedTask != null)
			timerElapsedTask.cancel();
	}
	
	public void setPercent(float percent) {
		this.xpBar.setValue(percent);
		this.textureRegionBar = new TextureRegion(xpBar.getTextureToDraw());
		this.setWidth(this.textureRegionBar.getRegionWidth()*ratioUI);
		this.setHeight(this.textureRegionBar.getRegionHeight()*ratioUI);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (textureRegionBar != null)
			batch.draw(textureRegionBar, this.getX(), this.getY(), textureRegionBar.getRegionWidth()*ratioUI, textureRegionBar.getRegionHeight()*ratioUI);
		super.draw(batch, parentAlpha);
	}
}
