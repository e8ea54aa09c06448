/*
 * Builds a partly revealed copy of a loaded texture, for progress-style display. The base image's
 * pixels are taken once into a cached pixmap. Each change of the fill fraction rebuilds a second
 * texture that copies only the leftmost columns or the top rows, and callers draw that second
 * texture from getTextureToDraw. dispose releases both textures and the cache.
 */
package com.soltedor.clientside.render.customtexture;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

public class CalculatedTexture extends Texture {
	public enum ProgressVariationType 
	{
		HORIZONTAL,
		VERTICAL
	}
	
	float value = 1f;
	ProgressVariationType variationType;
	
	Texture textureToDraw = null;
	Pixmap pixCache = null;
	
	public CalculatedTexture(FileHandle baseTextureFile, ProgressVariationType variationType)
	{
		super(baseTextureFile);		
		this.variationType=variationType;
		processTexture();

	}

	public void setValue(float value)
	{
		// The float comparison is exact, so an unchanged fraction skips the costly pixel copy.
		boolean needUpdate = this.value != value;
		if(needUpdate)
		{
			this.value = value;
			processTexture();
		}
		
	}
	
	public float getValue()
	{
		return value;
	}
	
	private void processTexture()
	{
		TextureData data = this.getTextureData();
		if(!data.isPrepared()) data.prepare(); 
		
		if(pixCache == null){
			// Taken only once, so later rebuilds reuse the original pixels.
			pixCache = data.consumePixmap();
		}

		Pixmap newPix = new Pixmap(pixCache.getWidth(),pixCache.getHeight(),pixCache.getFormat());
				
		// The fraction scales both sizes and the cast truncates: with value 0.5 and width 64,
		// columns 0 to 31 are copied.
		int maxXPix = (int)((float)pixCache.getWidth()  *  value);
		int maxYPix = (int)((float)pixCache.getHeight() *  value);
		
		// Only one axis is limited, so the other is reset to the full size.
		if(variationType == ProgressVariationType.HORIZONTAL)
			maxYPix = pixCache.getHeight();
		else if(variationType == ProgressVariationType.VERTICAL)
			maxXPix = pixCache.getWidth();
		
			
		
		for(int x=0;x<maxXPix;x++)
		{
			for(int y=0;y<maxYPix;y++)
			{
				newPix.drawPixel(x, y, pixCache.getPixel(x, y));
			}
		}

		// The previous texture is disposed before it is replaced, so each rebuild does not leave
		// an extra GPU texture behind.
		if(this.textureToDraw != null)
			textureToDraw.dispose();
		textureToDraw = new Texture(newPix);

		
		// The Texture constructor has already uploaded the pixels, so the temporary pixmap can be
		// freed.
		newPix.dispose();

		
	}

	public Texture getTextureToDraw()
	{
		return textureToDraw;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		if(textureToDraw != null)
		{
			textureToDraw.dispose();
			textureToDraw = null;
		}
		if(pixCache != null)
		{
			pixCache.dispose();
			pixCache = null;
		}
	}
	
}
