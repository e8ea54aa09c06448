/*
 * A libGDX pool that creates a new PoolableModelNodeBinaryHeap whenever obtain finds none free.
 */
package com.soltedor.shared.mapblock;

import com.badlogic.gdx.utils.Pool;

public class ModelNodeBinaryHeapPool extends Pool<PoolableModelNodeBinaryHeap>{

	@Override
	protected PoolableModelNodeBinaryHeap newObject() {
		return new PoolableModelNodeBinaryHeap();
	}

}
