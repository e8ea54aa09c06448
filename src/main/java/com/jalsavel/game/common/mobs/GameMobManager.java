/*
 * Indexes mobs by area and by id, and passes every added mob's spells on to GameSpellManager.
 */
package com.jalsavel.game.common.mobs;

import com.soltedor.shared.noobfuscation.mapblock.ModelArea;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.jalsavel.game.common.spell.GameSpellManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameMobManager {

	private static Map<ModelArea, List<ModelMob>> areaToMobMap = new HashMap<>();
	private static Map<Integer, ModelMob> idToModelMobMap = new HashMap<Integer, ModelMob>();

	public static void addMob(ModelArea modelArea, List<ModelMob> mobList) {
		for (ModelMob modelMob : mobList) {
			// The put sits inside the loop, so an empty list records nothing and getMobs then
			// returns null for that area.
			areaToMobMap.put(modelArea, mobList);
			idToModelMobMap.put(modelMob.getId(), modelMob);
			// Mobs without a spell list are still indexed but add no spells.
			if (modelMob.getListspell() != null) {
				for (ModelSpell s : modelMob.getListspell()) {
					GameSpellManager.addSpell(s);
				}
			}
		}
	}

	public static List<ModelMob> getMobs(ModelArea modelArea) {
		List<ModelMob> mobList = null;
		if (areaToMobMap.containsKey(modelArea)) {
			mobList = areaToMobMap.get(modelArea);
		}
		return mobList;
	}
	
	public static ModelMob getMob(int id){
		ModelMob mob =null;
		if(idToModelMobMap.containsKey(id)){
			mob = idToModelMobMap.get(id);
		}
		return mob;
	}

}
