/*
 * Callback contract for input: each mouse press or release carries pixel coordinates, world
 * position and grid cell; key events carry only a keycode; update takes a frame delta.
 */
package com.soltedor.clientside.listeners;

import com.badlogic.gdx.math.Vector3;
import com.soltedor.clientside.render.ClickedCell;

public interface IInputEventListener {
	
	public void onLeftClickUp(int pixelX, int pixelY, Vector3 pos, ClickedCell cell);
	
	public void onRightClickUp(int pixelX, int pixelY, Vector3 pos, ClickedCell cell);
	
	public void onLeftClickDown(int pixelX, int pixelY, Vector3 pos, ClickedCell cell);
	
	public void onRightClickDown(int pixelX, int pixelY, Vector3 pos, ClickedCell cell);
	
	public void onKeyDown(int keycode);
	
	public void onKeyUp(int keycode);

	public void update(float delta);
}
