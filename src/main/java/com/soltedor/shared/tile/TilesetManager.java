package com.soltedor.shared.tile;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;

import java.util.HashMap;
import java.util.Map;

/**
 * Gestion d'un set de tuile (une image) ainsi que leur view
 */
public class TilesetManager
{
	/** Motifs ISO */
	public static float tileWidth = 128;

	/**
	 * The width is twice the height, the 2:1 ratio of the iso tiles.
	 */
	public static float tileHeight = 64;

	/** Model tileset by id */
	public static Map<Integer, ModelTileset> tilesetModels;

	/** View */
	public static Map<Integer, Array<Sprite>> tilesetViews;

	/** tileset name to ID */
	public static Map<String, Integer> tilesetNameToId;

	/** tileset atlasregion by id */
	public static Map<Integer, TextureAtlas> tilesetAtlasRegion;

	/** sprite cache keyed by region id + region name */
	public static Map<String, Sprite> spriteMap;


	/**
	 * The next load call recreates each map lazily. getSpriteFromRegion needs LoadTilesetRegion to
	 * have run again first.
	 */
	public static void reset()
	{
		tilesetModels = null;
		tilesetViews = null;
		tilesetNameToId = null;
		tilesetAtlasRegion = null;
		spriteMap = null;
	}


	/**
	 * Permet de récupérer des tileset déjà découpée
	 */
	public static void LoadTileset(int tilesetId, String tilesetMetadataFileName) throws Exception
	{
		if (tilesetNameToId == null)
		{
			tilesetNameToId = new HashMap<String, Integer>();
		}

		if (tilesetViews == null)
		{
			tilesetViews = new HashMap<Integer, Array<Sprite>>();
		}
		if (tilesetModels == null)
		{
			tilesetModels = new HashMap<Integer, ModelTileset>();
		}
		// A second load with the same id throws. With lowResolutionTilesets on, name "x" reads
		// "assets/atlas/mobile/x.txt".
		if (tilesetViews.containsKey(tilesetId) == false)
		{
			TextureAtlas atlas = Assets.getInstance().get(
					"assets/atlas/" + (Configuration.lowResolutionTilesets ? "mobile/" : "") + tilesetMetadataFileName
							+ ".txt", TextureAtlas.class);
			Array<Sprite> sprites = atlas.createSprites();
			tilesetViews.put(tilesetId, sprites);
			tilesetNameToId.put(tilesetMetadataFileName, tilesetId);

			// Model : ne contient rien
			ModelTileset model = new ModelTileset();
			model.setId(tilesetId);
			// One ModelTile per sprite, with ids 0 to size-1 in atlas order and offsets 0.
			for (int i = 0; i < sprites.size; i++)
			{
				model.addTileData(i, 0, 0);
			}

			tilesetModels.put(tilesetId, model);
		}
		else
		{

			throw new Exception("Id : " + tilesetId + " is already in tilesetViews map");
		}
	}

	/**
	 * Chargement du tileset d'une region
	 * 
	 * @param region
	 * @throws Exception
	 */
	public static void LoadTilesetRegion(int region) throws Exception
	{
		if (tilesetAtlasRegion == null)
		{
			tilesetAtlasRegion = new HashMap<Integer, TextureAtlas>();
		}

		if (tilesetAtlasRegion.containsKey(region) == false)
		{
			TextureAtlas atlas = Assets.getInstance().get("output/tiles-" + region + "/pack.atlas", TextureAtlas.class);
			tilesetAtlasRegion.put(region, atlas);
		}
		else
		{

			throw new Exception("Id : " + region + " is already in tilesetAtlas map");
		}
	}

	public static Sprite getSpriteFromRegion(int idRegion, String regionAtlas)
	{
		if (spriteMap == null)
			spriteMap = new HashMap<String, Sprite>();

		// The key is the id and name joined by a separator the numeric id cannot contain, so each
		// region and name pair has its own key. Every caller gets the same Sprite object.
		String key = idRegion + ":" + regionAtlas;
		if (spriteMap.containsKey(key))
		{
			return spriteMap.get(key);
		}

		Sprite s = tilesetAtlasRegion.get(idRegion).createSprite(regionAtlas);
		spriteMap.put(key, s);
		return s;
	}
}
