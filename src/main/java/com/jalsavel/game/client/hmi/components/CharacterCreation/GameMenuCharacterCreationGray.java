/*
 * Produces a recoloured copy of the shared gray character-creation image. The constructor keeps
 * one pixmap of the gray texture as the unchanging source and then applies white. Each changeColor
 * call takes a fresh pixmap from the same texture data and rewrites the pixels of the gray region
 * by mixing each source pixel with the colour through CharacterAnim.getColorBitsForColorMul. It
 * then uploads the result as a new texture, which draw stretches over the actor's bounds.
 * getColorXY samples the latest coloured pixmap, and each recolour disposes the previous pixmap
 * and texture.
 */
package com.jalsavel.game.client.hmi.components.CharacterCreation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.spriteanim.CharacterAnim;

public class GameMenuCharacterCreationGray extends Actor {

    private Pixmap grayPixmap;
    private Pixmap colorPixmap;
    private TextureRegion textureRegion;
    TextureData textureData;
    
	public GameMenuCharacterCreationGray() {
		
		Color color = new Color(Color.WHITE);

	    textureData = UIImageManager.uiTextureCharacterCreationGray.getTexture().getTextureData();
	    if (!textureData.isPrepared())
	    {
	        textureData.prepare();
	    }
	    grayPixmap = textureData.consumePixmap();
	    changeColor(color);
	}
	
	/**
	 * The texture data must be prepared before every consumePixmap call, so the check is repeated
	 * here rather than relying on the constructor's call.
	 */
	public void changeColor(Color c) {
	    if (!textureData.isPrepared())
	    {
	        textureData.prepare();
	    }
	    if (colorPixmap != null)
	    {
	        colorPixmap.dispose();
	    }
	    colorPixmap = textureData.consumePixmap();

	    // Only the region's rectangle is rewritten, in whole-texture pixel coordinates; a region
	    // at x 100 and width 50 covers columns 100 to 149. Pixels outside it keep the values of
	    // the freshly consumed pixmap.
	    for (int x = UIImageManager.uiTextureCharacterCreationGray.getRegionX(); x < (UIImageManager.uiTextureCharacterCreationGray.getRegionX() + UIImageManager.uiTextureCharacterCreationGray.getRegionWidth()); x++)
	    {
	        for (int y = UIImageManager.uiTextureCharacterCreationGray.getRegionY(); y < (UIImageManager.uiTextureCharacterCreationGray.getRegionY() + UIImageManager.uiTextureCharacterCreationGray.getRegionHeight()); y++)
	        {
	  	        int pixel = grayPixmap.getPixel(x, y);
		        colorPixmap.drawPixel(x, y, CharacterAnim.getColorBitsForColorMul(pixel, c));
	        }
	    }

	    // The old texture is released before the new one replaces it, so repeated recolours keep
	    // only one texture alive.
	    if (textureRegion != null)
	    {
	        textureRegion.getTexture().dispose();
	    }
	    textureRegion = new TextureRegion(new Texture(colorPixmap));
	}
	public int getColorXY(int x, int y) {
		int color = 0;
		if(colorPixmap != null) {
			// Coordinates are mirrored against the actor's size. With a width of 100 and x 30,
			// column 70 is read. The method returns 0 if no coloured pixmap exists.
			color = colorPixmap.getPixel((int)(getWidth()-x), (int)(getHeight()-y));
		}
		return color;
	}
	public TextureRegion getTextureRegion() {
		return textureRegion;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		batch.draw(textureRegion, getX(), getY(), getWidth(), getHeight());
	}
}
