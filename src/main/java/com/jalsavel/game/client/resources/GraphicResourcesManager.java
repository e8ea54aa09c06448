/*
 * Loads client graphics data from text metadata files and turns loaded map data into a minimap
 * texture, through a singleton created on first use with the folder "output". Each file holds one
 * serialized record per line. The records queue texture atlases on the shared AssetManager,
 * register tilesets with TilesetManager, copy per-tile offsets and climb values into
 * TilesetManager's models, and cache the map blocks of one region at a time. Listeners hear the
 * region id after each loadRegion call. calculateZoneToRender and generateRegionMap derive
 * world-tile bounds from the cached blocks, and generateRegionMap also paints the top tile at each
 * position. Every loader catches any exception and only prints its message, so a failed read
 * leaves the maps partly filled rather than throwing.
 */
package com.jalsavel.game.client.resources;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.tile.ModelTile;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.tile.ModelTileset;
import com.soltedor.shared.tile.TilesetManager;
import com.soltedor.shared.utils.ExodeSettings;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.server.serialization.MapBlockDataSerializer;
import com.soltedor.shared.utils.server.serialization.TileDataSerializer;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.listeners.GraphicResourcesManagerEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GraphicResourcesManager {
	/**
	 * Set once by initExportFolderPath, which makes it end with a separator, so file names are
	 * appended to it directly.
	 */
	String resourcesFolder;

	private static GraphicResourcesManager instance = null;

	/**
	 * Tileset id to tileset name, read from tilesetNames.meta; the name builds the atlas path.
	 * Entries are merged with putAll, so a repeated id keeps the last name read.
	 */
	public Map<Integer, String> tilesetsData = new HashMap<Integer, String>();// tilesetdata
	/**
	 * Tileset data read from tilesets.meta, used only as the source of offsets and climb values
	 * copied into TilesetManager.tilesetModels.
	 */
	public Map<Integer, ModelTileset> tilesets = new HashMap<>();// tilesetdata
	/**
	 * Blocks of the region in currentRegionId, keyed by block id; both bounds methods scan all of
	 * its values.
	 */
	public Map<Integer, ModelMapBlock> mapMapBlock = new HashMap<Integer, ModelMapBlock>();
	// regions declared
	public List<Integer> regionList = new ArrayList<Integer>();
	// region loaded
	private int currentRegionId = -1;

	/**
	 * AssetManager.load only queues assets, so the atlases are actually read when the asset
	 * manager is updated or finishes loading.
	 */
	public void injectAssetsNeeded() {
		injectTilesets();
	}

	/**
	 * Queues one atlas per region at a fixed "output/tiles-<id>/pack.atlas" path, independent of
	 * resourcesFolder.
	 */
	public void injectAssetsForRegions(List<Integer> regionList) {
		AssetManager assetManager = Assets.getInstance();
		try {

			// Load region and tilemap data (only necessary regions for now)
			for (Integer id : regionList) {
				assetManager.load(Assets.getFileHandle("output/" + "tiles-" + id + "/pack.atlas").path(),
						TextureAtlas.class);
			}
			// Replaced only after every atlas was queued, so an exception partway keeps the
			// previous list while earlier ids stay queued. loadTilesetsRegion reads this list.
			this.regionList = regionList;
		} catch (Exception ex) {
			Trace.print(ex.getMessage());
		}
	}

	private void injectTilesets() {
		AssetManager assetManager = Assets.getInstance();
		try {

			// Attempt to read the tilemap data
			FileHandle tilesetNamesFile = Assets.getFileHandle(resourcesFolder + "tilesetNames.meta");
			String data = tilesetNamesFile.readString();

			// Split tilesetNames
			String[] lines = data.split("\\r?\\n");

			// Deserialize string
			for (String str : lines) {
				// Deserialize data saved in string
				tilesetsData.putAll(TileDataSerializer.deserializeTilesetName(str));

				// Load tilesets
				for (Integer id : tilesetsData.keySet()) {
					// With lowResolutionTilesets on, a tileset named "forest" resolves to
					// assets/atlas/mobile/forest.txt, otherwise to assets/atlas/forest.txt.
					assetManager.load(
							Assets.getFileHandle("assets/atlas/" + (Configuration.lowResolutionTilesets ? "mobile/" : "") + tilesetsData.get(id) + ".txt")
									.path(),
							TextureAtlas.class);
				}
			}
		} catch (Exception ex) {
			Trace.print(ex.getMessage());
		}
	}

	/**
	 * Private, so instances come only from getInstance or reset.
	 */
	private GraphicResourcesManager(String exportFolder) {
		// Init exported map folder path
		initExportFolderPath(exportFolder);
	}

	private void initExportFolderPath(String exportFolder) {
		// Initialize exported region folder path
		resourcesFolder = exportFolder;
		// Appends "/" unless the last character is already '/' or '\\'. "output" gives -1 against
		// 5, so it becomes "output/"; "output/" gives 6 against 6 and stays unchanged.
		if (Math.max(resourcesFolder.lastIndexOf('/'), resourcesFolder.lastIndexOf('\\')) != resourcesFolder.length() - 1)
			resourcesFolder += "/";
	}

	/**
	 * Depends on regionList from injectAssetsForRegions, so call it afterwards; an exception stops
	 * the remaining ids.
	 */
	public void loadTilesetsRegion() {
		try {

			// Load all necessary tilesets
			for (Integer id : regionList)
				TilesetManager.LoadTilesetRegion(id);

		} catch (Exception ex) {
			Trace.print(ex.getMessage());
		}
	}

	/**
	 * Parses tilesetNames.meta the same way injectTilesets does, but hands each id and name to
	 * TilesetManager.LoadTileset instead of the asset queue.
	 */
	public void loadTilesets() {
		try {

			// Attempt to read the tilemap data
			FileHandle tilesetNamesFile = Assets.getFileHandle(resourcesFolder + "tilesetNames.meta");
			String data = tilesetNamesFile.readString();

			// Split tilesetNames
			String[] lines = data.split("\\r?\\n");

			// Deserialize string
			for (String str : lines) {
				// Deserialize data saved in string
				tilesetsData.putAll(TileDataSerializer.deserializeTilesetName(str));

				// Load tilesets
				for (Integer id : tilesetsData.keySet()) {
					TilesetManager.LoadTileset(id, tilesetsData.get(id));
				}
			}
		} catch (Exception ex) {
			Trace.print(ex.getMessage());
		}
	}

	/**
	 * Copies offsets and climb only onto tiles already present in TilesetManager's models; tiles
	 * not there are skipped. A tileset id with no model makes getTiles throw on null, and the
	 * catch then ends the whole pass.
	 */
	public void loadTilesetsMetadata() {
		try {

			// Attempt to read the tilemap data
			FileHandle tilesetNamesFile = Assets.getFileHandle(resourcesFolder + "tilesets.meta");
			String data = tilesetNamesFile.readString();

			// Split tilesetNames
			String[] lines = data.split("\\r?\\n");

			// Deserialize string
			for (String str : lines) {
				// Deserialize data saved in string
				tilesets.putAll(TileDataSerializer.deserializeTilesetData(str));

				// Load tilesets
				for (Integer id : tilesets.keySet()) {
					// Update tileset model offsets
					ModelTileset tileSetBeUpdate = tilesets.get(id);
					// model to change
					ModelTileset tsToUpdate = TilesetManager.tilesetModels.get(id);

					// tilemodel
					Map<Integer, ModelTile> tilesToBeUpdated = tileSetBeUpdate.getTiles();
					// tile to change
					Map<Integer, ModelTile> tilesModelToUpdate = tsToUpdate.getTiles();
					// update value
					for (Integer tId : tilesToBeUpdated.keySet()) {
						// if model exists
						if (tilesModelToUpdate.containsKey(tId)) {
							// tile to be updated
							ModelTile tileToUpdate = tilesToBeUpdated.get(tId);
							// tile model to change
							ModelTile tileModelToUpdate = tilesModelToUpdate.get(tId);
							// update offsets
							tileModelToUpdate.setLeftOffset(tileToUpdate.getLeftOffset());
							tileModelToUpdate.setUpOffset(tileToUpdate.getUpOffset());
							tileModelToUpdate.setClimb(tileToUpdate.getClimb());
						}
					}

				}
			}
		} catch (Exception ex) {
			Trace.print(ex.getMessage());
		}
	}

	/**
	 * Listeners of this instance only; reset creates a new instance, so registrations are not
	 * carried over.
	 */
	private LinkedList<GraphicResourcesManagerEventListener> listeners = new LinkedList<>();

	public void addEventListener(GraphicResourcesManagerEventListener listener) {
		listeners.add(listener);
	}

	public void removeEventListener(GraphicResourcesManagerEventListener listener) {
		listeners.remove(listener);
	}

	private void notifyRegionLoaded(int regionId) {
		// copy to avoid removing listeners when processing callbacks
		LinkedList<GraphicResourcesManagerEventListener> copy = new LinkedList<>(listeners);
		for (GraphicResourcesManagerEventListener l : copy) {
			l.onRegionLoaded(regionId);
		}
	}

	/**
	 * Reads "region-<id>.map" from resourcesFolder, one serialized block per line. Asking for the
	 * id already held does no reading and only notifies again.
	 */
	public void loadRegion(int regionId) {
		if (regionId != currentRegionId) {
			// Cleared before reading. The region id is recorded only after a full read, so a failed
			// read leaves the map empty and asking for the same id again retries.
			mapMapBlock.clear();
			try {

				// Attempt to read the tilemap data
				FileHandle tilesetNamesFile = Assets.getFileHandle(resourcesFolder + "region-" + String.valueOf(regionId) + ".map");
				String data = tilesetNamesFile.readString();

				// Split mapdata
				String[] lines = data.split("\\r?\\n");

				// Deserialize string
				for (String str : lines) {
					Map<Integer, ModelMapBlock> newMapBlock = new HashMap<Integer, ModelMapBlock>();
					// Deserialize data saved in string
					ModelMapBlock block = MapBlockDataSerializer.deserializeMapBlock(str);
					// Blocks are keyed by id, so a later line with the same block id replaces the
					// earlier block.
					newMapBlock.put(block.getBlockId(), block);
					mapMapBlock.putAll(newMapBlock);
				}
				currentRegionId = regionId;
			} catch (Exception ex) {
				Trace.print(ex.getMessage());
				// Drops blocks read before the failing line, so the map is never left holding a
				// partial region.
				mapMapBlock.clear();
				currentRegionId = -1;
			}
			// Runs even after a failed read, so listeners get the requested id while mapMapBlock
			// is empty.
			notifyRegionLoaded(regionId);
		} else {
			// region already in cache
			notifyRegionLoaded(currentRegionId);
		}
	}

	/**
	 * Bounds of all cached blocks in tile units, with inclusive maxima. The i == 0 checks seed the
	 * extremes from the first block, so bounds are not pinned to 0. With BLOCK_WIDTH 16 and block
	 * x positions -1 and 2, xMin is -16 and xMax is 2*16+15 = 47. An empty map leaves every
	 * extreme at 0, giving 0 to BLOCK_WIDTH-1 on both axes.
	 */
	public void calculateZoneToRender(ZoneCoordinatesToRender allMapZone) {
		int blockXMin = 0, blockXMax = 0;
		int blockYMin = 0, blockYMax = 0;
		int i = 0;
		for (ModelMapBlock modelMapBlock : mapMapBlock.values()) {
			if (modelMapBlock.getBlockPosX() < blockXMin || i == 0)
				blockXMin = modelMapBlock.getBlockPosX();
			if (modelMapBlock.getBlockPosX() > blockXMax || i == 0)
				blockXMax = modelMapBlock.getBlockPosX();
			if (modelMapBlock.getBlockPosY() < blockYMin || i == 0)
				blockYMin = modelMapBlock.getBlockPosY();
			if (modelMapBlock.getBlockPosY() > blockYMax || i == 0)
				blockYMax = modelMapBlock.getBlockPosY();
			i++;
		}

		// Min max as world coordinates
		int worldXmin = blockXMin * ExodeSettings.BLOCK_WIDTH;
		int worldYmin = blockYMin * ExodeSettings.BLOCK_WIDTH;
		// The maximum is the last tile inside the highest block, hence + BLOCK_WIDTH - 1.
		int worldXmax = blockXMax * ExodeSettings.BLOCK_WIDTH + ExodeSettings.BLOCK_WIDTH - 1;
		int worldYmax = blockYMax * ExodeSettings.BLOCK_WIDTH + ExodeSettings.BLOCK_WIDTH - 1;

		allMapZone.setXMin(worldXmin);
		allMapZone.setXMax(worldXmax);
		allMapZone.setYMin(worldYmin);
		allMapZone.setYMax(worldYmax);
	}

	/**
	 * Works in two passes over the same tile bounds as calculateZoneToRender. The first pass finds
	 * the elevation range of the top tiles and caches one average color per distinct tile. The
	 * second pass paints each top tile as a 4 by 4 pixel square, shaded by elevation.
	 * TilesetManager.tilesetViews must already hold the tilesets, or their tiles stay unpainted.
	 */
	public TextureRegion generateRegionMap(WorldManager worldManager, ZoneCoordinatesToRender allMapZone) {
		int blockXMin = 0, blockXMax = 0;
		int blockYMin = 0, blockYMax = 0;
		int i = 0;

		int nbPixelsPerTile = 4;
		for (ModelMapBlock modelMapBlock : mapMapBlock.values()) {
			if (modelMapBlock.getBlockPosX() < blockXMin || i == 0)
				blockXMin = modelMapBlock.getBlockPosX();
			if (modelMapBlock.getBlockPosX() > blockXMax || i == 0)
				blockXMax = modelMapBlock.getBlockPosX();
			if (modelMapBlock.getBlockPosY() < blockYMin || i == 0)
				blockYMin = modelMapBlock.getBlockPosY();
			if (modelMapBlock.getBlockPosY() > blockYMax || i == 0)
				blockYMax = modelMapBlock.getBlockPosY();
			i++;
		}

		// Min max as world coordinates
		int worldXmin = blockXMin * ExodeSettings.BLOCK_WIDTH;
		int worldYmin = blockYMin * ExodeSettings.BLOCK_WIDTH;
		int worldXmax = blockXMax * ExodeSettings.BLOCK_WIDTH + ExodeSettings.BLOCK_WIDTH - 1;
		int worldYmax = blockYMax * ExodeSettings.BLOCK_WIDTH + ExodeSettings.BLOCK_WIDTH - 1;

		// Four pixels per tile: bounds -16 to 47 give 64 tiles, so the pixmap is 256 pixels wide.
		Pixmap map = new Pixmap(Math.abs(worldXmax - worldXmin + 1) * nbPixelsPerTile, Math.abs(worldYmax - worldYmin + 1) * nbPixelsPerTile,
				Pixmap.Format.RGB888);

		int minElevation = 0, maxElevation = 0;

		// prepare colors in cache first
		Map<String, Color> cacheTileColorMap = new HashMap<String, Color>();
		for (int j = worldXmin; j <= worldXmax; j++) {
			for (int m = worldYmin; m <= worldYmax; m++) {
				// The last element of the returned list is taken as the top tile at that position.
				List<ModelTileInstance> modelTileInstanceList = worldManager.getMapData(0, j, m);
				if (modelTileInstanceList != null && modelTileInstanceList.size() > 0) {
					// Check only highest tile
					ModelTileInstance highestTileInstance = modelTileInstanceList.get(modelTileInstanceList.size() - 1);

					// The range is seeded only when the first corner has tiles. Otherwise both
					// extremes start at 0, so 0 stays inside the range.
					if (highestTileInstance.getElevation() < minElevation || (j == worldXmin && m == worldYmin))
						minElevation = highestTileInstance.getElevation();
					if (highestTileInstance.getElevation() > maxElevation || (j == worldXmin && m == worldYmin))
						maxElevation = highestTileInstance.getElevation();

					// If tileset is in the cache
					if (TilesetManager.tilesetViews.containsKey(highestTileInstance.getTilesetId())) {
						int size = TilesetManager.tilesetViews.get(highestTileInstance.getTilesetId()).size;
						if (highestTileInstance.getTileId() < size) {
							if (!cacheTileColorMap
									.containsKey(highestTileInstance.getTilesetId() + "-" + highestTileInstance.getTileId())) {
								// Computed once per "tilesetId-tileId" key. A null result for a
								// fully transparent tile is also stored, so it is not recomputed,
								// and the second pass skips that tile.
								Color colorAverage = calculateAverageColor(highestTileInstance);
								cacheTileColorMap.put(highestTileInstance.getTilesetId() + "-" + highestTileInstance.getTileId(),
										colorAverage);
							}
						}
					}
				}
			}
		}

		// Both colors are reused for every tile; every channel is overwritten before use.
		// Color.mul modifies currentColor in place, hence the reload from tmp each time.
		Color shadeOfGray = new Color(Color.GRAY);
		Color currentColor = new Color(Color.GRAY);

		// render
		for (int j = worldXmin; j <= worldXmax; j++) {
			for (int m = worldYmin; m <= worldYmax; m++) {
				List<ModelTileInstance> modelTileInstanceList = worldManager.getMapData(0, j, m);
				if (modelTileInstanceList != null && modelTileInstanceList.size() > 0) {
					// Check only highest tile
					ModelTileInstance highestTileInstance = modelTileInstanceList.get(modelTileInstanceList.size() - 1);

					// If tileset is in the cache
					if (TilesetManager.tilesetViews.containsKey(highestTileInstance.getTilesetId())) {
						int size = TilesetManager.tilesetViews.get(highestTileInstance.getTilesetId()).size;

						int baseX = j * nbPixelsPerTile;
						int baseY = m * nbPixelsPerTile;

						// Shifts negative coordinates to start at pixel 0: with worldXmin -16,
						// tile -16 maps to -64 + 64 = 0.
						if (worldXmin < 0) {
							baseX += Math.abs(worldXmin) * nbPixelsPerTile;
						}
						if (worldYmin < 0) {
							baseY += Math.abs(worldYmin) * nbPixelsPerTile;
						}

						// 0.7 mid gray for min 1 white for highest
						float shade = mapValue(highestTileInstance.getElevation(), minElevation, maxElevation, 0.7f, 1.0f);
						shadeOfGray.r = shade;
						shadeOfGray.g = shade;
						shadeOfGray.b = shade;
						shadeOfGray.a = 1;
						Color tmp = cacheTileColorMap.get(highestTileInstance.getTilesetId() + "-" + highestTileInstance.getTileId());
						// no cached color for tiles outside the tileset view
						if (tmp == null)
							continue;
						currentColor.r = tmp.r;
						currentColor.g = tmp.g;
						currentColor.b = tmp.b;
						currentColor.a = 1;

						if (highestTileInstance.getTileId() < size) {
							map.setColor(currentColor.mul(shadeOfGray));
							// The fill covers the same square as the outline, so every pixel of
							// the tile gets the shaded color.
							map.drawRectangle(baseX, baseY, nbPixelsPerTile, nbPixelsPerTile);
							map.fillRectangle(baseX, baseY, nbPixelsPerTile, nbPixelsPerTile);
						}
					}
				}
			}
		}

		// The pixmap can be disposed right after the texture is built from it. The returned
		// texture is not disposed here.
		TextureRegion textureRegion = new TextureRegion(new Texture(map));

		map.dispose();

		allMapZone.setXMin(worldXmin);
		allMapZone.setXMax(worldXmax);
		allMapZone.setYMin(worldYmin);
		allMapZone.setYMax(worldYmax);

		return textureRegion;
	}

	/**
	 * Maps val linearly from A..B onto C..D. An empty range (B == A) returns D, so a flat map
	 * renders at full brightness instead of dividing by zero.
	 */
	private static float mapValue(float val, float A, float B, float C, float D) {
		if (B == A)
			return D;
		return ((val - A) / (B - A)) * (D - C) + C;
	}

	/**
	 * Averages the sprite's region in its texture's pixmap, counting only pixels with alpha above
	 * 0.1. Texture data is prepared first when needed, because consumePixmap requires prepared
	 * data.
	 */
	private Color calculateAverageColor(ModelTileInstance modelTileInstance) {
		Sprite sprite = TilesetManager.tilesetViews.get(modelTileInstance.getTilesetId()).get(modelTileInstance.getTileId());

		TextureData textureData = sprite.getTexture().getTextureData();
		if (!textureData.isPrepared()) {
			textureData.prepare();
		}
		Pixmap pixmap = textureData.consumePixmap();
		float r = 0, g = 0, b = 0;
		int nbPix = 0;
		for (int x = sprite.getRegionX(); x < sprite.getRegionX() + sprite.getRegionWidth(); x++) {
			for (int y = sprite.getRegionY(); y < sprite.getRegionY() + sprite.getRegionHeight(); y++) {
				int pixColor = pixmap.getPixel(x, y);
				// The int constructor reads the pixel as RGBA8888, giving channels in 0..1.
				Color col = new Color(pixColor);

				if (col.a > 0.1f) {
					r += col.r;
					g += col.g;
					b += col.b;
					nbPix++;
				}

			}
		}

		pixmap.dispose();

		// Null when every pixel is at or below the alpha threshold; generateRegionMap skips such
		// tiles.
		if (nbPix == 0)
			return null;
		// Two opaque pixels, red (1,0,0) and blue (0,0,1), average to (0.5, 0, 0.5, 1).
		return new Color(r / nbPix, g / nbPix, b / nbPix, 1);
	}

	private static void loadResources() {
		if (instance == null) {
			instance = new GraphicResourcesManager("output");
		}
	}

	public static GraphicResourcesManager getInstance() {
		if (instance == null)
			loadResources();
		return instance;
	}

	/**
	 * Drops every cached map, listener and the current region together with TilesetManager's
	 * state, then immediately builds a fresh instance.
	 */
	public static void reset() {
		instance = null;
		TilesetManager.reset();
		getInstance();
	}

	/**
	 * Unlike loadTilesetsMetadata, creates any missing tileset model and adds each tile listed in
	 * tilesets.meta before copying offsets, so no tile from the file is skipped.
	 */
	public void loadTilesetsMetadataClient() {
		try {

			// Attempt to read the tilemap data
			FileHandle tilesetNamesFile = Assets.getFileHandle(resourcesFolder + "tilesets.meta");
			String data = tilesetNamesFile.readString();

			// Split tilesetNames
			String[] lines = data.split("\\r?\\n");
			if (TilesetManager.tilesetModels == null) {
				TilesetManager.tilesetModels = new HashMap<Integer, ModelTileset>();
			}
			// Deserialize string
			for (String str : lines) {
				// Deserialize data saved in string
				tilesets.putAll(TileDataSerializer.deserializeTilesetData(str));

				// Load tilesets
				for (Integer id : tilesets.keySet()) {
					// Update tileset model offsets
					ModelTileset tileSetBeUpdate = tilesets.get(id);

					if (!TilesetManager.tilesetModels.containsKey(id))
						TilesetManager.tilesetModels.put(id, new ModelTileset());
					
					// model to change
					ModelTileset tsToUpdate = TilesetManager.tilesetModels.get(id);

					// tilemodel
					Map<Integer, ModelTile> tilesToBeUpdated = tileSetBeUpdate.getTiles();

					// update value
					for (Integer tId : tilesToBeUpdated.keySet()) {
						// tile to be updated
						ModelTile tileToUpdate = tilesToBeUpdated.get(tId);
						// tile model to change
						tsToUpdate.addTileData(tId, 0, 0);
						// Read back after addTileData, so the values are set on the entry the
						// tileset model holds.
						ModelTile tileModelToUpdate = tsToUpdate.getTiles().get(tId);
						// update offsets
						tileModelToUpdate.setLeftOffset(tileToUpdate.getLeftOffset());
						tileModelToUpdate.setUpOffset(tileToUpdate.getUpOffset());
						tileModelToUpdate.setClimb(tileToUpdate.getClimb());
					}
				}
			}
		} catch (Exception ex) {
			Trace.print(ex.getMessage());
		}
	}
}
