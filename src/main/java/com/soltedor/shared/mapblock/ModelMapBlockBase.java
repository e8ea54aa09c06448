/*
 * Stores a block's layers as a ModelLayer array sized by ExodeSettings.LAYER_COUNT, along with the
 * block id, dimensions, a modified flag and an optional dungeon and room link. Subclasses call
 * Initialize first to create the array, then InitializeLayers to fill every slot and record width
 * and height. Cell reads made before that step reach null layers.
 */
package com.soltedor.shared.mapblock;

import com.soltedor.shared.noobfuscation.dungeon.ModelDungeon;
import com.soltedor.shared.noobfuscation.dungeon.ModelDungeonRoom;
import com.soltedor.shared.tile.ModelLayer;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.ExodeSettings;

import java.util.List;

public class ModelMapBlockBase {
	protected ModelLayer[] blockData;
	private int blockId;
	private int width;
	private int height;
		
	private ModelDungeon associatedDungeon = null;
	private ModelDungeonRoom associatedDungeonRoom = null;
	
	/**
	 * Cleared by Initialize and otherwise changed only through setModifiedFlag and
	 * resetModifiedFlag; no cell edit here sets it.
	 */
	private boolean modified;
	
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	
	protected void Initialize(int pIdMap, int pNumLayers) {
		this.modified = false;
		
		this.blockId = pIdMap;
		this.blockData = new ModelLayer[ExodeSettings.LAYER_COUNT];			
	}

	public int getBlockId() {
		return blockId;
	}

	public void setBlockId(int blockId) {
		this.blockId = blockId;
	}
		
	protected void InitializeLayers(int blockWidth, int blockHeight) {
		for (int i = 0 ; i < ExodeSettings.LAYER_COUNT ; i++ ) {
			this.blockData[i] = new ModelLayer(blockWidth, blockHeight);
		}
		this.width = blockWidth;
		this.height = blockHeight;
	}
	
	/**
	 * A layer at or beyond the array length yields null instead of throwing. A negative layer and
	 * out-of-range x or y are not checked here.
	 */
	public List<ModelTileInstance> getMapData(int layer, int x, int y) {
		List<ModelTileInstance> result = null;
		if (layer < blockData.length) {
			result = blockData[layer].getCellData(x, y);
		}
		return result;
	}
	
	public ModelLayer getLayerData(int layer) {
		ModelLayer result = null;
		if (layer < blockData.length) {
			result = blockData[layer];
		}
		return result;
	}

	/**
	 * Requires InitializeLayers first, since it loops over width and height and writes into layer
	 * 0. Each int is narrowed to short, so values outside the short range wrap.
	 */
	protected void InitializeTestData(int[][] blockData) {
		for (int i = 0; i < this.width; i++) {
			for (int j = 0; j < this.height; j++) {
				this.blockData[0].setCellData(i, j, new ModelTileInstance(6, (short)blockData[i][j], 0));
			}
		}
	}
	
	public boolean isModified() {
		return modified;
	}

	public void setModifiedFlag() {
		this.modified = true;
	}
	public void resetModifiedFlag() {
		this.modified = false;
	}
	
	public void attachDungeonRoom(ModelDungeon pModelDungeon, ModelDungeonRoom pModelDungeonRoom) {
		this.associatedDungeon = pModelDungeon;
		this.associatedDungeonRoom = pModelDungeonRoom;
	}
	
	public ModelDungeon getAssociatedDungeon() {
		return this.associatedDungeon;
	}
	
	public ModelDungeonRoom getAssociatedDungeonRoom() {
		return this.associatedDungeonRoom;
	}
}
