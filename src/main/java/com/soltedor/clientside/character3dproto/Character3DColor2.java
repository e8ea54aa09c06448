package com.soltedor.clientside.character3dproto;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Attribute;

/**
 * Clon, si, un clon de la de arriba solo que para poder tener 2 masks de color distintas
 *
 */
public class Character3DColor2 extends Attribute {
	public static final String DiffuseAlias = "diffuseMaskColor2";
	/**
	 * An alias already registered gives back the same bit. Specular through Fog resolve to the
	 * bits Character3DColor1 uses, and only Diffuse is unique.
	 */
	public static final long Diffuse = register(DiffuseAlias);

	public static final String SpecularAlias = "specularMaskColor";
	public static final long Specular = register(SpecularAlias);

	public static final String AmbientAlias = "ambientMaskColor";
	public static final long Ambient = register(AmbientAlias);

	public static final String EmissiveAlias = "emissiveMaskColor";
	public static final long Emissive = register(EmissiveAlias);

    public static final String ReflectionAlias = "reflectionMaskColor";
	public static final long Reflection = register(ReflectionAlias);

	public static final String AmbientLightAlias = "ambientLightMaskColor";
	public static final long AmbientLight = register(AmbientLightAlias);

    public static final String FogAlias = "fogMaskColor";
	public static final long Fog = register(FogAlias);

	/**
	 * The shared bits make is() true for attributes of the other mask classes too.
	 */
	protected static long Mask = Ambient | Diffuse | Specular | Emissive | Reflection | AmbientLight | Fog;

	public static final boolean is (final long mask) {
		return (mask & Mask) != 0;
	}

	public static final Character3DColor2 createDiffuse (final Color color) {
		return new Character3DColor2(color);
	}

	public static final Character3DColor2 createDiffuse (final float r, final float g, final float b, final float a) {
		return new Character3DColor2(r, g, b, a);
	}

	/** The color. */
	public final Color color = new Color();

	/** Constructor.
	 * @param color The diffuse {@link Color} to be used, the color instance will be copied. */
	public Character3DColor2 (final Color color) {
		// Each instance carries this class's Diffuse type, whatever constructor is used.
		super(Diffuse);
		// When color is null, the default-constructed color is kept.
		if (color != null) this.color.set(color);
	}

	/** Constructor.
	 * @param r Red
	 * @param g Green
	 * @param b Blue
	 * @param a Alpha */
	public Character3DColor2 (final float r, final float g, final float b, final float a) {
		super(Diffuse);
		this.color.set(r, g, b, a);
	}

	/** Copy constructor
	 * @param copyFrom The diffuse attribute to copy **/
	public Character3DColor2 (final Character3DColor2 copyFrom) {
		this(copyFrom.color);
	}

	@Override
	public Attribute copy () {
		return new Character3DColor2(this);
	}

	@Override
	public int hashCode () {
		int result = super.hashCode();
		// The packed color enters the hash, so attributes that differ only in color get different
		// hashes.
		result = 953 * result + color.toIntBits();
		return result;
	}

	@Override
	public int compareTo (Attribute o) {
		// The cast is reached only when the type bits are equal. Ordering then follows the packed
		// color, other minus this.
		if (type != o.type) return (int)(type - o.type);
		return ((Character3DColor2)o).color.toIntBits() - color.toIntBits();
	}
}
