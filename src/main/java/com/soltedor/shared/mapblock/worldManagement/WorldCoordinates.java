package com.soltedor.shared.mapblock.worldManagement;

import com.soltedor.shared.utils.ExodeSettings;

/**
 * Holds one cell position both as absolute world cells and as a block index plus an offset inside
 * a 25-cell block. The offsets stay in 0..24 only when built from world values.
 */
public class WorldCoordinates {
	
	private int	worldX;
	private int worldY;
	private int	blockX;
	private int	blockY;
	private int inBlockX;
	private int inBlockY;
	
	/**
	 * The arguments go block X, offset X, block Y, offset Y. The offsets are not checked or
	 * normalized.
	 */
	public WorldCoordinates(int _blockX, int _inBlockX, int _blockY, int _inBlockY) {
		blockX = _blockX;
		blockY = _blockY;
		inBlockX = _inBlockX;
		inBlockY = _inBlockY;
		
		// For example, block -1 with offset 24 gives world -1.
		worldX = _blockX*ExodeSettings.BLOCK_WIDTH + _inBlockX;
		worldY = _blockY*ExodeSettings.BLOCK_WIDTH + _inBlockY;
	}
	
	public WorldCoordinates(int _worldX, int _worldY) {
		// Pas de stockage ! C'est les fonctions SET qui doivent prendre soin de
		// calculer les coordonnées blocks et inBlocks. Ainsi, lors d'un changement
		// d'un des paramètres, on faire un re-calcul et non pas a chaque accès.
		setWorldX(_worldX);
		setWorldY(_worldY);
	}
	
	public void setWorldX(int _worldX) { 
		worldX = _worldX; 
		if(worldX < 0) {
			// Floor division for negatives, so every offset ends up in 0..24. For example, -1
			// gives block -1 offset 24, -25 gives block -1 offset 0, and -26 gives block -2 offset
			// 24.
			blockX = ((worldX+1)/ExodeSettings.BLOCK_WIDTH)-1;
			inBlockX = ExodeSettings.BLOCK_WIDTH+((worldX+1)%ExodeSettings.BLOCK_WIDTH) - 1;
		} else {
			blockX = worldX/ExodeSettings.BLOCK_WIDTH;
			inBlockX = worldX%ExodeSettings.BLOCK_WIDTH;
		}
	}
	public void setWorldY(int _worldY) { 
		worldY = _worldY;
		if(worldY < 0) {
			blockY = ((worldY+1)/ExodeSettings.BLOCK_WIDTH)-1;
			inBlockY = ExodeSettings.BLOCK_WIDTH+((worldY+1)%ExodeSettings.BLOCK_WIDTH) - 1;
		} else {
			blockY = worldY/ExodeSettings.BLOCK_WIDTH;
			inBlockY = worldY%ExodeSettings.BLOCK_WIDTH;
		}
	}
	
	public int getWorldX() { return worldX; }
	public int getWorldY() { return worldY; }	
	public int getBlockX() { return blockX; }
	public int getBlockY() { return blockY; }
	public int getInBlockX() { return inBlockX; } 
	public int getInBlockY() { return inBlockY; } 
}
