/*
 * A row in the character selection list built from a ClientModelCharacter. It shows the
 * character's name, a square portrait slot and a background that changes with the active flag. The
 * portrait is requested from CharacterAnim.getStaticCharacterPreview with the model's class, sex,
 * three colours and stuff data. The callback stores the resulting region, and draw shows it once
 * it is set. getModel hands out the model, which the preview actor reads to build its 3D
 * character.
 */
package com.jalsavel.game.client.hmi.components.CharacterCreation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.appearance.PositionAnim;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.common.gameentities.characters.ClientModelCharacter;

public class GameMenuCharacterSelectionListItem extends Actor {
	private UIImage background;
	private UILabel uiLabel;
	private boolean active = false;
	private TextureRegion textureRegion = null;
	private ClientModelCharacter model;
	
	public ClientModelCharacter getModel()
	{
		return model;
	}
	
	/**
	 * Requires a model; the constructor already reads the model it is given, so a null one fails
	 * there first.
	 */
	public int getCharacterId() {
		return model.getId();
	}
	
	public GameMenuCharacterSelectionListItem(int width, int height, ClientModelCharacter modelCharacter) {
		active = false;
		model = modelCharacter;
		setWidth(width);
		setHeight(height);
		
		uiLabel = new UILabel(modelCharacter.getName());

    	// Colour channels arrive as 0 to 255 and become 0 to 1 floats, for the hair, stuff and
    	// skin colours in that order.
    	Color colorHair = new Color(modelCharacter.getColor1R()/255f, modelCharacter.getColor1G()/255f, modelCharacter.getColor1B()/255f, 1f);
    	Color colorStuff = new Color(modelCharacter.getColor2R()/255f, modelCharacter.getColor2G()/255f, modelCharacter.getColor2B()/255f, 1f);
    	Color colorSkin = new Color(modelCharacter.getColor3R()/255f, modelCharacter.getColor3G()/255f, modelCharacter.getColor3B()/255f, 1f);
		
		// A failure while requesting the portrait is only logged, and the row then stays without a
		// portrait because textureRegion remains null.
		try {
			CharacterAnim.getStaticCharacterPreview(modelCharacter.getClassId(), modelCharacter.getSexe(), PositionAnim.STATIC_BOTTOMRIGHT, colorHair, colorStuff, colorSkin, modelCharacter.getStuffData(), new CharacterAnim.CharacterPreviewReadyCallback() {
				@Override
				public void onPreviewReady(TextureRegion result) {
					textureRegion = result;
				}
			});
		}
		catch(Exception e)
		{
			HorodatedTrace.print("Texture region error");
		}
	}
	
	
	/**
	 * Keeps the region's aspect ratio using integer arithmetic. For a 40×60 region and width 70,
	 * it gives 70*60/40 = 105; for a height of 50, it gives 3500/40 = 87, truncated.
	 */
	private float getHeightByWidth(int width) {
		return (width * textureRegion.getRegionHeight())/textureRegion.getRegionWidth();
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

	public TextureRegion getTextureRegion() {
		return textureRegion;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(active)
			batch.draw(UIImageManager.uiTextureCharacterSelectionListActiveBackground, getX(), getY(), getWidth(), getHeight());
		else
			batch.draw(UIImageManager.uiTextureCharacterSelectionListBackground, getX(), getY(), getWidth(), getHeight());

		
		// The 70×70 portrait frame sits 15 px from the left and is centred vertically, from
		// getHeight()/2 - 35.
		batch.draw(UIImageManager.uiTextureCharacterSelectionItemBackground, getX()+15, getY()+getHeight()/2-35, 70, 70);
		if(textureRegion != null)
		{
			// The portrait is drawn at the same 70×70 size as the frame, 5 px to its left (x+10)
			// and 8 px above its bottom (h/2 - 27 against h/2 - 35).
			batch.draw(textureRegion, getX()+25-15, getY()+getHeight()/2-30+3, 70, 70);
		}

		uiLabel.getLabel().draw(batch, parentAlpha);
		// The name label goes 105 px in, to the right of the portrait, with its bottom 35 px below
		// the row's top.
		uiLabel.getLabel().setPosition(getX()+105, getY()+getHeight()-35);
	}
}
