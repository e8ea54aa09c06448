/*
 * Binary heap of model nodes that a libGDX pool can reuse; reset empties it when freed back.
 */
package com.soltedor.shared.mapblock;

import com.badlogic.gdx.utils.BinaryHeap;
import com.badlogic.gdx.utils.Pool;

public class PoolableModelNodeBinaryHeap extends BinaryHeap<ModelNode> implements Pool.Poolable {

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.utils.Pool.Poolable#reset()
	 */
	@Override
	public void reset() {
		clear();
	}

}
