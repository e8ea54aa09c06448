/*
 * A character-creation slot actor that draws the active or normal case frame over its full bounds,
 * then an optional icon inset inside it. The icon is either given as a ready region or loaded from
 * a path through UIImage; while it is null, only the frame is drawn.
 */
package com.jalsavel.game.client.hmi.components.CharacterCreation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;

public class GameMenuCharacterCreationCaseItem extends Actor {
	private UIImage background;
	private TextureRegion iconObject = null;
	private boolean active = false;
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public void setIconObject(TextureRegion texture) {
		iconObject = texture;
	}
	public void setIconObject(String path) {
		iconObject = UIImage.loadTexture(path);
	}
	public TextureRegion getIconObject() {
		return iconObject;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(active)
			batch.draw(UIImageManager.uiTextureCharacterCreationCaseActive, getX(), getY(), getWidth(), getHeight());
		else
			batch.draw(UIImageManager.uiTextureCharacterCreationCase, getX(), getY(), getWidth(), getHeight());
		
		// The icon starts 12 px in and is 22 px smaller on each axis, so the margin is 12 px on
		// the left and bottom and 10 px on the right and top; a 64-wide case gives a 42-wide icon
		// from x+12 to x+54.
		if(iconObject != null)
			batch.draw(iconObject, getX()+12, getY()+12, getWidth()-22, getHeight()-22);
	}
}
