/*
 * Hat appearance attribute with no state of its own; the path, offset, rotation with its order,
 * and scale all go to AppearanceAttribute.
 */
package com.soltedor.clientside.spriteanim.appearance.attributes;

public class HatAttribute extends AppearanceAttribute
{
	public HatAttribute(String path, float offsetX, float offsetY, float offsetZ, float rotX, float rotY, float rotZ,
			String rotationOrder, float scaleX, float scaleY, float scaleZ)
	{
		super(path, offsetX, offsetY, offsetZ, rotX, rotY, rotZ, rotationOrder, scaleX, scaleY, scaleZ);
	}
}
