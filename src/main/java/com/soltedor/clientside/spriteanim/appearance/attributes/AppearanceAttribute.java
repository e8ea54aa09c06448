package com.soltedor.clientside.spriteanim.appearance.attributes;

/**
 * A piece attached to a 3D character (hat, armor, weapon): the path of its model. The transform
 * its callers hand in (offset, rotation in rotationOrder, scale) is not read by the client: a
 * stuff's placement comes from its ModelItemStuffClassMetadata. Immutable.
 */
public abstract class AppearanceAttribute
{
	private final String path;

	protected AppearanceAttribute(String path, float offsetX, float offsetY, float offsetZ, float rotX, float rotY, float rotZ,
			String rotationOrder, float scaleX, float scaleY, float scaleZ)
	{
		this.path = path;
	}

	/**
	 * @return the asset path of the attached model.
	 */
	public String getPath() {
		return path;
	}
}
