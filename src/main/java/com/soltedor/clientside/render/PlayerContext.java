/*
 * Mutable set of per-player flags and cell lists that the renderer reads while drawing and
 * handling clicks. The interior flags hide upper floors, and the display flags choose which tiles
 * get a warning tint. Callers fill the fields directly.
 */
package com.soltedor.clientside.render;

import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.Point2D;

import java.util.LinkedList;
import java.util.List;

public class PlayerContext {

	/**
	 * When true, tiles whose floor is above floor are neither drawn nor clickable in the isometric
	 * renderer.
	 */
	public boolean isInterior;
	public int floor;
	public int houseId;
	public int currentRegionId;

	/**
	 * When true, tiles outside grid rows and columns 25 to 49 are drawn gray and get no other
	 * highlight.
	 */
	public boolean highlightCurrentMapBlock;
	public boolean displayWalkable;
	public boolean displayObstacle;
	public boolean displayFightArea;
	/**
	 * When displayFightArea is on, tiles outside the fight area are always tinted. A nonzero value
	 * also tints fight-area tiles whose departure team differs from this value.
	 */
	public int displayDepartureTeam; // = 0 (none), 1 (first), 2 (second)
	public boolean displayDepartureTeam1;
	public boolean displayDepartureTeam2;

	public boolean displayTeleport;
	public boolean displayTeleportGame = false;

	public ClickedCell currentCoord = null;

	public List<ModelTileInstance> spellTargetableCells = new LinkedList<ModelTileInstance>();
	public List<Point2D> spellTargetableCellsPosition = new LinkedList<Point2D>();
	public List<ModelTileInstance> spellCellsToHighlight = new LinkedList<ModelTileInstance>();

	public boolean showPossiblePath = false;
	public List<ModelTileInstance> pathTargetableCells = new LinkedList<ModelTileInstance>();
	public List<Point2D> pathTargetableCellsPosition = new LinkedList<Point2D>();
	public List<ModelTileInstance> pathZoneCellsToHighlight = new LinkedList<ModelTileInstance>();

	public List<ModelTileInstance> calculatedPathCellsToHighlight = new LinkedList<ModelTileInstance>();
	public List<ModelTileInstance> spellTargetCells = new LinkedList<ModelTileInstance>();

	public boolean isInBattleState = false;
	public ClickedCell spectatorPos = null;
}
