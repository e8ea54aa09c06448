package com.soltedor.clientside.spriteanim.appearance.attributes;

/**
 * A piece attached to a 3D character (hat, armor, weapon): the path of its model and the
 * transform that places it on its anchor, i.e. an offset, a rotation applied in the order named
 * by rotationOrder (e.g. "XYZ") and a scale. Immutable.
 */
public abstract class AppearanceAttribute
{
	private final String path;
	private final float offsetX;
	private final float offsetY;
	private final float offsetZ;
	private final float rotX;
	private final float rotY;
	private final float rotZ;
	private final String rotationOrder;
	private final float scaleX;
	private final float scaleY;
	private final float scaleZ;

	protected AppearanceAttribute(String path, float offsetX, float offsetY, float offsetZ, float rotX, float rotY, float rotZ,
			String rotationOrder, float scaleX, float scaleY, float scaleZ)
	{
		this.path = path;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
		this.rotX = rotX;
		this.rotY = rotY;
		this.rotZ = rotZ;
		this.rotationOrder = rotationOrder;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.scaleZ = scaleZ;
	}

	/**
	 * @return the asset path of the attached model.
	 */
	public String getPath() {
		return path;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public float getOffsetZ() {
		return offsetZ;
	}

	public float getRotX() {
		return rotX;
	}

	public float getRotY() {
		return rotY;
	}

	public float getRotZ() {
		return rotZ;
	}

	public String getRotationOrder() {
		return rotationOrder;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getScaleZ() {
		return scaleZ;
	}
}
