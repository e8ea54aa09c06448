/*
 * Builds a header bar with a centred result label and a right-aligned duration label over a
 * background texture. Both labels start empty and are placed once, in the constructor, from their
 * preferred sizes. The draw method paints the background at the actor's own bounds, then draws the
 * labels.
 */
package com.jalsavel.game.client.hmi.components.Battle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;

public class GameBattleMenuEndHeader extends Group {
	
	private UILabel uiLabelResult;
	private UILabel uiLabelDuration;
	
	private int width, height;
	
	public GameBattleMenuEndHeader(int width, int height) {
		this.width = width;
		this.height = height;
		
		this.uiLabelResult = new UILabel("");
		this.uiLabelDuration = new UILabel("");
		
		// The int width and height fields use integer division, so a width of 301 gives a centre
		// of 150, not 150.5.
		this.uiLabelResult.getLabel().setPosition((this.width / 2) - (this.uiLabelResult.getLabel().getPrefWidth() / 2.0F), (this.height / 2) - (this.uiLabelResult.getLabel().getPrefHeight() / 2.0F));
		// The duration label's right edge sits 25 pixels in from the right edge of the header.
		this.uiLabelDuration.getLabel().setPosition((this.width - this.uiLabelDuration.getLabel().getPrefWidth()) - 25.0F, (this.height / 2) - (this.uiLabelDuration.getLabel().getPrefHeight() / 2.0F));

		addActor(this.uiLabelResult.getLabel());
		addActor(this.uiLabelDuration.getLabel());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The color is reset to opaque white so that a tint left on the batch doesn't colour the
		// background.
		batch.setColor(1, 1, 1, 1);
		batch.draw(UIImageManager.uiTextureTchatBackground, getX(), getY(), getWidth(), getHeight());
		
		super.draw(batch, parentAlpha);
	}
}
