/*
 * Shares one lazily built shader program across the client through static methods. Each mode
 * setter first resets every uniform and then writes the uniforms for its mode, so values from an
 * earlier draw never carry over. The u_mode uniform tells the shader which mode to run, and the
 * texture is bound to unit 0. Uniform calls act on the active GL program, so the shader must be in
 * use before these methods run.
 */
package com.soltedor.clientside.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.jalsavel.game.client.resources.Assets;

public class ShaderManager {

	private static ShaderProgram generalShader = null;

	//
	// MODE
	public static final int DEFAULT_MODE = 0;
	/**
	 * These values must match the mode numbers tested in the shader source.
	 */
	public static final int SPECIAL_FONT_MODE = 1;
	public static final int CHARACTER_COLORISATION_MODE = 2;
	public static final int WATER_ANIMATION_MODE = 3;
	
	//
	// DEFAULT Vector2
	private static Vector2 defaultVector2 = new Vector2();

	//
	//
	// Reset tous les champs utilisés
	//
	public static void resetAllDataFields(){
		// Color uniforms take the shared copy instance, so they receive whatever it currently
		// holds; until resetColorCopy writes to it, that is a default-constructed Color.
		ShaderProgram s = ShaderManager.getShader();
		s.setUniformi("u_mode", DEFAULT_MODE);
		s.setUniformf("u_outlineColor", copy);
		s.setUniformf("u_glowColor", copy);
		s.setUniformi("u_enableOutline", 0);
		s.setUniformi("u_enableGlow", 0);
		s.setUniformf("u_outline", defaultVector2);
		s.setUniformf("u_glow", defaultVector2);

		s.setUniformf("u_color1", copy);
		s.setUniformf("u_color2", copy);
		s.setUniformf("u_color3", copy);
		s.setUniformf("u_opacity", copy);

		s.setUniformf("u_time", 0);
		s.setUniformf("u_Umin", 0);
		s.setUniformf("u_widthFactor", 0);
	}

	//
	// Set shader
	public static void setDefaultMode(TextureRegion reg){
		setDefaultMode(reg.getTexture());
	}
	
	public static void setDefaultMode(Sprite sprite){
		setDefaultMode(sprite.getTexture());
	}

	/**
	 * The texture is bound and u_texture is set before the reset. This order is fine because the
	 * reset never touches u_texture.
	 */
	public static void setDefaultMode(Texture texture){
		// Etape importante
		texture.bind(0);
		ShaderManager.getShader().setUniformi("u_texture", 0);

		//
		ShaderManager.resetAllDataFields();

		//
		ShaderManager.getShader().setUniformi("u_mode", DEFAULT_MODE);
	}

	//
	// Set shader
	public static void setSpecialFontMode(){
		//
		ShaderManager.resetAllDataFields();

		//
		ShaderManager.getShader().setUniformi("u_mode", SPECIAL_FONT_MODE);
	}

	// Color copy
	private static Color copy = new Color();

	/**
	 * Returns the same shared instance on every call, so a later call overwrites the value an
	 * earlier caller received.
	 */
	private static Color resetColorCopy(Color toCopy){
		copy.r = toCopy.r;
		copy.g = toCopy.g;
		copy.b = toCopy.b;
		copy.a = toCopy.a;
		return copy;
	}	

	//
	// Set shader
	public static void setWaterAnimationMode(Sprite sprite, final float time, float umin, float widthFactor){
		//
		ShaderManager.resetAllDataFields();

		//
		ShaderProgram s = getShader();
		s.setUniformi("u_mode", WATER_ANIMATION_MODE);
		s.setUniformf("u_time", time); // Current time
		s.setUniformf("u_widthFactor", widthFactor); // width of the sub texture
		s.setUniformf("u_Umin", umin); // left border of the subtexture

		// Etape importante
		sprite.getTexture().bind(0);
		s.setUniformi("u_texture", 0);
	}

	//
	// Get shader
	public static ShaderProgram getShader(){
		// Both sources are read and compiled until a compilation succeeds.
		if (null==ShaderManager.generalShader){
			// Both files are read through Assets on the first call only.
			String vertexShader = Assets.getFileHandle("assets/shader/vertex.glsl").readString();
			String fragmentShader = Assets.getFileHandle("assets/shader/optimizeShader.glsl").readString();
			ShaderProgram program = new ShaderProgram(vertexShader, fragmentShader);
			// On failure the field stays null and the shader log goes into the exception, so the
			// next call tries to build the program again.
			if (!program.isCompiled()) {
				throw new GdxRuntimeException("Couldn't compile shader: " + program.getLog());
			}
			ShaderManager.generalShader = program;

		}
		return ShaderManager.generalShader;
	}
}
