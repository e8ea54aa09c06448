package com.soltedor.clientside.spriteanim.pathfindingthreading;

import com.soltedor.shared.mapblock.ModelNode;

import java.util.List;

/**
 * Receives the result of a path search
 */
public abstract class PathfindingEventListener
{
	/**
	 * Called with the path found by the search
	 * @param path
	 */
	public abstract void onPathProcessed(List<ModelNode> path);
	
	/**
	 * Called if no path is found
	 */
	public void onNoPathFound()
	{

	}
	
}
