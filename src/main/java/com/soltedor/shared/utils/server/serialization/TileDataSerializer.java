/*
 * Converts tileset tile data and tileset names to and from delimited strings. Semicolons separate
 * tilesets and a comma separates an id from its payload. Carets separate tiles and colons separate
 * tile fields. The readers split while keeping empty tokens, and they skip entries with too few
 * fields.
 */
package com.soltedor.shared.utils.server.serialization;

import com.soltedor.shared.tile.ModelTile;
import com.soltedor.shared.tile.ModelTileset;
import com.soltedor.shared.utils.StringUtils;
import com.soltedor.shared.utils.Trace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TileDataSerializer {
	
	// tilesetId,tileId:leftOffset:upOffset:climb^tileId:leftOffset:upOffset:climb;tilesetId,.....
	public static String serializeTilesetData(Map<Integer, ModelTileset> tilesetsModel) {
		String result = "";
		for(Integer id : tilesetsModel.keySet()) {
			ModelTileset tileset = tilesetsModel.get(id);
			if(result.length() > 0) {
				result += ';';
			}
			// Writes the tileset's own id, not the map key; on reading, the result is keyed by
			// this written id.
			result += String.valueOf(tileset.getId()) + ',';
			boolean firstTile = true;
			for(Integer tileId : tileset.getTiles().keySet()) {
				if(!firstTile) {
					result += '^';
				}
				ModelTile tile = tileset.getTileData(tileId);
				result += String.valueOf(tile.getId()) + ':';
				result += String.valueOf(tile.getLeftOffset()) + ':';
				result += String.valueOf(tile.getUpOffset()) + ':';
				// A tile with id 5, offsets 2 and -1 and climb 0 becomes 5:2:-1:0, so a tileset 3
				// holding only that tile is written as 3,5:2:-1:0.
				result += String.valueOf(tile.getClimb());
				
				firstTile = false;
			}
		}
		
		return result;
	}
	
	public static Map<Integer, ModelTileset> deserializeTilesetData(String toDeserialize) {
		Map<Integer, ModelTileset> result = new HashMap<>();
		
		List<String> tilesets = StringUtils.splitPreserveAllTokens(toDeserialize, ';');
		for(int i = 0; i < tilesets.size(); i++) {
			List<String> tilesetData = StringUtils.splitPreserveAllTokens(tilesets.get(i), ',');
			// Entries without a comma are skipped, and any text after a second comma is ignored.
			if(tilesetData.size() >= 2) {
				int tilesetId = Integer.parseInt(tilesetData.get(0));
				String tilesData = tilesetData.get(1);
				ModelTileset tileset = new ModelTileset();
				tileset.setId(tilesetId);
				
				List<String> tiles = StringUtils.splitPreserveAllTokens(tilesData, '^');
				Map<Integer, ModelTile> tilesMap = new HashMap<>();
				for(int j = 0; j < tiles.size(); j++) {
					List<String> tileData = StringUtils.splitPreserveAllTokens(tiles.get(j), ':');
					// Tiles with fewer than four fields are dropped.
					if(tileData.size() >= 4) {
						int tileId = Integer.parseInt(tileData.get(0));
						int tileLeftOffset = Integer.parseInt(tileData.get(1));
						int tileBottomOffset = Integer.parseInt(tileData.get(2));
						int climb = Integer.parseInt(tileData.get(3));
						ModelTile modelTile = new ModelTile();
						modelTile.setId(tileId);
						modelTile.setLeftOffset(tileLeftOffset);
						modelTile.setUpOffset(tileBottomOffset);
						modelTile.setClimb(climb);
						
						// A repeated tile id overwrites the earlier tile.
						tilesMap.put(tileId, modelTile);
					}
				}
				
				tileset.setTiles(tilesMap);
				result.put(tilesetId, tileset);
			}
		}
		
		return result;
	}
	
	// tilesetId,name;tilesetId,name;.....
	public static String serializeTilesetName(Map<Integer, String> tilesetsModel) {
		String result = "";
		for(Integer id : tilesetsModel.keySet()) {
			String name = tilesetsModel.get(id);
			if(result.length() > 0) {
				result += ';';
			}
			result += String.valueOf(id) + ',';
			// Names are written unescaped. On reading, only the text up to the next comma is kept,
			// and a semicolon starts a new entry.
			result += name;
		}
		
		return result;
	}

	public static Map<Integer, String> deserializeTilesetName(String toDeserialize) {
		Map<Integer, String> result = new HashMap<>();
		
		List<String> tilesetsData = StringUtils.splitPreserveAllTokens(toDeserialize, ';');
		for(String tilesetData : tilesetsData) {
			List<String> tilesetInfos = StringUtils.splitPreserveAllTokens(tilesetData, ',');
			if(tilesetInfos.size() >= 2) {
				result.put(Integer.parseInt(tilesetInfos.get(0)), tilesetInfos.get(1));
			} else {
				// Entries lacking a comma are traced and skipped, and the rest of the string is
				// still parsed.
				Trace.print("Invalid data in source string");
			}
		}
		
		return result;
	}
}
