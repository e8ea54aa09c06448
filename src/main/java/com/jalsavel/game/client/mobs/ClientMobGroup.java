/*
 * Shows a mob group on the client as one MobAnim per mob, spread over walkable cells around the
 * group's position, and moves those animations together. getAvailableCellsAroundPosition looks at
 * cells in zones that widen around a point and keeps only the cells that have a walkable tile and
 * a path from that point. It pads the list with the point itself until it has the requested count.
 * The constructor uses it to place the animations, and move uses it to pick a target cell for each
 * animation.
 */
package com.jalsavel.game.client.mobs;

import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.spriteanim.MobAnim;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.Point2D;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.common.battle.ZoneCalculator;
import com.jalsavel.game.common.gameentities.mob.MobGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ClientMobGroup extends MobGroup {
	Map<Integer,MobAnim> anims = new HashMap<Integer, MobAnim>();
	WorldManager map ;
	
	
	/**
	 * Returns exactly nbCell cells and always puts the center first. Because the counter is reset
	 * each time the zone widens, the 40 limit caps the index within one zone, not the total number
	 * of cells examined.
	 */
	private List<ClickedCell> getAvailableCellsAroundPosition(int x, int y, int elevation, int nbCell, WorldManager map)
	{
		List<ClickedCell> cells = new LinkedList<ClickedCell>();
		int iExaminedCells = 0;
		int iPO = 1;
		List<Point2D> currentZone = ZoneCalculator.generateZone(x,y,1,1,ZoneCalculator.TypeZoneLaunch.NORMAL);
		List<ModelTileInstance> tiles = null;
		// With nbCell of 1 the center alone satisfies the request and the search loop never runs.
		cells.add(new ClickedCell(x,y,elevation));
		ZoneCoordinatesToRender researchZone = new ZoneCoordinatesToRender(x-iPO,y-iPO,x+iPO,y+iPO);
		
		// Widen the search zone around the position until enough reachable walkable cells are found
		while(cells.size() <  nbCell && iExaminedCells < 40)
		{	
			// Current zone exhausted: grow the radius by one and regenerate both the candidate
			// list and the pathfinding bounds.
			if (iExaminedCells >= currentZone.size() )
			{
				iPO++;
				 currentZone =  ZoneCalculator.generateZone(x,y,iPO,iPO,ZoneCalculator.TypeZoneLaunch.NORMAL);
				 iExaminedCells = 0;
				 researchZone = new ZoneCoordinatesToRender(x-iPO,y-iPO,x+iPO,y+iPO);
			}
			Point2D examinedCell = currentZone.get(iExaminedCells);

				tiles = map.getMapData(0 ,examinedCell.x, examinedCell.y);
				tiles = PathFinding.getWalkableCellWithCharacterSizePrerequisite(examinedCell.x,examinedCell.y,tiles,new LinkedList<>());
				List<ModelTileInstance> walkableCells = new LinkedList<ModelTileInstance>();
					for ( ModelTileInstance tile : tiles )
					{
						// Keeps only tiles that are walkable and not obstacles.
						if (tile.isWalkable() && !tile.isObstacle())
							walkableCells.add(tile);
					}
				tiles = walkableCells;
				
 				if (tiles.size() > 0)
 				{
					ModelTileInstance nearestElevation = tiles.get(0) ;
					int minDiff = Math.abs(elevation - nearestElevation.getElevation());
					// Picks the tile whose elevation is closest to the center's, and ties keep the
					// first; for elevation 3 and tiles at 1, 5, 4 the diffs are 2, 2, 1, so 4
					// wins.
					for (ModelTileInstance tile : tiles)
					{
						if ( Math.abs(elevation - tile.getElevation()) < minDiff )
						{
							nearestElevation = tile ;
							minDiff = Math.abs(elevation - tile.getElevation());
						}
					}
						 List<ModelNode> nodes =  PathFinding.findShortestPath(map, researchZone , x, y, elevation, examinedCell.x , examinedCell.y, nearestElevation.getElevation(),true, false, true,new LinkedList<>());
					// Only a path with more than one node counts the cell as reachable.
					if (nodes.size() > 1)
						cells.add(new ClickedCell(examinedCell.x,examinedCell.y,nearestElevation.getElevation()));
					// Released after every search, whether or not the cell was kept.
					PathFinding.freePathNodes(nodes);
 				}
				iExaminedCells++;

		}
		// Pads with the center when the search ends early, so callers can index up to nbCell - 1.
		while (cells.size() < nbCell)
			cells.add(new ClickedCell(x,y,elevation));

		return cells ;
	}
	
	public ClientMobGroup(int id, int x, int y, int elevation, List<ModelMob> mobs ,List<Integer> lvls,WorldManager map) {
		super(x, y, elevation);
		this.setId(id);
		this.setMobList(mobs, lvls);
		this.map = map ;
		List<ClickedCell> availableCells = getAvailableCellsAroundPosition(x,y,elevation, mobs.size(),map);
		for (int i = 0; i < mobs.size(); i++)
		{
			// With showOneMobPerGroup, only index 0 gets an animation; anim keys are always
			// contiguous from 0.
			if (!Configuration.showOneMobPerGroup || (Configuration.showOneMobPerGroup && i<=0))
			{
				ClickedCell cell = availableCells.get(i) ;
				anims.put(i,new MobAnim(this,i,cell.isoX,cell.isoY,cell.elevation, mobs.get(i).getId(),  lvls.get(i), map));
			}
		}

	}
	
	

	private void moveGroup(int x, int y, int elevation)
	{
		
		// Requests one cell per existing animation, so a group showing one mob asks for just one
		// cell.
		List<ClickedCell> availableCells = getAvailableCellsAroundPosition(x,y,elevation, anims.size(),map);
		// The network zone comes from the target coordinates and is shared by every animation's
		// move at speed 2.5.
		ZoneCoordinatesToRender zone = WorldManager.getNetworkZone(new WorldCoordinates(x, y)) ;
		for (int i = 0; i < this.anims.size(); i++)
		{
			ClickedCell targetCell = availableCells.get(i) ;
			anims.get(i).moveClick(zone,targetCell.isoX,targetCell.isoY,targetCell.elevation,2.5f);
		}
	}
	
	public Collection<MobAnim> getAnims() {
		return anims.values();
	}

	/**
	 * Uses the clicked cell as the new group center.
	 */
	@Override
	public void move(ClickedCell targetCell) {
		moveGroup(targetCell.isoX, targetCell.isoY, targetCell.elevation);
		}

}
