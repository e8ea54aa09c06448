/*
 * Describes a block without any tile layers: its id, grid position, area object and region id,
 * each with a getter and setter.
 */
package com.soltedor.shared.mapblock;

import com.soltedor.shared.noobfuscation.mapblock.ModelArea;
import com.soltedor.shared.noobfuscation.mapblock.ModelRegion;

public class ModelMapBlockNoDetail {
	private int idBlock;
	private int blockX;
	private int blockY;
	private ModelArea modelArea;
	/**
	 * The constructor does not set this, so it stays null until setModelRegion. idRegion is kept
	 * separately as a plain int, and nothing here keeps the two in agreement.
	 */
	private ModelRegion modelRegion;
	private int idRegion;
	
	public ModelMapBlockNoDetail(int pIdBlock, ModelArea pModelArea, int pIdRegion, int pBlockX, int pBlockY) {
		this.idBlock = pIdBlock;
		this.modelArea = pModelArea;
		this.idRegion = pIdRegion;
		this.blockX = pBlockX;
		this.blockY = pBlockY;
	}

	public int getIdBlock() {
		return idBlock;
	}

	public void setIdBlock(int idBlock) {
		this.idBlock = idBlock;
	}

	public ModelArea getModelArea() {
		return modelArea;
	}

	public void setModelArea(ModelArea modelArea) {
		this.modelArea = modelArea;
	}

	public ModelRegion getModelRegion() {
		return modelRegion;
	}

	public void setModelRegion(ModelRegion modelRegion) {
		this.modelRegion = modelRegion;
	}

	public int getIdRegion() {
		return idRegion;
	}

	public void setIdRegion(int idRegion) {
		this.idRegion = idRegion;
	}

	public int getBlockX() {
		return blockX;
	}

	public void setBlockX(int blockX) {
		this.blockX = blockX;
	}

	public int getBlockY() {
		return blockY;
	}

	public void setBlockY(int blockY) {
		this.blockY = blockY;
	}
	
	
}
