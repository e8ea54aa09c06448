/*
 * Maps tile ids to ModelTile data for one tileset, creating the map on the first addTileData call.
 * getTileData returns null when no map exists or the id is absent. getData reads the map directly,
 * so it needs the tiles to have been added or set first.
 */
package com.soltedor.shared.tile;

import java.util.HashMap;
import java.util.Map;

public class ModelTileset
{

	protected int id;

	protected Map<Integer, ModelTile> tiles;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public ModelTile getTileData(int tileId)
	{
		ModelTile ret = null;
		if (tiles != null && tiles.containsKey(tileId))
		{
			ret = tiles.get(tileId);
		}

		return ret;
	}

	/**
	 * A tile id that is already present gets a fresh ModelTile that replaces the old one, and it
	 * comes back marked as modified because its setters have run.
	 */
	public void addTileData(Integer tileId, int leftOffset, int topOffset)
	{
		if (this.tiles == null)
		{
			this.tiles = new HashMap<Integer, ModelTile>();
		}
		ModelTile t = new ModelTile();
		t.setId(tileId);
		t.setLeftOffset(leftOffset);
		t.setUpOffset(topOffset);
		this.tiles.put(tileId, t);
	}

	public ModelTile getData(int tileId)
	{
		return tiles.get(tileId);
	}

	public void setTiles(Map<Integer, ModelTile> tilesData)
	{
		this.tiles = tilesData;
	}

	public Map<Integer, ModelTile> getTiles()
	{
		return tiles;
	}
}
