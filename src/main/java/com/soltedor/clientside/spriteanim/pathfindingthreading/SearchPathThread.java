/*
 * Runnable that performs one path search and reports the outcome through a
 * PathfindingEventListener. The constructor only stores the start and end cells with their
 * elevations, the zone and world to search, the listener and two flags. run passes these to
 * PathFinding.findShortestPath, calls one of the listener's callbacks, and then hands the list to
 * PathFinding.freePathNodes.
 */
package com.soltedor.clientside.spriteanim.pathfindingthreading;

import com.jalsavel.game.common.battle.Obstacle;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;

import java.util.LinkedList;
import java.util.List;

public class SearchPathThread implements Runnable
{
	private WorldManager topology;
	private ZoneCoordinatesToRender searchZone;
	private PathfindingEventListener listener;
	private int startX;
	private int startY;
	private int startElevation;
	private int endX;
	private int endY;
	private int endElevation;
	private boolean isNetwork;
	private boolean has8Direction;

	public SearchPathThread(
			int startX, int startY, int startElevation,
			int endX, int endY, int endElevation,
			ZoneCoordinatesToRender zoneCoordinatesToRender,
			WorldManager world,
			PathfindingEventListener listener,
			boolean isNetwork,
			boolean has8Direction)
	{
		this.listener=listener;
		this.searchZone = zoneCoordinatesToRender;
		this.topology=world;
		this.startX=startX;
		this.startY=startY;
		this.startElevation=startElevation;
		this.endX=endX;
		this.endY=endY;
		this.endElevation=endElevation;
		this.isNetwork = isNetwork;
		this.has8Direction = has8Direction;
	}
	
	@Override
	public void run()
	{
		// has8Direction is passed negated, next to a fixed false and a new empty obstacle list, so
		// this search adds no obstacles.
		List<ModelNode> listPath=PathFinding.findShortestPath(
				this.topology,
				this.searchZone,
				 startX,  startY,  startElevation,
				 endX,  endY,  endElevation,
				 isNetwork,
				 false,
				(!has8Direction),
				new LinkedList<Obstacle>());
		// A result of one node or none is reported as no path, so a search whose list holds a
		// single node calls onNoPathFound.
		if (listPath.size() > 1)
		{
			listener.onPathProcessed(listPath);
		}
		else
		{
			listener.onNoPathFound();
		}
		// Both callbacks run synchronously on this thread and return before the list goes to
		// freePathNodes.
		PathFinding.freePathNodes(listPath);
	}

}
