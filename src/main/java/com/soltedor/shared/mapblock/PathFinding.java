package com.soltedor.shared.mapblock;

import com.badlogic.gdx.utils.BinaryHeap;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.common.battle.Obstacle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A* search over map tiles. Nodes and heaps come from static pools shared by all callers, so every
 * obtain or free goes through poolLock.
 */
public class PathFinding {
	
	// Minimum free height above a tile for a character to stand on it.
	public final static int sizePrerequisite = 100;	
	// Max difference between elevation of two tile.
	public final static int maxElevationDiff = 50;
	
	private static ModelNodePool modelNodePool = null;
	private static ModelNodeBinaryHeapPool modelNodeBinaryHeapPool = null;
	private static ReentrantLock poolLock = null;
	
	static {
		modelNodePool = new ModelNodePool();
		modelNodeBinaryHeapPool = new ModelNodeBinaryHeapPool();
		// A fair lock hands the pools to waiting threads in the order they asked.
		poolLock = new ReentrantLock(true);
	}
	
	/**
	 * Construct Graph Node with modelTile and give the start node a zero cost.
	 * 
	 * @param world
	 * @param zoneCoordinatesToRender
	 * @param isBattle
	 * @param startX
	 * @param startY
	 * @param startElevation
	 * @param graphNodes
	 * @param queue
	 */
	private static void constructGraphNodeAndQueue(WorldManager world, ZoneCoordinatesToRender zoneCoordinatesToRender, 
			boolean isBattle,
			int startX, int startY, int startElevation, 
			Map<ModelTileInstance, ModelNode> graphNodes, BinaryHeap<ModelNode> queue) {
		
		for (int y = zoneCoordinatesToRender.getyMax(); y >= zoneCoordinatesToRender.getyMin(); y--) {
			for (int x = zoneCoordinatesToRender.getxMax(); x >= zoneCoordinatesToRender.getxMin(); x--) {
				
				List<ModelTileInstance> data = world.getMapData(0, x, y);
				if(null != data){
					for(ModelTileInstance modelTileInstance : data) {
						// Don't take into account model if it's not a fight area 
						if(!isBattle || (isBattle && modelTileInstance.isFightArea())){
							ModelNode modelNode = modelNodePool.obtain();
							// Every node starts with the same large cost. Only the start node is
							// reset to zero below.
							modelNode.setModelNode(modelTileInstance, x, y, 8500000, 8500000.0, 8500000.0, null);
							// The start node is matched by cell and elevation. If no tile matches,
							// getNode finds no start and aStar3 runs no search.
							if(modelTileInstance.getElevation() == startElevation && startX == x && startY == y){
								modelNode.distance = 0;
								modelNode.cout = 0;
								modelNode.heuristique = 0;
							}
							graphNodes.put(modelTileInstance, modelNode);
							// This queue is only read through contains() in getNeighborsNew, which
							// admits a neighbour only if its node is in it.
							queue.add(modelNode, (float) modelNode.heuristique);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Return the walkable tile from the list by using the characterSizePrerequisite
	 * @param x
	 * @param y
	 * @param data
	 * @param obstacles
	 * @return
	 */
	public static List<ModelTileInstance> getWalkableCellWithCharacterSizePrerequisite(int x, int y, List<ModelTileInstance> data, List<Obstacle> obstacles){
		// Never returns null; null data gives an empty list.
		List<ModelTileInstance> walkableTile = new ArrayList<ModelTileInstance>();
		if(null != data) {
			for(int i = 0; i < data.size(); i++) {
				ModelTileInstance current = data.get(i);
				// The next tile in the list is treated as the one above current.
				ModelTileInstance next = ( i < (data.size() - 1)) ? data.get(i + 1) : null;
				
				// Case no next tile
				if(null == next){
					// The last tile has nothing listed above it, so only obstacles can rule it
					// out.
					if(canWalk(x, y, current.getElevation(), obstacles)){
						walkableTile.add(current);
					}
				}else{
					// The difference of elevation is more than the Character elevation we are on earth.
					if(next.getElevation() - current.getElevation() > PathFinding.sizePrerequisite && canWalk(x, y, current.getElevation(), obstacles)) {
						walkableTile.add(current);
					}
				}
			}
		} 
		return walkableTile;
	}
	
	/**
	 * Return the neighbors for the actual node. 
	 * -1,-1  0,-1  +1,-1
	 * -1, 0  N, 0  +1, 0
	 * -1,+1  0,+1  +1,+1
	 * @param world
	 * @param zoneCoordinatesToRender
	 * @param graphNodes
	 * @param queue
	 * @param node
	 * @param isBattle
	 * @param noDiago
	 * @param obstacles
	 * @return
	 */
	private static List<ModelNode> getNeighborsNew(WorldManager world,  ZoneCoordinatesToRender zoneCoordinatesToRender, Map<ModelTileInstance, ModelNode> graphNodes, BinaryHeap<ModelNode> queue, ModelNode node, boolean isBattle, boolean noDiago, List<Obstacle> obstacles) {
		List<ModelNode> listModelNodes = new ArrayList<ModelNode>();
		
		// Retrieve walkable cell and the walkable elevation for these cell
		Map<Integer,Map<Integer,List<ModelTileInstance>>> walkablePerCell = new HashMap<Integer, Map<Integer,List<ModelTileInstance>>>(); 
		// Scans the 3x3 block around the node, giving at most 8 neighbour cells.
		for(int x = node.X - 1; x <= node.X + 1; x++){
			for(int y =  node.Y - 1; y <= node.Y + 1; y++){
				// Cells outside the zone and the node's own cell are not taken into account
				if(x >= zoneCoordinatesToRender.getxMin() && y >= zoneCoordinatesToRender.getyMin() && x <= zoneCoordinatesToRender.getxMax() && y <= zoneCoordinatesToRender.getyMax() && !(x == node.X && y == node.Y)){			
					List<ModelTileInstance> data = world.getMapData(0, x, y);
					List<ModelTileInstance> walkableTile = getWalkableCellWithCharacterSizePrerequisite(x, y, data, obstacles);
					// Tiles are tried from the end of the list, and the break keeps at most one
					// tile per cell.
					for(int i = walkableTile.size()-1; i >= 0; i--){
						ModelTileInstance modelTileInstance = walkableTile.get(i);
						ModelNode n = graphNodes.get(modelTileInstance);
						if (n != null) {
							// The elevation step must stay strictly under maxElevationDiff: 0 to
							// 49 passes, 0 to 50 fails. contains(n, true) compares by identity.
							if( null != n && Math.abs(modelTileInstance.getElevation() - node.modelTileInstance.getElevation()) < PathFinding.maxElevationDiff && modelTileInstance.isWalkable() && !modelTileInstance.isObstacle() && queue.contains(n, true) && (!isBattle || (isBattle && modelTileInstance.isFightArea()))){
								listModelNodes.add(n);
								
								if(!walkablePerCell.containsKey(x)){
									walkablePerCell.put(x, new HashMap<Integer, List<ModelTileInstance>>());
								}
								
								if(!walkablePerCell.get(x).containsKey(y)){
									walkablePerCell.get(x).put(y, new LinkedList<ModelTileInstance>());
								}
								
								walkablePerCell.get(x).get(y).add(modelTileInstance);
								// One tile can be walkable per cell, so go to next cell
								break;
							}
						}
					}
				}
			}
		}
		
		// Remove the neighbors if the diago is not walkable
		for(Integer x : walkablePerCell.keySet()){
			for(Integer y : walkablePerCell.get(x).keySet()){
				
				//FOR ALL these i, j - If the neighbors is intersection among neighbors, we test that case (i,j) and (i-1,j) or (i,j-1) aren't walkable
				if(x == (node.X + 1) && y == (node.Y + 1) && (!isCellWalkable(walkablePerCell, node.X+1, node.Y) || !isCellWalkable(walkablePerCell, node.X, node.Y+1) || noDiago)){
					for(ModelTileInstance toExclude : walkablePerCell.get(x).get(y)){
						listModelNodes.remove(graphNodes.get(toExclude));
					}
					
				}
				if(x == (node.X + 1) && y == (node.Y - 1) && (!isCellWalkable(walkablePerCell, node.X+1, node.Y) || !isCellWalkable(walkablePerCell, node.X, node.Y-1) || noDiago)){
					for(ModelTileInstance toExclude : walkablePerCell.get(x).get(y)){
						listModelNodes.remove(graphNodes.get(toExclude));
					}
				}
				if(x == (node.X - 1) && y == (node.Y + 1) && (!isCellWalkable(walkablePerCell, node.X-1, node.Y) || !isCellWalkable(walkablePerCell, node.X, node.Y+1) || noDiago)){
					for(ModelTileInstance toExclude : walkablePerCell.get(x).get(y)){
						listModelNodes.remove(graphNodes.get(toExclude));
					}
				}
				if(x == (node.X - 1) && y == (node.Y - 1) && (!isCellWalkable(walkablePerCell, node.X-1, node.Y) || !isCellWalkable(walkablePerCell, node.X, node.Y-1) || noDiago)){
					for(ModelTileInstance toExclude : walkablePerCell.get(x).get(y)){
						listModelNodes.remove(graphNodes.get(toExclude));
					}
				}
				
			}	
		}
		
		return listModelNodes;
	}
	
	/**
	 * Return false if an obstacle stands on the cell x, y at the given elevation.
	 * @param x
	 * @param y
	 * @param elevation
	 * @param obstacles
	 * @return
	 */
	public static boolean canWalk(int x, int y, int elevation, List<Obstacle> obstacles){
		// An obstacle blocks only the exact cell and elevation. A null list means nothing blocks.
		boolean canWalk = true;

		if(null != obstacles){
			for(Obstacle o : obstacles) {
				ClickedCell c = o.getCoordinates();
				if(c.isoX == x && c.isoY == y && c.elevation == elevation){
					canWalk = false;
				}
			}
		}
		return canWalk;
	}

	/**
	 * Return true if the x,y case is walkable by looking at all ModelTile Instance. This check correct the get less
	 * walkable tile that doesn't have the characterSize prerequisite.
	 */
	public static boolean checkIfCellIsWalkable(WorldManager world, int x, int y, int elevation){
		// Obstacles are passed as null, so only the free height above the tile is checked here.
		List<ModelTileInstance> cellTiles = world.getMapData(0, x, y);
		
		// Get Passable Elevation from cell (x,y)
		cellTiles = getWalkableCellWithCharacterSizePrerequisite(x, y, cellTiles, null);

		for ( int i = 0	; i < cellTiles.size(); i++ ){
			ModelTileInstance tile = cellTiles.get(i);
			if(elevation == tile.getElevation()){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Return true if there is a cell walkable x, y, and there is at least one elevation.
	 * @param walkablePerCell
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean isCellWalkable(Map<Integer,Map<Integer,List<ModelTileInstance>>> walkablePerCell, int x, int y){
		boolean result = true;
		// A missing column, a missing row or an empty tile list all count as not walkable.
		if( !walkablePerCell.containsKey(x) || !walkablePerCell.get(x).containsKey(y) || walkablePerCell.get(x).get(y).size() == 0){
			result = false;
		}
		return result;
	}
	
	/**
	 * Find the shortest path outside of a battle, with diagonals and without obstacles.
	 * @param world
	 * @param zoneCoordinatesToRender
	 * @param startX
	 * @param startY
	 * @param startElevation
	 * @param endX
	 * @param endY
	 * @param endElevation
	 * @param isNetwork
	 * @return
	 */
	public static List<ModelNode> findShortestPath(WorldManager world, ZoneCoordinatesToRender zoneCoordinatesToRender, int startX, int startY, int startElevation, int endX, int endY, int endElevation, boolean isNetwork) {
		// Non-battle search with diagonals allowed and an empty obstacle list.
		return findShortestPath(world, zoneCoordinatesToRender, startX, startY, startElevation, endX, endY, endElevation, isNetwork, false, false, new LinkedList<Obstacle>());
	}

	/**
	 * Generate an A* which return a list of cell to move from the startX, startY and the endX and endY. 
	 * @param world
	 * @param zoneCoordinatesToRender
	 * @param startX
	 * @param startY
	 * @param startElevation
	 * @param endX
	 * @param endY
	 * @param endElevation
	 * @param isNetwork
	 * @param isBattle
	 * @param noDiago
	 * @param obstacles
	 * @return
	 */
	public static List<ModelNode> findShortestPath(WorldManager world, ZoneCoordinatesToRender zoneCoordinatesToRender, int startX, int startY, int startElevation, int endX, int endY, int endElevation,  boolean isNetwork, boolean isBattle, boolean noDiago, List<Obstacle> obstacles) {
		
		List<ModelNode> listNodes = new ArrayList<ModelNode>();
		
		long time = System.currentTimeMillis();
		
		// The full node map is returned; the path is recovered through previousNode links.
		Map<ModelTileInstance,ModelNode> graphNodes = aStar3(world, zoneCoordinatesToRender, startX, startY, startElevation, endX, endY, endElevation, isNetwork, isBattle, noDiago, obstacles);
		
		//Construction du Path en remontant depuis la derni?re arriv?
		ModelNode arrivalNode = null;
		// The path is built target first, so the list ends with the start node.
		for(ModelNode modelNode : graphNodes.values()){
			if(modelNode.X == endX && modelNode.Y == endY && modelNode.modelTileInstance.getElevation() == endElevation
					&& (modelNode.previousNode != null || (endX == startX && endY == startY && endElevation == startElevation))){
				arrivalNode = modelNode;
				listNodes.add(modelNode);
			}
		}
		
		/*
		 * According to the rules, the path list is inverted 
		 */
		if(arrivalNode != null){
			ModelNode currentNode = arrivalNode.previousNode;
			while (currentNode != null){
				listNodes.add(currentNode);
				currentNode = currentNode.previousNode;
			}
		}
			
		// Release nodes that will not be used!
		poolLock.lock();
		try {
			for(ModelNode modelNode : graphNodes.values()){
				if(!listNodes.contains(modelNode)){
					modelNodePool.free(modelNode);
				}
			}
		} finally {
			poolLock.unlock();
		}
		
		HorodatedTrace.print("----- TIME CALCUL PATH : " + String.valueOf(System.currentTimeMillis() - time));
		
		return listNodes;
	}
	
	/**
	 * Give the nodes of a path back to the pool and empty the path.
	 * @param path
	 */
	public static void freePathNodes(List<ModelNode> path) {
		// Clearing the path means a second call on the same list frees nothing.
		poolLock.lock();
		try {
			for (ModelNode modelNode : path) {
				modelNodePool.free(modelNode);
			}
			path.clear();
		} finally {
			poolLock.unlock();
		}
	}
	
	/**
	 * Distance between two nodes, a diagonal step costing 1.4 and a straight step 1.
	 * @param pos1
	 * @param pos2
	 * @return
	 */
	private static double getDistance(ModelNode pos1, ModelNode pos2) {
		// Octile distance. From (0,0) to (3,1): 1.4 * 1 + 1 * 2 = 3.4. The float 1.4f widens to
		// about 1.39999998 as a double.
		double Xdiff = Math.abs(pos1.X - pos2.X);
		double Ydiff = Math.abs(pos1.Y - pos2.Y);
		 
		if(Xdiff > Ydiff) {
			return 1.4f * Ydiff + 1.0f * (Xdiff - Ydiff);
		} else {
			return 1.4f * Xdiff + 1.0f * (Ydiff - Xdiff);
		}
	}
	
	/**
	 * Runs A* from the start tile to the end tile and returns every node built, with previousNode
	 * links set on the nodes it relaxed.
	 */
	private static Map<ModelTileInstance,ModelNode> aStar3(WorldManager world, ZoneCoordinatesToRender zoneCoordinatesToRender, int startX, int startY, int startElevation, int endX, int endY, int endElevation,  boolean isNetwork, boolean isBattle, boolean noDiago, List<Obstacle> obstacles) {
		
		Map<ModelTileInstance,ModelNode> graphNodes = new HashMap<ModelTileInstance,ModelNode>();
		PoolableModelNodeBinaryHeap queue = null;
		PoolableModelNodeBinaryHeap openList = null;
		// Both heaps and the node graph are taken from the shared pools, so this happens under the
		// lock.
		poolLock.lock();
		try {
			queue = modelNodeBinaryHeapPool.obtain();
			openList = modelNodeBinaryHeapPool.obtain();
			constructGraphNodeAndQueue(world, zoneCoordinatesToRender, isBattle, startX, startY, startElevation, graphNodes, queue);
		} finally {
			poolLock.unlock();
		}
		
		HorodatedTrace.print("Zone of research xmin="+zoneCoordinatesToRender.getxMin()+", xmax="+zoneCoordinatesToRender.getxMax()+", ymin="+zoneCoordinatesToRender.getyMin()+", ymax="+zoneCoordinatesToRender.getyMax());
		HorodatedTrace.print("Target x="+endX+", y="+endY+", elevation="+endElevation);
		
		// The general idea behind A* is to come up with a cost that measures 
		// both closeness to the origin and closeness to the target. This is 
		// how A* avoids running in circles. How you measure these two 
		// distances are very important.hit At the program level, updating 
		// the distances is match easier than tracking the actual path back 
		// the origin. So instead of keeping this data, it is updated in the 
		// processed. In other words, the value and heuristic are updated as 
		// we process the positions.
		ModelNode startingNode = null;
		ModelNode targetNode = null;
		startingNode = getNode(graphNodes, startX, startY, startElevation);
		targetNode = getNode(graphNodes, endX, endY, endElevation);
		
		if(null != startingNode && null != targetNode) {
			ModelNode currentNode = startingNode;
			List<ModelNode> closedList = new LinkedList<ModelNode>();
			
			// Obstacle tiles start in the closed list, so they are never relaxed.
			for(Obstacle o : obstacles) {
				closedList.add(getNode(graphNodes, o.getCoordinates().isoX, o.getCoordinates().isoY, o.getCoordinates().elevation));
			}
			
			// add the start node to the open list
			openList.add(currentNode);
			
			// loop until there is no node left to process
			while(!openList.isEmpty()) {
				// BinaryHeap pops the lowest value first, here the lowest heuristique.
				ModelNode u = openList.pop();
				
				// we check if we found the target node
				if(u.X == targetNode.X && u.Y == targetNode.Y && u.elevation == targetNode.elevation) {
					break;
				}
				
				List<ModelNode> neighbors = getNeighborsNew(world, zoneCoordinatesToRender, graphNodes, queue, u, isBattle, noDiago, obstacles);
				for(int i=0; i < neighbors.size(); i++) {
					ModelNode v = neighbors.get(i);
					
					if(closedList.contains(v)) {
						continue;
					}
					
					// the cost from the start point 
					double newMovementCostToNeighbour = u.cout + getDistance(u, v);
					
					boolean notInOpenList = !openList.contains(v, true);
					
					// we check if the calculated cost is less than v.
					if(newMovementCostToNeighbour < v.cout || notInOpenList) {
						v.cout = newMovementCostToNeighbour;
						v.hCost = getDistance(v, targetNode); // heuristic value, estimated cost for the target node
						v.heuristique = v.cout + v.hCost; //score at a current position
						v.previousNode = u; //Parent node
						
						if(notInOpenList) {
							openList.add(v, (float)v.heuristique);
						} else {
							// We update the node element with a new cost, 
							// so we have something that needs to sort again later.
							openList.setValue(v, (float)v.heuristique);
						}
					}
				}
				
				// u is closed only after all its neighbours have been processed.
				closedList.add(u);
			}
		} 
		
		poolLock.lock();
		try {
			// Freeing runs reset(), so each heap goes back to the pool empty.
			modelNodeBinaryHeapPool.free(openList);
			modelNodeBinaryHeapPool.free(queue);
		} finally {
			poolLock.unlock();
		}
		return graphNodes;
	}
	
	/**
	 * Get ModelNode from graphNodes.
	 * @param graphNodes
	 * @param X
	 * @param Y
	 * @param elevation
	 * @return
	 */
	private static ModelNode getNode(Map<ModelTileInstance,ModelNode> graphNodes, int X, int Y, int elevation) {
		ModelNode node = null;
		// Scans every node, and the last match wins.
		for(ModelNode modelNode : graphNodes.values()){
			if(modelNode.X == X && modelNode.Y == Y && modelNode.modelTileInstance.getElevation() == elevation) {
				node = modelNode;
			}
		}
		return node;
	}
}
