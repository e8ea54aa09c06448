/*
 * Holds a world-space x and y pair returned by the renderers' grid-to-world conversions.
 */
package com.soltedor.clientside.render;

public class WorldCoordinate {
	public float worldX;
	public float worldY;

	public WorldCoordinate(float worldX, float worldY) {
		this.worldX = worldX;
		this.worldY = worldY;
	}
}
