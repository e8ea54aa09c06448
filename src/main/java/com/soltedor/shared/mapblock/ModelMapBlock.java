/*
 * Holds one map block's tile layers together with its region, area and grid position, and derives
 * battle data from layer 0. The constructors first call InitializeBlock, which creates the empty
 * layer array in the base class, and only then build the layers, because layer creation fills that
 * array. getBattleStartCells and getObstacles both scan layer 0 cell by cell and combine the block
 * position with the in-block cell into WorldCoordinates.
 */
package com.soltedor.shared.mapblock;

import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.ExodeSettings;
import com.jalsavel.game.common.battle.Obstacle;

import java.util.LinkedList;
import java.util.List;

public class ModelMapBlock extends ModelMapBlockBase {
	private Integer idRegion;
	private Integer idArea;
	private int blockPosX;
	private int blockPosY;
	private int idDungeon;
	private int numRoom;
	
	/**
	 * Size comes from the array: blockData.length columns and blockData[0].length rows, so a 3x5
	 * array gives width 3 and height 5. An empty outer array throws on blockData[0]. Layer 0 is
	 * then filled from the values.
	 */
	public ModelMapBlock(int pIdMap, int pIdRegion, Integer pIdArea, int[][] blockData) {
		InitializeBlock(pIdMap, pIdArea, pIdRegion);
		final int w = blockData.length;
		final int h = blockData[0].length;
		this.InitializeLayers(w, h);
		this.InitializeTestData(blockData);
	}
	
	public ModelMapBlock(int pIdMap, int pIdRegion, Integer pIdArea, int pBlockPosX, int pBlockPosY) {
		this.blockPosX = pBlockPosX;
		this.blockPosY = pBlockPosY;
		InitializeBlock(pIdMap, pIdArea, pIdRegion);
		// ExodeSettings.BLOCK_WIDTH is passed for both dimensions, so these blocks are square and
		// start with empty layers.
		InitializeLayers(ExodeSettings.BLOCK_WIDTH, ExodeSettings.BLOCK_WIDTH);
	}
	
	/**
	 * Leaves the layers unset, so a subclass must call InitializeBlock and then InitializeLayers
	 * before any cell access.
	 */
	protected ModelMapBlock(){
	}
	
	protected void InitializeBlock(int pIdMap, Integer pIdArea, int pIdRegion) {
		super.Initialize(pIdMap, ExodeSettings.LAYER_COUNT);
		idArea = pIdArea;
		idRegion = pIdRegion;
	}

	public Integer getIdRegion() {
		return idRegion;
	}

	public void setIdRegion(Integer idRegion) {
		this.idRegion = idRegion;
	}

	public Integer getIdArea() {
		return idArea;
	}

	public void setIdArea(Integer idArea) {
		this.idArea = idArea;
	}
	
	public int getBlockPosX() {
		return blockPosX;
	}

	public void setBlockPosX(int blockPosX) {
		this.blockPosX = blockPosX;
	}

	public int getBlockPosY() {
		return blockPosY;
	}

	public void setBlockPosY(int blockPosY) {
		this.blockPosY = blockPosY;
	}
	
	// return cells where heroes can start
	public List<WorldCoordinates> getBattleStartCells() {
		List<WorldCoordinates> startCells = new LinkedList<WorldCoordinates>();

		for (int i = 0; i < getWidth(); i++) {
			for (int j = 0; j < getHeight(); j++) {
				List<ModelTileInstance> tiles = this.getMapData(0, i, j);
				for (int k = 0; k < tiles.size(); k++) {
					ModelTileInstance tile = tiles.get(k);
					// Any nonzero departure value marks a start cell, so a cell holding two such
					// tiles is added twice.
					if (tile.getTeamPositionDeparture() != 0) {
						int blockX = this.getBlockPosX();
						int blockY = this.getBlockPosY();
						int inBlockX = i;
						int inBlockY = j;
						startCells.add(new WorldCoordinates(blockX, inBlockX, blockY, inBlockY));
					}
				}
			}
		}
		return startCells;
	}
	
	/**
	 * This cache is filled on the first getObstacles call and is never rebuilt, so later tile
	 * changes in layer 0 do not show up in it.
	 */
	List<Obstacle> obstacles = null;
	public List<Obstacle> getObstacles() {
		if (obstacles == null) {
			obstacles = new LinkedList<>();
			for (int i = 0; i < getWidth(); i++) {
				for (int j = 0; j < getHeight(); j++) {
					List<ModelTileInstance> tiles = this.getMapData(0, i, j);
					for (ModelTileInstance tile : tiles) {
						if (tile.isObstacle()) {
							WorldCoordinates coords = new WorldCoordinates(this.getBlockPosX(), i, this.getBlockPosY(), j);
							obstacles.add(new Obstacle(new ClickedCell(coords.getWorldX(), coords.getWorldY(), tile.getElevation()), false));
						}
					}
				}
			}
		}
		return obstacles;
	}
}
