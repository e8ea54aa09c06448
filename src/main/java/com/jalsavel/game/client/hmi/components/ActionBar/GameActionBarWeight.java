/*
 * Shows a deck-weight readout: a background texture stretched over the group's bounds, with a text
 * label reading current over maximum weight drawn on top. setWeight only stores the two values, so
 * the label changes only when updateView is called afterwards.
 */
package com.jalsavel.game.client.hmi.components.ActionBar;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;

public class GameActionBarWeight extends Group {
	
	private UILabel uiLabelWeight;
	
	private int currentWeight;
	private int maxWeight;
	
	private int width;
	private int height;
	
	public GameActionBarWeight(float width, float height) {
		this.setSize(width, height);
		
		this.currentWeight = 0;
		this.maxWeight = 0;
		
		this.uiLabelWeight = new UILabel("Deck weight: 0 / 0");
		this.addActor(this.uiLabelWeight.getLabel());
		// Insets the label 15 pixels from the left and centres it vertically; a height of 40 and a
		// label 14 high gives y 13.
		this.uiLabelWeight.getLabel().setPosition(15, height/2-this.uiLabelWeight.getLabel().getPrefHeight()/2);
	}

	public void setWeight(int currentWeight, int maxWeight) {
		this.currentWeight = currentWeight;
		this.maxWeight = maxWeight;
	}
	
	public void updateView() {
		this.uiLabelWeight.setText("Deck weight: "+this.currentWeight+" / "+this.maxWeight);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(1f, 1f, 1f, 1f);
		batch.draw(UIImageManager.uiTextureDeckWeightDeck, this.getX(), this.getY(), this.getWidth(), this.getHeight());
		// The background is drawn before the children so the label appears over it.
		super.draw(batch, parentAlpha);
	}
}
