package com.soltedor.clientside.character3dproto;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * The 3D counterpart of the 2D coloration shader: libGDX's default shader (lighting, bones,
 * blending and the rest unchanged) whose diffuse colour is tinted by a mask.
 * <p>
 * The diffuse texture is the gray texture of a {@link Character3DColorationTextureAttribute}; its
 * {@code maskTextureDescription} holds the mask. The red, green and blue channels of the mask
 * weight {@link Character3DColor1}, {@link Character3DColor2} and {@link Character3DColor3}; where
 * the three channels add up to less than 1 the rest of the weight goes to white, so an unmasked
 * texel keeps its gray (the rule of the 2D assets/shader/shader.glsl). The alpha of the colours
 * is not used: opacity comes from the material's BlendingAttribute as with the default shader.
 */
public class Character3DColorationShader extends DefaultShader {

	/**
	 * Declarations added in front of main() of the default fragment shader.
	 */
	static final String FRAGMENT_DECLARATIONS =
			"#ifdef diffuseTextureFlag\n"
			+ "uniform sampler2D u_maskTexture;\n"
			+ "uniform vec4 u_maskColor1;\n"
			+ "uniform vec4 u_maskColor2;\n"
			+ "uniform vec4 u_maskColor3;\n"
			+ "#endif\n";

	/**
	 * Statements added right after the default fragment shader has computed {@code diffuse}.
	 */
	static final String FRAGMENT_COLORATION =
			"\n"
			+ "	#ifdef diffuseTextureFlag\n"
			+ "		vec3 mask = texture2D(u_maskTexture, v_diffuseUV).rgb;\n"
			+ "		vec3 tint = mask.r * u_maskColor1.rgb + mask.g * u_maskColor2.rgb + mask.b * u_maskColor3.rgb\n"
			+ "			+ (1.0 - min(mask.r + mask.g + mask.b, 1.0)) * vec3(1.0);\n"
			+ "		diffuse.rgb *= tint;\n"
			+ "	#endif\n";

	/**
	 * Where the default fragment shader starts main(), and the last case of its diffuse
	 * computation, whose {@code #endif} closes that computation.
	 */
	private static final String MAIN_MARKER = "void main() {";
	private static final String DIFFUSE_LAST_CASE_MARKER = "vec4 diffuse = vec4(1.0);";
	private static final String ENDIF = "#endif";

	private static String fragmentShader;

	public final int u_maskTexture;
	public final int u_maskColor1;
	public final int u_maskColor2;
	public final int u_maskColor3;

	/**
	 * Builds the shader for renderables shaped like this one (same attributes, vertex layout and
	 * environment); {@link #init()} must be called before use.
	 */
	public Character3DColorationShader(Renderable renderable) {
		super(renderable, createConfig(renderable));

		u_maskTexture = register("u_maskTexture", new LocalSetter() {
			@Override
			public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
				if (combinedAttributes.get(TextureAttribute.Diffuse) instanceof Character3DColorationTextureAttribute) {
					Character3DColorationTextureAttribute texture = (Character3DColorationTextureAttribute) combinedAttributes.get(TextureAttribute.Diffuse);
					if (texture.maskTextureDescription.texture != null) {
						shader.set(inputID, texture.maskTextureDescription);
					}
				}
			}
		});
		u_maskColor1 = register("u_maskColor1", new LocalSetter() {
			@Override
			public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
				Character3DColor1 color = combinedAttributes.get(Character3DColor1.class, Character3DColor1.Diffuse);
				shader.set(inputID, color != null ? color.color : Color.WHITE);
			}
		});
		u_maskColor2 = register("u_maskColor2", new LocalSetter() {
			@Override
			public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
				Character3DColor2 color = combinedAttributes.get(Character3DColor2.class, Character3DColor2.Diffuse);
				shader.set(inputID, color != null ? color.color : Color.WHITE);
			}
		});
		u_maskColor3 = register("u_maskColor3", new LocalSetter() {
			@Override
			public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
				Character3DColor3 color = combinedAttributes.get(Character3DColor3.class, Character3DColor3.Diffuse);
				shader.set(inputID, color != null ? color.color : Color.WHITE);
			}
		});
	}

	private static Config createConfig(Renderable renderable) {
		Config config = new Config(getDefaultVertexShader(), getColorationFragmentShader());
		// The default limit is 12 bones; a skeleton with more would be refused.
		if (renderable.bones != null && renderable.bones.length > config.numBones) {
			config.numBones = renderable.bones.length;
		}
		return config;
	}

	/**
	 * The default fragment shader of libGDX with the mask coloration added. Built once.
	 */
	public static synchronized String getColorationFragmentShader() {
		if (fragmentShader == null) {
			String source = getDefaultFragmentShader();
			int main = source.indexOf(MAIN_MARKER);
			int lastCase = source.indexOf(DIFFUSE_LAST_CASE_MARKER, main);
			int endOfDiffuse = lastCase < 0 ? -1 : source.indexOf(ENDIF, lastCase);
			if (main < 0 || endOfDiffuse < 0) {
				throw new GdxRuntimeException("Character3DColorationShader: the default fragment shader of this libGDX version has no diffuse computation to extend");
			}
			endOfDiffuse += ENDIF.length();
			fragmentShader = source.substring(0, main)
					+ FRAGMENT_DECLARATIONS
					+ source.substring(main, endOfDiffuse)
					+ FRAGMENT_COLORATION
					+ source.substring(endOfDiffuse);
		}
		return fragmentShader;
	}
}
