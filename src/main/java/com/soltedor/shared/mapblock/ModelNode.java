/*
 * A search node that can sit in a libGDX BinaryHeap and be recycled through a libGDX Pool.
 * setModelNode fills it, previousNode chains it to another node, and reset clears it when the pool
 * takes it back.
 */
package com.soltedor.shared.mapblock;

import com.badlogic.gdx.utils.BinaryHeap;
import com.badlogic.gdx.utils.Pool;
import com.soltedor.shared.tile.ModelTileInstance;

public class ModelNode extends BinaryHeap.Node implements Pool.Poolable {
	public ModelTileInstance modelTileInstance;
	public int X;
	public int Y;	
	public int elevation;
	public int distance;
	
	public ModelNode previousNode;
	public  double cout;
	public  double hCost;
	public  double heuristique;
	
	public ModelNode() {
		super(0f);
	}
	
	/**
	 * Elevation is read from the tile, so modelTileInstance must not be null here.
	 */
	public void setModelNode(ModelTileInstance modelTileInstance, int X, int Y, int distance, double cout, double heuristique, ModelNode previousNode) {
		this.modelTileInstance = modelTileInstance;
		this.X = X;
		this.Y = Y;
		this.elevation = modelTileInstance.getElevation();
		this.distance = distance;
		this.cout = cout;
		this.heuristique = heuristique;
		this.previousNode = previousNode;
	}
	
	public ModelNode(int X, int Y, int elevation) {
		super(0f);
		this.X = X;
		this.Y = Y;
		this.elevation = elevation;
	}
	
	/**
	 * Unlike the other overload, this leaves the tile, distance, costs and previousNode as they
	 * were.
	 */
	public void setModelNode(int X, int Y, int elevation) {
		this.X = X;
		this.Y = Y;
		this.elevation = elevation;
	}

	@Override
	public void reset() {
		modelTileInstance = null;
		X = 0;
		Y = 0;
		elevation = 0;
		distance = 0;	
		cout = 0.0;
		heuristique = 0.0;
		previousNode = null;
	}
	
}
