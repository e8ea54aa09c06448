package com.jalsavel.game.common.battle;

import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.spriteanim.CharacterAnim;

/**
 * A class representing a map battle obstacle.
 *
 * Can be a fixed obstacle (such as a wall) or a movable obstacle (such as a characterAnim on the battle map)
 */
public class Obstacle
{
	private ClickedCell coordinates;
	private boolean isTargettable;
	
	public Obstacle(ClickedCell coords, boolean isTargettable)
	{
		this.isTargettable = isTargettable;
		this.coordinates = coords;
	}
	
	/**
	 * Characters are always targettable, so they never hide their own cell; the int casts truncate
	 * world coordinates, 3.9 giving 3.
	 */
	public Obstacle(CharacterAnim character)
	{
		this.isTargettable = true;
		this.coordinates = new ClickedCell((int)character.getWorldX(), (int)character.getWorldY(), (int)character.getElevation());
	}
	
	public ClickedCell getCoordinates()
	{
		return this.coordinates;
	}
	
	public boolean isTargettable()
	{
		return this.isTargettable;
	}
}
