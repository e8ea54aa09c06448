/*
 * A block with id -1 and a caller-given size, whose cells are edited through setters that skip
 * coordinates outside the block.
 */
package com.soltedor.shared.mapblock;

import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.ExodeSettings;

import java.util.List;

public class ModelRenderingMapBlock extends ModelMapBlockBase {
	private int blockWidth;
	private int blockHeight;
	
	@Override
	public int getWidth() { return blockWidth; }
	@Override
	public int getHeight() { return blockHeight; }
	
	public ModelRenderingMapBlock(int blockWidth, int blockHeight) {
		Initialize(-1, ExodeSettings.LAYER_COUNT);
		InitializeLayers(blockWidth, blockHeight);
		this.blockWidth = blockWidth;
		this.blockHeight = blockHeight;
	}
	
	/**
	 * Replaces every layer with a fresh ModelLayer of the same size instead of emptying the
	 * existing ones, so references still held to the old layers no longer affect this block.
	 */
	public void Clear() {
		InitializeLayers(this.blockWidth, this.blockHeight);
	}

	public void SetMapDataByRef(int layer, int x, int y, List<ModelTileInstance> data) {
	
		// An out-of-range x or y is ignored silently. The layer is checked only against the upper
		// bound, so a negative layer throws.
		if ((layer < blockData.length) && ( x >= 0) && ( x < blockWidth) && ( y >= 0) && ( y < blockHeight)) {
			blockData[layer].setCellDataByRef(x, y, data);
		}
	}
	public void SetCellData(int layer, int x, int y, ModelTileInstance data) {	
		if ((layer < blockData.length) && ( x >= 0) && ( x < blockWidth) && ( y >= 0) && ( y < blockHeight)) {
			blockData[layer].setCellData(x, y, data);
		}
	}
	
	public void RemoveCellData(int layer, int x, int y, int elevation) {	
		if ((layer < blockData.length) && ( x >= 0) && ( x < blockWidth) && ( y >= 0) && ( y < blockHeight)) {
			blockData[layer].removeCellData(x, y, elevation);
		}
	}

	/**
	 * The walkable, obstacle and fight-area setters always act on layer 0, the same layer
	 * ModelMapBlock scans for start cells and obstacles.
	 */
	public void SetCellWalkable(int x, int y, int elevation, boolean walkable) {
		if (( x >= 0) && ( x < blockWidth) && ( y >= 0) && ( y < blockHeight)) {
			blockData[0].setCellWalkable(x, y, elevation, walkable);
		}
	}
	public void SetCellObstacle(int x, int y, int elevation, boolean obstacle) {
		if (( x >= 0) && ( x < blockWidth) && ( y >= 0) && ( y < blockHeight)) {
			blockData[0].setCellObstacle(x, y, elevation, obstacle);
		}
	}
	public void SetCellFightArea(int x, int y, int elevation, boolean fightArea, int teamDeparture) {
		if (( x >= 0) && ( x < blockWidth) && ( y >= 0) && ( y < blockHeight)) {
			blockData[0].setCellFightArea(x, y, elevation, fightArea, teamDeparture);
		}
	}
	
	
}
