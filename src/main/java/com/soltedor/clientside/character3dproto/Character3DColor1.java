/*
 * Holds one color as a libGDX material attribute, so a shader can read it under its own alias.
 * Every constructor tags the instance with the Diffuse type, so the other registered types are
 * never used by this class's instances. In libGDX, registering an alias that already exists
 * returns the bit it already has. The aliases other than the diffuse one are shared with the
 * sibling color attribute classes, so they map to the same bits.
 */
package com.soltedor.clientside.character3dproto;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Attribute;

public class Character3DColor1 extends Attribute {
	public static final String DiffuseAlias = "diffuseMaskColor1";
	/**
	 * register gives the alias a single bit. Because this alias is unique to this class, the
	 * attribute does not collide with the standard diffuse color or with the other mask colors.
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
	 * The union of all seven type bits. is() checks a mask against this union.
	 */
	protected static long Mask = Ambient | Diffuse | Specular | Emissive | Reflection | AmbientLight | Fog;
	
	/**
	 * Returns true if the given mask shares at least one bit with Mask. For example, a mask
	 * holding only Diffuse returns true.
	 */
	public static final boolean is (final long mask) {
		return (mask & Mask) != 0;
	}
	
	public static final Character3DColor1 createDiffuse (final Color color) {
		return new Character3DColor1(color);
	}
	
	public static final Character3DColor1 createDiffuse (final float r, final float g, final float b, final float a) {
		return new Character3DColor1(r, g, b, a);
	}
	
	/** The color. */
	public final Color color = new Color();
	
	/** Constructor.
	 * @param color The diffuse {@link Color} to be used, the color instance will be copied. */
	public Character3DColor1 (final Color color) {
		super(Diffuse);
		// With a null color the attribute keeps the default value of a new Color instead of
		// failing.
		if (color != null) this.color.set(color);
	}
	
	/** Constructor.
	 * @param r Red
	 * @param g Green
	 * @param b Blue
	 * @param a Alpha */
	public Character3DColor1 (final float r, final float g, final float b, final float a) {
		super(Diffuse);
		this.color.set(r, g, b, a);
	}
	
	/** Copy constructor
	 * @param copyFrom The diffuse attribute to copy **/
	public Character3DColor1 (final Character3DColor1 copyFrom) {
		// Copies the color values, not the reference, so the copy and the source can change
		// independently.
		this(copyFrom.color);
	}
	
	@Override
	public Attribute copy () {
		return new Character3DColor1(this);
	}
	
	@Override
	public int hashCode () {
		int result = super.hashCode();
		// Mixes the packed color into the base hash, so attributes of the same type but different
		// colors usually hash differently.
		result = 953 * result + color.toIntBits();
		return result;
	}

	@Override
	public int compareTo (Attribute o) {
		// Attributes of different types are ordered by their type bits. The cast below relies on
		// an equal type meaning the other object is also this class.
		if (type != o.type) return (int)(type - o.type);
		// Among attributes of the same type, the order follows the packed color bits, with the
		// other object's value taken first.
		return ((Character3DColor1)o).color.toIntBits() - color.toIntBits();
	}
}
