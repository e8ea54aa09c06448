/*
 * Builds a lighting environment from one color. That color becomes both the ambient light and a
 * single directional light, and setting it again replaces the earlier lighting rather than adding
 * to it.
 */
package com.soltedor.clientside.character3dproto;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;

public class Exode3DEnvironment extends Environment {
	public Exode3DEnvironment(final float r, final float g, final float b, final float a) {
		super();
		setLightColor(r, g, b, a);
	}

	public Exode3DEnvironment(Color lightColor) {
		this(lightColor.r, lightColor.g, lightColor.b, lightColor.a);
	}
	
	public void setLightColor(Color lightColor) {
		setLightColor(lightColor.r, lightColor.g, lightColor.b, lightColor.a);
	}
	
	public void setLightColor(final float r, final float g, final float b, final float a) {
		// Removes the attributes and lights set before. Without this, every new color would add
		// one more directional light on top of the old ones.
		clear();	// por si lo teníamos creado de antes

		set(new ColorAttribute(ColorAttribute.AmbientLight, r, g, b, a));
		// The directional light takes only r, g and b. Alpha reaches only the ambient attribute.
		// The light always points along the fixed direction (-1, -0.8, -0.2).
		add(new DirectionalLight().set(r, g, b, -1f, -0.8f, -.2f));
	}
}
