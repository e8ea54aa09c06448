/*
 * Describes one placed tile in a layer cell: which tileset and tile it draws, its elevation, and
 * the flags used for interiors, stairs, obstacles, walking and fight areas. Both constructors go
 * through Initialize, so each instance starts walkable and with templateInstanceId at -1, with
 * every other flag false and every other number 0. ModelLayer uses elevation as the key within a
 * cell.
 */
package com.soltedor.shared.tile;

public class ModelTileInstance
{

	protected int tilesetId;

	protected int tileId;

	/**
	 * ModelLayer orders and matches tiles by this value when the tile is inserted, so changing it
	 * afterwards does not move the tile within its cell.
	 */
	protected int elevation;

	protected boolean isInterior;

	protected boolean isCaseStairs;

	protected boolean isExteriorEntrance;

	protected boolean isInteriorExit;

	protected int floor;

	/**
	 * Initialize never assigns this field, so it stays 0 unless setResizePercentage is called.
	 */
	protected int resizePercentage;

	protected boolean isObstacle;

	protected boolean isWalkable;

	protected boolean isFightArea;

	protected int teamPositionDeparture;

	protected int templateInstanceId;

	public int getTilesetId()
	{
		return tilesetId;
	}

	public void setTilesetId(int tilesetId)
	{
		this.tilesetId = tilesetId;
	}

	public int getTileId()
	{
		return tileId;
	}

	public void setTileId(int tileId)
	{
		this.tileId = tileId;
	}

	public int getElevation()
	{
		return elevation;
	}

	public void setElevation(int elevation)
	{
		this.elevation = elevation;
	}

	public boolean isInterior()
	{
		return isInterior;
	}

	public void setInterior(boolean isInterior)
	{
		this.isInterior = isInterior;
	}

	public boolean isCaseStairs()
	{
		return isCaseStairs;
	}

	public void setCaseStairs(boolean isCaseStairs)
	{
		this.isCaseStairs = isCaseStairs;
	}

	public boolean isExteriorEntrance()
	{
		return isExteriorEntrance;
	}

	public void setExteriorEntrance(boolean isExteriorEntrance)
	{
		this.isExteriorEntrance = isExteriorEntrance;
	}

	public boolean isInteriorExit()
	{
		return isInteriorExit;
	}

	public void setInteriorExit(boolean isInteriorExit)
	{
		this.isInteriorExit = isInteriorExit;
	}

	public int getFloor()
	{
		return floor;
	}

	public void setFloor(int floor)
	{
		this.floor = floor;
	}

	public int getResizePercentage()
	{
		return resizePercentage;
	}

	public void setResizePercentage(int resizePercentage)
	{
		this.resizePercentage = resizePercentage;
	}

	public boolean isObstacle()
	{
		return isObstacle;
	}

	public void setObstacle(boolean isObstacle)
	{
		this.isObstacle = isObstacle;
	}

	public boolean isWalkable()
	{
		return isWalkable;
	}

	public void setWalkable(boolean isWalkable)
	{
		this.isWalkable = isWalkable;
	}

	public boolean isFightArea()
	{
		return isFightArea;
	}

	public void setFightArea(boolean isFightArea)
	{
		this.isFightArea = isFightArea;
	}

	public int getTeamPositionDeparture()
	{
		return teamPositionDeparture;
	}

	public void setTeamPositionDeparture(int teamPositionDeparture)
	{
		this.teamPositionDeparture = teamPositionDeparture;
	}

	/**
	 * Initialize must run first because it resets the five extra fields, which are then
	 * overwritten with the arguments.
	 */
	public ModelTileInstance(int tilesetId, int tileId, int elevation, boolean isInterior, boolean isCaseStairs,
			boolean isExteriorEntrance, boolean isInteriorExit, int floor)
	{
		Initialize(tilesetId, tileId, elevation);
		this.isInterior = isInterior;
		this.isCaseStairs = isCaseStairs;
		this.isExteriorEntrance = isExteriorEntrance;
		this.isInteriorExit = isInteriorExit;
		this.floor = floor;
	}

	public ModelTileInstance(int tilesetId, int tileId, int elevation)
	{
		Initialize(tilesetId, tileId, elevation);
	}

	/**
	 * Assigns every field except resizePercentage, giving both constructors the same defaults.
	 */
	private void Initialize(int tilesetId, int tileId, int elevation)
	{
		this.tilesetId = tilesetId;
		this.tileId = tileId;
		this.elevation = elevation;
		this.isInterior = false;
		this.isCaseStairs = false;
		this.isExteriorEntrance = false;
		this.isInteriorExit = false;
		this.floor = 0;
		this.isObstacle = false;
		this.isWalkable = true;
		this.isFightArea = false;
		this.teamPositionDeparture = 0;
		// Stays -1 until setTemplateInstanceId is called, for example through
		// ModelLayer.setTemplateInstanceId for a given elevation.
		this.templateInstanceId = -1;
	}

	public void setTemplateInstanceId(int instanceId)
	{
		templateInstanceId = instanceId;
	}

	public int getTemplateInstanceId()
	{
		return templateInstanceId;
	}
}
