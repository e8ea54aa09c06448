package com.soltedor.clientside.character3dproto;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Attribute;

/**
 * Clon, si, un clon de la de arriba solo que para poder tener 3 masks de color distintas
 *
 */
public class Character3DColor3 extends Attribute {
	public static final String DiffuseAlias = "diffuseMaskColor3";
	/**
	 * register hands back the bit already held by an alias. All aliases except Diffuse end up on
	 * the same bits as the other two color classes.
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
	 * is() matches the other color classes as well, since only the Diffuse bit differs.
	 */
	protected static long Mask = Ambient | Diffuse | Specular | Emissive | Reflection | AmbientLight | Fog;

	public static final boolean is (final long mask) {
		return (mask & Mask) != 0;
	}

	public static final Character3DColor3 createDiffuse (final Color color) {
		return new Character3DColor3(color);
	}

	public static final Character3DColor3 createDiffuse (final float r, final float g, final float b, final float a) {
		return new Character3DColor3(r, g, b, a);
	}

	/** The color. */
	public final Color color = new Color();

	/** Constructor.
	 * @param color The diffuse {@link Color} to be used, the color instance will be copied. */
	public Character3DColor3 (final Color color) {
		// All instances are typed Diffuse, no matter which constructor ran.
		super(Diffuse);
		// A null color keeps the default-constructed color.
		if (color != null) this.color.set(color);
	}

	/** Constructor.
	 * @param r Red
	 * @param g Green
	 * @param b Blue
	 * @param a Alpha */
	public Character3DColor3 (final float r, final float g, final float b, final float a) {
		super(Diffuse);
		this.color.set(r, g, b, a);
	}

	/** Copy constructor
	 * @param copyFrom The diffuse attribute to copy **/
	public Character3DColor3 (final Character3DColor3 copyFrom) {
		this(copyFrom.color);
	}

	@Override
	public Attribute copy () {
		return new Character3DColor3(this);
	}

	@Override
	public int hashCode () {
		int result = super.hashCode();
		// Including the packed color keeps attributes that differ only in color from hashing
		// alike.
		result = 953 * result + color.toIntBits();
		return result;
	}

	@Override
	public int compareTo (Attribute o) {
		// Type decides order first, so the cast below sees only this class. Equal types then
		// compare packed color, other minus this.
		if (type != o.type) return (int)(type - o.type);
		return ((Character3DColor3)o).color.toIntBits() - color.toIntBits();
	}
}
