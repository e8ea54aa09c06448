/*
 * A scene2d actor that shows one appearance option in character creation. It draws a shared
 * background texture stretched to its bounds and a centred text label sized to the same box. When
 * the option is marked active through setActive, it also draws an arrow; nothing in the class
 * changes that flag itself. Its listener only prints to standard output when the pointer enters or
 * leaves.
 */
package com.jalsavel.game.client.hmi.components.CharacterCreation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;

public class GameMenuCharacterAppearanceItem extends Actor {
	private UIImage background;
	private UILabel uiLabel;
	private boolean active = false;

	public GameMenuCharacterAppearanceItem(String appearance, int width, int height) {
		addListener(new ClickListener() {
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            	System.out.println("hover");
            }
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            	System.out.println("exit");
            }
        });
		
		setWidth(width);
		setHeight(height);
		
		uiLabel = new UILabel(appearance);
		uiLabel.setAlignCenter();
		// The label is sized after setWidth/setHeight, so it takes the width and height passed to
		// the constructor and covers the whole item.
		uiLabel.getLabel().setSize(getWidth(), getHeight());
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		batch.draw(UIImageManager.uiTextureCharacterCreationAppearance, getX(), getY(), getWidth(), getHeight());
		
		uiLabel.getLabel().draw(batch, parentAlpha);
		uiLabel.getLabel().setPosition(getX(), getY());
		
		if(active) {
			// The arrow keeps its natural size, sits 25 px in from the left and is centred
			// vertically; for an item 60 high with a 20-high arrow, y is getY() + 30 - 10 = getY()
			// + 20.
			batch.draw(UIImageManager.uiTextureCharacterCreationArrow, getX()+25, getY()+getHeight()/2-UIImageManager.uiTextureCharacterCreationArrow.getRegionHeight()/2, UIImageManager.uiTextureCharacterCreationArrow.getRegionWidth(), UIImageManager.uiTextureCharacterCreationArrow.getRegionHeight());
		}
	}
}
