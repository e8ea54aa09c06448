/*
 * Weapon appearance attribute that keeps a second set of offset, rotation, rotation order and
 * scale fields, suffixed Battle, beside the transform held by AppearanceAttribute.
 */
package com.soltedor.clientside.spriteanim.appearance.attributes;

public class WeaponAttribute extends AppearanceAttribute
{
	private float offsetXBattle;
	private float offsetYBattle;
	private float offsetZBattle;
	private float rotXBattle;
	private float rotYBattle;
	private float rotZBattle;
	private String rotationOrderBattle;
	private float scaleXBattle;
	private float scaleYBattle;
	private float scaleZBattle;
	
	public WeaponAttribute(String path, float offsetX, float offsetY, float offsetZ, float rotX, float rotY, float rotZ,
			String rotationOrder, float scaleX, float scaleY, float scaleZ)
	{
		super(path, offsetX, offsetY, offsetZ, rotX, rotY, rotZ, rotationOrder, scaleX, scaleY, scaleZ);
		// The Battle set starts as a copy of the constructor's transform, so right after
		// construction both sets hold the same values.
		this.offsetXBattle = offsetX;
		this.offsetYBattle = offsetY;
		this.offsetZBattle = offsetZ;
		this.rotXBattle = rotX;
		this.rotYBattle = rotY;
		this.rotZBattle = rotZ;
		this.rotationOrderBattle = rotationOrder;
		this.scaleXBattle = scaleX;
		this.scaleYBattle = scaleY;
		this.scaleZBattle = scaleZ;
	}
	
	
}
