package com.soltedor.clientside.character3dproto;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;

/**
 * Glue para pasar texturas al asset modelo 3D
 * 
 *
 */
public class Character3DColorationTextureAttribute extends TextureAttribute {

	/**
	 * descriptores de las máscaras de colores
	 * Asumimos que son las mismas máscaras para cada una de las texturas a usar
	 */
	public final TextureDescriptor<Texture> maskTextureDescription = new TextureDescriptor<Texture>();
	
	/**
	 * Only the two textures reach the attribute, under the Diffuse type, and color1 to color3 are
	 * not stored.
	 */
	public static Character3DColorationTextureAttribute createDiffuse (final Texture grayScaleTexture, final Texture maskTexture, final Color color1, final Color color2, final Color color3) {
		return new Character3DColorationTextureAttribute(Diffuse, grayScaleTexture, maskTexture);
	}
	
	/**
	 * The gray-scale texture becomes the inherited main texture. The mask is kept separately in
	 * maskTextureDescription, and inherited equality and hashing look only at the main texture.
	 */
	public Character3DColorationTextureAttribute(long type, Texture grayScaleTexture, Texture maskTexture) {
		super(type, grayScaleTexture);
		maskTextureDescription.texture = maskTexture;
	}
	
	@Override
	public Attribute copy () {
		Character3DColorationTextureAttribute result = new Character3DColorationTextureAttribute(type, textureDescription.texture, maskTextureDescription.texture);
		result.textureDescription.set(textureDescription);
		result.maskTextureDescription.set(maskTextureDescription);
		return result;
	}
	
}
