/*
 * Draws one player row: the player's name, a translated level caption and the level number, over a
 * background texture stretched to the row's size.
 */
package com.jalsavel.game.client.hmi.components.BattleJoinMenu;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.jalsavel.game.client.lang.LanguageManager;

public class GameBattleJoinMenuItem extends Group {
	private UILabel nameLabel;
	
	public GameBattleJoinMenuItem(GameBattleJoinPlayer gameBattleJoinPlayer) {
		nameLabel = new UILabel(gameBattleJoinPlayer.getName() + " - " + LanguageManager.getTranslation("carac_level") + " " + gameBattleJoinPlayer.getLvl());
    	// Text starts 10 pixels from the left and is centred in a 50-high row: y = 25 - half the
    	// label height.
    	nameLabel.getLabel().setPosition(10f, 25 - nameLabel.getLabel().getPrefHeight()/2f);
    	this.addActor(nameLabel.getLabel());
	}
	
    @Override
    public void draw(Batch batch, float parentAlpha) {
    	// The background is drawn before the children so the label appears on top of it.
    	batch.draw(UIImageManager.uiTextureSpellItemMenu, getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
    }
}
