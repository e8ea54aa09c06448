/*
 * Reads output/lands.json and keeps static id indexes over lands, regions and areas, plus a
 * reverse index from region to land. Loading walks land, then region, then area, and passes each
 * area's mob list to GameMobManager, which in turn registers those mobs' spells, so loadLands is
 * what fills the mob and spell indexes from land data. The getters return null for unknown ids. No
 * map is ever cleared, so a second load overwrites entries with the same id and keeps the rest.
 */
package com.jalsavel.game.common.lands;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.soltedor.shared.noobfuscation.mapblock.ModelArea;
import com.soltedor.shared.noobfuscation.mapblock.ModelLand;
import com.soltedor.shared.noobfuscation.mapblock.ModelRegion;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.mobs.GameMobManager;

import java.util.HashMap;
import java.util.Map;

public class GameLandManager {

	private static Map<Integer, ModelLand> idToLandMap = new HashMap<Integer, ModelLand>();
	private static Map<Integer, ModelRegion> idToRegionMap = new HashMap<Integer, ModelRegion>();
	private static Map<Integer, ModelArea> idToAreaMap = new HashMap<Integer, ModelArea>();
	/**
	 * Filled during loadLands so that a region id leads back to the land that contains it.
	 */
	private static Map<Integer, ModelLand> idRegionToLandMap = new HashMap<Integer, ModelLand>();

	public static void loadLands() {
		String fileName = "output/lands.json";
		// Clients read through the asset loader; otherwise the path is opened as a plain file,
		// relative to the working directory.
		FileHandle file = Configuration.isClient ? Assets.getFileHandle(fileName) : new FileHandle(fileName);
		String lands = file.readString();
		Json json = new Json();
		Map<Integer, ModelLand> mapLands = json.fromJson(HashMap.class, lands);
		for (ModelLand modelLand : mapLands.values()) {
			idToLandMap.put(modelLand.getId(), modelLand);
			for (ModelRegion modelRegion : modelLand.getListRegions()) {
				idToRegionMap.put(modelRegion.getId(), modelRegion);
				idRegionToLandMap.put(modelRegion.getId(), modelLand);
				for (ModelArea modelArea : modelRegion.getAreaList()) {
					idToAreaMap.put(modelArea.getId(), modelArea);
					GameMobManager.addMob(modelArea, modelArea.getModelMobList());
				}
			}
		}

	}

	public static ModelLand getLand(int id) {
		ModelLand modelLand = null;
		if (idToLandMap.containsKey(id)) {
			modelLand = idToLandMap.get(id);
		}
		return modelLand;
	}

	public static ModelRegion getRegion(int id) {
		ModelRegion modelRegion = null;
		if (idToRegionMap.containsKey(id)) {
			modelRegion = idToRegionMap.get(id);
		}
		return modelRegion;
	}

	public static ModelArea getArea(int id) {
		ModelArea modelArea = null;
		if (idToAreaMap.containsKey(id)) {
			modelArea = idToAreaMap.get(id);
		}
		return modelArea;
	}

	/**
	 * Only the region index is updated, so getLandByRegionId still returns null for a region added
	 * here unless loadLands already linked its id.
	 */
	public static void addRegion(ModelRegion modelRegion) {
		idToRegionMap.put(modelRegion.getId(), modelRegion);
	}

	public static ModelLand getLandByRegionId(int regionId) {
		ModelLand modelLand = null;
		if (idRegionToLandMap.containsKey(regionId)) {
			modelLand = idRegionToLandMap.get(regionId);
		}
		return modelLand;
	}

}
