package com.jalsavel.game.common.battle;

import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitActive;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.Point2D;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ZoneCalculator
{
	/** shape of zone to pass to the zone generator
	 * LINE: horizontal and vertical lines
	 * DIAGO: diagonal lines
	 * STAR: both lines and diagonals
	 * NORMAL: every cell within the distance range
	 */
	public enum TypeZoneLaunch
	{
		LINE, DIAGO, STAR, NORMAL
	};

	/** Check if a position is already in a 2D dynamic table
	 *  We do this because the generation of zones produce potential doublons
	 */
	private static boolean containsPosition(int x,int y, HashMap<Integer,List<Integer>> alreadyAddedPosition)
	{
		boolean bContains = false;

		if(alreadyAddedPosition.containsKey(x))
		{
			List<Integer> ys = alreadyAddedPosition.get(x);
			if(ys.contains(y))
			{
				bContains = true;
			}
		}
		return bContains;
	}

	private static void addPosition(int x,int y,HashMap<Integer,List<Integer>> alreadyAddedPosition)
	{
		if(!alreadyAddedPosition.containsKey(x))
			alreadyAddedPosition.put(x, new LinkedList<Integer>());
		alreadyAddedPosition.get(x).add(y);
	}
	/**
	 * Generate a list of targettable cells
	 * Note that this function do not calculate / process any notion of obstacle
	 *
	 */
	public static List<Point2D> generateZone(int x, int y, int minPO, int maxPO, TypeZoneLaunch type)
	{
		List<Point2D> targetableCells = new LinkedList<Point2D>();
		HashMap<Integer,List<Integer>> alreadyAddedPosition = new HashMap<Integer,List<Integer>>();

		if(type == TypeZoneLaunch.LINE || type == TypeZoneLaunch.STAR)
		{
			for (int i = x - maxPO; i <= x + maxPO; i++)
			{
				// The empty statement skips cells nearer than minPO; with minPO 0 it never holds,
				// so the centre is kept. Example: x 5, minPO 2, maxPO 3 keeps 2, 3, 7 and 8.
				if (i > x - minPO && i < x + minPO);
				else if (!containsPosition(i, y, alreadyAddedPosition))
				{
					targetableCells.add(new Point2D(i,y));
					addPosition(i, y, alreadyAddedPosition);
				}
			}

			// The centre may already come from the horizontal pass; the duplicate check keeps it
			// once.
			for (int i = y - maxPO; i <= y + maxPO; i++)
			{
				if (i > y - minPO && i < y + minPO);
				else if (!containsPosition(x, i, alreadyAddedPosition))
				{
					targetableCells.add(new Point2D(x,i));
					addPosition(x, i, alreadyAddedPosition);
				}
			}
		}

		// Both offsets are equal on a diagonal, so the corner for maxPO 3 is 6 cells away by
		// Manhattan distance.
		if(type == TypeZoneLaunch.DIAGO || type == TypeZoneLaunch.STAR)
		{
			for (int i = x - maxPO, j = y - maxPO; i <= x + maxPO && j <= y + maxPO; i++, j++)
			{
				if  ((i > x - minPO && i < x + minPO) ||
						(j > y - minPO && j < y + minPO));
				else if (!containsPosition(i, j, alreadyAddedPosition))
				{
					targetableCells.add(new Point2D(i,j));
					addPosition(i, j, alreadyAddedPosition);
				}
			}

			for (int i = x - maxPO, j = y + maxPO; i <= x + maxPO && j >= y - maxPO; i++, j--)
			{
				if ((i > x - minPO && i < x + minPO) ||
						(j > y - minPO && j < y + minPO));
				else if (!containsPosition(i, j, alreadyAddedPosition))
				{
					targetableCells.add(new Point2D(i,j));
					addPosition(i, j, alreadyAddedPosition);
				}
			}
		}
		if(type == TypeZoneLaunch.NORMAL)
		{
			for (int i = x - maxPO; i <= x + maxPO; i++)
			{
				for (int j = y - maxPO; j <= y + maxPO; j++)
				{
					if (Math.abs(i - x) + Math.abs(j - y) >= minPO &&
						Math.abs(i - x) + Math.abs(j - y) <= maxPO && !containsPosition(i, j, alreadyAddedPosition))
					{
						targetableCells.add(new Point2D(i,j));
						addPosition(i, j, alreadyAddedPosition);
					}
				}
			}
		}

		return targetableCells;
	}

	/**
	 * Get the list of cells that will be impacted by the launching of a spell effect
	 * @param spell the spell that is launched
	 * @param launcherX launcher position
	 * @param launcherY
	 * @param targetX the target of the spell
	 * @param targetY
	 * @return the list of cells that are impacted
	 */
	public static List<Point2D> getImpactZone(ModelSpellUnit spell, int launcherX, int launcherY, int targetX, int targetY)
	{
		// Zones are centred on the target cell. A spell that is not a ModelSpellUnitActive, or an
		// unmatched zone type, gives an empty list.
		List<Point2D> impactCells = new LinkedList<Point2D>();

		if(spell instanceof ModelSpellUnitActive)
		{
			ModelSpellUnitActive s = (ModelSpellUnitActive)spell;
			if(ModelSpellUnitActive.ZoneType.circle.toString().equals(s.getZonetype()))
			{
				// circle is a Manhattan diamond: zonepo 1 gives the target and its 4 neighbours.
				impactCells.addAll(generateZone(targetX, targetY, 0, s.getZonepo(), TypeZoneLaunch.NORMAL));
			}
			else if(ModelSpellUnitActive.ZoneType.cross.toString().equals(s.getZonetype()))
			{
				impactCells.addAll(generateZone(targetX, targetY, 0, s.getZonepo(), TypeZoneLaunch.LINE));
			}
			else if(ModelSpellUnitActive.ZoneType.star.toString().equals(s.getZonetype()))
			{
				impactCells.addAll(generateZone(targetX, targetY, 0, s.getZonepo(), TypeZoneLaunch.STAR));
			}
			else if(ModelSpellUnitActive.ZoneType.diagonalstar.toString().equals(s.getZonetype()))
			{
				impactCells.addAll(generateZone(targetX, targetY, 0, s.getZonepo(), TypeZoneLaunch.DIAGO));
			}
			else if(ModelSpellUnitActive.ZoneType.square.toString().equals(s.getZonetype()) ||
				ModelSpellUnitActive.ZoneType.t.toString().equals(s.getZonetype()))
			{

			}
			else if(ModelSpellUnitActive.ZoneType.line.toString().equals(s.getZonetype()))
			{
				// Each axis steps by the sign of target minus launcher, so off-axis aim becomes a
				// 45 degree line. Example: launcher (0, 0), target (3, 1), zonepo 3 gives (3, 1),
				// (4, 2), (5, 3).
				int xVariation = 0;
				int yVariation = 0;
				if(launcherY < targetY)
				{
					yVariation = 1;
				}
				else if(launcherY > targetY)
				{
					yVariation = -1;
				}

				if(launcherX < targetX)
				{
					xVariation = 1;
				}
				else if(launcherX > targetX)
				{
					xVariation = -1;
				}

				// The target is the first of zonepo cells. Zonepo 0 gives none, and a launcher on
				// the target repeats that cell.
				for(int i = 0; i < s.getZonepo(); i++)
				{
					impactCells.add(new Point2D(targetX + i*xVariation, targetY + i*yVariation));
				}
			}
			else if(ModelSpellUnitActive.ZoneType.nozone.toString().equals(s.getZonetype()))
			{
				impactCells.add(new Point2D(targetX, targetY));
			}
		}

		return impactCells;
	}

	/**
	 * Returns the cells of cellsToTest that the launcher can see, in input order. Only isoX and
	 * isoY are compared, so elevation is ignored. An obstacle on the launcher cell never blocks.
	 * An obstacle on the tested cell blocks only if it is not targettable.
	 */
	public static List<Point2D> processLineOfSight(int launcherX,int launcherY,List<Point2D> cellsToTest, List<Obstacle> mapObstacles)
	{
		List<Point2D> targettableCells = new LinkedList<Point2D>();
		for(Point2D it : cellsToTest)
		{
			Point2D cell = new Point2D(it.x, it.y);

			// The launcher's own cell is always kept.
			boolean bCellIsTargettable = true;

			// Euclidean formula to calculate the line of sight between two cells :
			// the line between a point A and a point B of the map (that is not composed of only cells)
			// is an equation of the form y = f(x) = a*x + p
			// We note that a = (yB - yA) / (xB - xA) with (xA,yA) the coordinates of the point A, and (xB,yB) the coordinates of the point B
			// We have p = yA - a*xA
			// With these data we can compute the list of cells that intersect with the line that is the line of sight between the launcher and the target

			if(cell.x == launcherX && cell.y == launcherY)
			{
				
			}
			else if(cell.x == launcherX || cell.y == launcherY)
			{
				if(cell.x == launcherX)
				{
					// In a shared column or row, only obstacles strictly between the launcher and
					// the cell block.
					for(int i = 0; i < mapObstacles.size(); ++i)
					{
						Obstacle o = mapObstacles.get(i);
						ClickedCell pos = o.getCoordinates();

						// Soon as we get an obstacle on the road, we stop
						if((pos.isoX != launcherX || pos.isoY != launcherY) &&
							pos.isoX == launcherX)
						{
							if(pos.isoY == cell.y)
							{
								// Characters can be targettable while being on the road, while walls cannot
								if(!o.isTargettable())
									bCellIsTargettable = false;
							}
							else if(launcherY < cell.y)
							{
								if(pos.isoY > launcherY && pos.isoY < cell.y)
									bCellIsTargettable = false;
							}
							else
							{
								if(pos.isoY > cell.y && pos.isoY < launcherY)
									bCellIsTargettable = false;
							}
						}

						if(!bCellIsTargettable)
							break;
					}
				}
				else
				{
					for(int i = 0; i < mapObstacles.size(); ++i)
					{
						Obstacle o = mapObstacles.get(i);
						ClickedCell pos = o.getCoordinates();

						// Soon as we get an obstacle on the road, we stop
						if((pos.isoX != launcherX || pos.isoY != launcherY) && pos.isoY == launcherY)
						{
							if(pos.isoX == cell.x)
							{

								// Characters can be targettable while being on the road, while walls cannot
								if(!o.isTargettable())
									bCellIsTargettable = false;
								
							}
							// for characters, we have to calculate if they are really on the road
							else if(launcherX < cell.x)
							{
								if(pos.isoX > launcherX && pos.isoX < cell.x)
									bCellIsTargettable = false;
							}
							else
							{
								if(pos.isoX > cell.x && pos.isoX < launcherX)
									bCellIsTargettable = false;
							}
						}

						if(!bCellIsTargettable)
							break;
					}
				}


			}
			else
			{
				Point2D LTVector = new Point2D(cell.x - launcherX, cell.y - launcherY);
				// cell.x differs from launcherX here, so there is no division by zero.
				double coeffDir = ((double)LTVector.y) / LTVector.x;
				
				// we add 0.5 to x and y so that the line of sight is calculated between the middle of the cell
				// Otherwise, in the case for example or the target is on the diagonal of the launcher,
				// the line of sight will be between the bottom-left corner of the launcher and the top-right corner of the target cell
				double p = launcherY + 0.5 - coeffDir * (launcherX + 0.5);
				
				for(int i = 0; i < mapObstacles.size(); ++i)
				{
					Obstacle o = mapObstacles.get(i);
					ClickedCell pos = o.getCoordinates();

					// Soon as we get an obstacle that is on the road, we stop
					if(pos.isoX != launcherX || pos.isoY != launcherY)
					{
						// Obstacles can be targettable while being on the road, while walls cannot
						if(pos.isoX == cell.x && pos.isoY == cell.y)
						{
							if(!o.isTargettable())
							{
								bCellIsTargettable = false;
								break;
							}
						}
						else
						{
							// These are the y values of the sight line at the left and right edges
							// of the obstacle's column. Example: launcher (0, 0), target (2, 1)
							// gives slope 0.5 and p 0.25. Obstacle (1, 0) gives 0.75 to 1.25, so
							// it blocks.
							double yMin = coeffDir * (pos.isoX) + p;
							double yMax = coeffDir * (pos.isoX + 1) + p;
							// gather min and max values of y
							if(yMin > yMax)
							{
								double tmp = yMin;
								yMin = yMax;
								yMax = tmp;
							}

							// The line of sight crosses the obstacle cell when part of [yMin, yMax] lies within the y values of that cell (pos.isoY and pos.isoY + 1)
							if((yMin >= pos.isoY && yMin <= pos.isoY + 1) || (yMax >= pos.isoY && yMax <= pos.isoY + 1) ||
									(yMin <= pos.isoY && yMax >= pos.isoY + 1))
							{
								// Only obstacles inside the box spanned by the launcher and the
								// cell count, both ends included.
								if(((cell.x >= launcherX && pos.isoX >= launcherX && pos.isoX <= cell.x)
									|| ((cell.x <= launcherX) && pos.isoX >= cell.x && pos.isoX <= launcherX)) &&
									((cell.y >= launcherY && pos.isoY >= launcherY && pos.isoY <= cell.y)
									|| ((cell.y <= launcherY) && pos.isoY >= cell.y && pos.isoY <= launcherY)))
								{
									// If the road passes in one corner of the cell, but does not pass really inside the cell,
									// we do not consider it as a road that is affected by an obstacle
									if (!(yMax == pos.isoY && yMin < pos.isoY) && !(yMin == pos.isoY + 1 && yMax > pos.isoY + 1))
									{
										// Example: launcher (0, 0), target (2, 2). Obstacle (1, 0)
										// gives 1 to 2 and only touches a corner, so it does not
										// block; (1, 1) blocks.
										bCellIsTargettable = false;
										break;
									}
								}

							}


						}

					}

				}
			}
			

			if(bCellIsTargettable)
				targettableCells.add(new Point2D(cell.x, cell.y));
		}

		return targettableCells;
	}

	/**
	 * Get the coordinates of the walkable fight area tiles at the given points
	 * @param points list of points in the map
	 * @return list of cells that are existing in the map, with their elevations
	 */
	public static List<ClickedCell> getWorldCellsCoordinates(List<Point2D> points, WorldManager world)
	{
		List<ClickedCell> cells = new LinkedList<ClickedCell>();

		for(Point2D p : points)
		{
			// One point can hold several tiles, giving cells at different elevations.
			List<ModelTileInstance> tiles = world.getMapData(0, p.x, p.y);

			// get the walkable tiles for the cell
			List<ModelTileInstance> walkableTiles = PathFinding.getWalkableCellWithCharacterSizePrerequisite(p.x,p.y,tiles,new LinkedList<>());
			for(ModelTileInstance tile : walkableTiles)
			{
				if(tile.isFightArea() && !tile.isObstacle() && tile.isWalkable())
					cells.add(new ClickedCell(p.x,p.y, tile.getElevation()));
			}
		}

		return cells;
	}

	/**
	 * Get directly the model tile instances
	 * @param points list of points in the map
	 * @return list of walkable, non obstacle fight area tile instances at these points
	 */
	public static List<ModelTileInstance> getModelTileInstances(List<Point2D> points, WorldManager world)
	{
		// Unlike getWorldCellsCoordinates, this skips the PathFinding character-size filter.
		List<ModelTileInstance> cells = new LinkedList<ModelTileInstance>();

		for(Point2D p : points)
		{
			List<ModelTileInstance> tiles = world.getMapData(0, p.x, p.y);

			for(ModelTileInstance tile : tiles)
			{
				if(tile.isFightArea() && !tile.isObstacle() && tile.isWalkable())
					cells.add(tile);
			}
		}

		return cells;
	}
}
