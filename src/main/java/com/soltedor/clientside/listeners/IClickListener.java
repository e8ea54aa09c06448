/*
 * Callback contract for mouse presses and releases resolved to a world position and grid cell;
 * only right-button presses also receive pixel coordinates.
 */
package com.soltedor.clientside.listeners;

import com.badlogic.gdx.math.Vector3;
import com.soltedor.clientside.render.ClickedCell;

public interface IClickListener {
	
	public void onLeftClickUp(Vector3 pos, ClickedCell cell);
	
	public void onRightClickUp(Vector3 pos, ClickedCell cell);
	
	public void onLeftClickDown(Vector3 pos, ClickedCell cell);
	
	public void onRightClickDown(Vector3 pos, ClickedCell cell, int pixelX, int pixelY);

	public void update(float delta);
}
