/*
 * A libGDX pool that builds a blank ModelNode whenever none is free.
 */
package com.soltedor.shared.mapblock;

import com.badlogic.gdx.utils.Pool;

public class ModelNodePool extends Pool<ModelNode> {

	@Override
	protected ModelNode newObject() {
		return new ModelNode();
	}

}
