/*
 * Holds a grid of cells, each a list of tile instances ordered by rising elevation, with at most
 * one tile per elevation when cells are filled through setCellData. Every cell accessor first
 * checks the coordinates and quietly does nothing, or returns null, when they fall outside the
 * grid. The per-elevation setters look up the first tile whose elevation matches and change that
 * tile alone.
 */
package com.soltedor.shared.tile;

import com.soltedor.shared.utils.Trace;

import java.util.Iterator;
import java.util.List;

public class ModelLayer
{

	protected String layerName;

	/**
	 * Indexed [x][y]: blockWidth columns of blockHeight cells, each starting as an empty
	 * ModelTileInstanceList.
	 */
	protected List<ModelTileInstance>[][] tileInstanceData;

	/**
	 * With this constructor layerName stays null until setLayerName is called.
	 */
	public ModelLayer(int blockWidth, int blockHeight)
	{
		initData(blockWidth, blockHeight);
	}

	public ModelLayer(String layerName, int blockWidth, int blockHeight)
	{
		this.layerName = layerName;

		initData(blockWidth, blockHeight);
	}

	private void initData(int blockWidth, int blockHeight)
	{
		// Java cannot create an array of the generic List type, so the concrete
		// ModelTileInstanceList subclass is used for the array while the field keeps the List
		// view.
		tileInstanceData = new ModelTileInstanceList[blockWidth][blockHeight];

		for (int i = 0; i < blockWidth; i++)
			for (int j = 0; j < blockHeight; j++)
				tileInstanceData[i][j] = new ModelTileInstanceList();
	}

	public String getLayerName()
	{
		return layerName;
	}

	public void setLayerName(String layerName)
	{
		this.layerName = layerName;
	}

	/**
	 * Returns the live cell list, so any change a caller makes to it changes the layer itself.
	 */
	public List<ModelTileInstance> getCellData(int x, int y)
	{
		List<ModelTileInstance> result = null;

		if ((x >= 0) && (x < tileInstanceData.length) && (y >= 0) && (y < tileInstanceData[x].length))
		{
			result = tileInstanceData[x][y];
		}
		return result;
	}

	/**
	 * Keeps the cell sorted by elevation: the new tile goes before the first tile with a higher
	 * elevation, replaces a tile with the same elevation, or is appended. With elevations [0, 2,
	 * 5], inserting 3 gives [0, 2, 3, 5], inserting 2 replaces the second tile, and inserting 7
	 * gives [0, 2, 5, 7].
	 */
	public void setCellData(int x, int y, ModelTileInstance data)
	{
		if ((x >= 0) && (x < tileInstanceData.length) && (y >= 0) && (y < tileInstanceData[x].length))
		{
			List<ModelTileInstance> cellData = tileInstanceData[x][y];

			// Within this class a cell is null only after setCellDataByRef stores null; the case
			// is only reported through Trace.print and the cell is left unchanged.
			if (cellData == null)
			{
				try
				{
					throw new Exception("Oups, we are in trouble");
				}
				catch (Exception e)
				{
					Trace.print(e.getMessage());
				}
			}
			else
			{
				Iterator<ModelTileInstance> it = cellData.iterator();

				if (it.hasNext()) // Si au moins une tile
				{
					int idx = 0;
					boolean hasBeenInserted = false;
					while (it.hasNext())
					{
						ModelTileInstance tile = it.next();
						if (tile.getElevation() > data.getElevation())
						{
							cellData.add(idx, data);
							hasBeenInserted = true;
						}
						else if (tile.getElevation() == data.getElevation())
						{
							cellData.set(idx, data);
							hasBeenInserted = true;
						}
						idx++;
						// The loop must stop right after add or set, because calling next on an
						// ArrayList iterator after add would throw
						// ConcurrentModificationException.
						if (hasBeenInserted)
						{
							break;
						}
					}
					if (!hasBeenInserted)
					{
						// Not inserted so we put Tile at end
						cellData.add(data);
					}
				}
				else
				{
					// Case Empty
					cellData.add(0, data);
				}
			}
		}
	}

	/**
	 * Stores the caller's list itself, so later changes made through either reference show up in
	 * both. The backing arrays are ModelTileInstanceList arrays, so any other List type makes this
	 * store throw ArrayStoreException.
	 */
	public void setCellDataByRef(int x, int y, List<ModelTileInstance> data)
	{
		if ((x >= 0) && (x < tileInstanceData.length) && (y >= 0) && (y < tileInstanceData[x].length))
		{
			tileInstanceData[x][y] = data;
		}
	}

	/**
	 * Removes only the first tile with the given elevation and returns at once, so the iterator is
	 * never advanced after the removal; a missing elevation leaves the cell unchanged.
	 */
	public void removeCellData(int x, int y, int elevation)
	{
		if ((x >= 0) && (x < tileInstanceData.length) && (y >= 0) && (y < tileInstanceData[x].length))
		{
			List<ModelTileInstance> cellData = tileInstanceData[x][y];

			if (cellData == null)
			{
				try
				{
					throw new Exception("Oups, we are in trouble");
				}
				catch (Exception e)
				{
					Trace.print(e.getMessage());
				}
			}
			else
			{
				Iterator<ModelTileInstance> it = cellData.iterator();

				int idx = 0;
				while (it.hasNext())
				{
					ModelTileInstance tile = it.next();
					if (tile.getElevation() == elevation)
					{
						cellData.remove(idx);
						return;
					}
					idx++;
				}
			}
		}
	}

	/**
	 * Changes only the first tile whose elevation matches; if none matches, nothing changes and
	 * nothing is reported.
	 */
	public void setCellWalkable(int x, int y, int elevation, boolean walkable)
	{
		if ((x >= 0) && (x < tileInstanceData.length) && (y >= 0) && (y < tileInstanceData[x].length))
		{
			List<ModelTileInstance> cellData = tileInstanceData[x][y];

			if (cellData == null)
			{
				try
				{
					throw new Exception("Oups, we are in trouble");
				}
				catch (Exception e)
				{
					Trace.print(e.getMessage());
				}
			}
			else
			{
				Iterator<ModelTileInstance> it = cellData.iterator();

				int idx = 0;
				while (it.hasNext())
				{
					ModelTileInstance tile = it.next();
					if (tile.getElevation() == elevation)
					{
						cellData.get(idx).setWalkable(walkable);
						return;
					}
					idx++;
				}
			}
		}
	}

	/**
	 * Uses the same first-match lookup as setCellWalkable.
	 */
	public void setTemplateInstanceId(int x, int y, int elevation, int templateInstanceId)
	{
		if ((x >= 0) && (x < tileInstanceData.length) && (y >= 0) && (y < tileInstanceData[x].length))
		{
			List<ModelTileInstance> cellData = tileInstanceData[x][y];

			if (cellData == null)
			{
				try
				{
					throw new Exception("Oups, we are in trouble");
				}
				catch (Exception e)
				{
					Trace.print(e.getMessage());
				}
			}
			else
			{
				Iterator<ModelTileInstance> it = cellData.iterator();

				int idx = 0;
				while (it.hasNext())
				{
					ModelTileInstance tile = it.next();
					if (tile.getElevation() == elevation)
					{
						cellData.get(idx).setTemplateInstanceId(templateInstanceId);
						return;
					}
					idx++;
				}
			}
		}
	}

	public void setCellObstacle(int x, int y, int elevation, boolean obstacle)
	{
		if ((x >= 0) && (x < tileInstanceData.length) && (y >= 0) && (y < tileInstanceData[x].length))
		{
			List<ModelTileInstance> cellData = tileInstanceData[x][y];

			if (cellData == null)
			{
				try
				{
					throw new Exception("Oups, we are in trouble");
				}
				catch (Exception e)
				{
					Trace.print(e.getMessage());
				}
			}
			else
			{
				Iterator<ModelTileInstance> it = cellData.iterator();

				int idx = 0;
				while (it.hasNext())
				{
					ModelTileInstance tile = it.next();
					if (tile.getElevation() == elevation)
					{
						cellData.get(idx).setObstacle(obstacle);
						return;
					}
					idx++;
				}
			}
		}
	}

	/**
	 * Each tile met before the matching elevation has its fight-area flag cleared; tiles after the
	 * match keep theirs. With elevations [0, 2, 5] and elevation 2, tile 0 is cleared, tile 2 is
	 * set with teamDeparture, and tile 5 is left unchanged; if no elevation matches, every tile is
	 * cleared.
	 */
	public void setCellFightArea(int x, int y, int elevation, boolean fightArea, int teamDeparture)
	{
		if ((x >= 0) && (x < tileInstanceData.length) && (y >= 0) && (y < tileInstanceData[x].length))
		{
			List<ModelTileInstance> cellData = tileInstanceData[x][y];

			if (cellData == null)
			{
				try
				{
					throw new Exception("Oups, we are in trouble");
				}
				catch (Exception e)
				{
					Trace.print(e.getMessage());
				}
			}
			else
			{
				Iterator<ModelTileInstance> it = cellData.iterator();

				int idx = 0;
				while (it.hasNext())
				{
					ModelTileInstance tile = it.next();
					if (tile.getElevation() == elevation)
					{
						cellData.get(idx).setFightArea(fightArea);
						cellData.get(idx).setTeamPositionDeparture(teamDeparture);
						return;
					}
					else
					{
						cellData.get(idx).setFightArea(false);
					}
					idx++;
				}
			}
		}
	}
}
