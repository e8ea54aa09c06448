/*
 * Holds the NPCs and dialog answers of the most recently loaded region. They are read from
 * output/npc-<regionId>.json into NPCGroupedData, run through postImport, and copied into two
 * static maps. The addNpc and getNPC helpers instead store NPCs on the ModelRegion itself.
 */
package com.jalsavel.game.common.npc;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.soltedor.shared.noobfuscation.mapblock.ModelRegion;
import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswer;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;
import com.soltedor.shared.noobfuscation.npc.NPCGroupedData;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameNpcManager {
	private static Map<Integer, ModelNPC> npcIdToNpcModelMap = new HashMap<>();
	private static Map<Integer, ModelDialogAnswer> answerIdToAnswerMap = new HashMap<>();
	
	public static void loadNpcForRegion(int regionId) {
		// Only the NPC map is reset for each region, so answers from earlier loads stay and
		// answers with the same id are overwritten.
		npcIdToNpcModelMap.clear();
		String npcfileName = "output/npc-"+String.valueOf(regionId)+".json";
		FileHandle npcfile = Configuration.isClient ? Assets.getFileHandle(npcfileName) : new FileHandle(npcfileName);
		String npcs = npcfile.readString();
		Json json = new Json();
		NPCGroupedData data = json.fromJson(NPCGroupedData.class, npcs);
		// Runs before the copy, so the maps hold the data in the state postImport leaves it.
		data.postImport();
		npcIdToNpcModelMap.putAll(data.getNpcMap());
		answerIdToAnswerMap.putAll(data.getAnswerMap());
	}
	
	public static ModelNPC getNpcFromId(int npcId){
		// A negative id is looked up by its absolute value, so -12 becomes 12.
		if(npcId<0)
			npcId*=-1;
		String npcIdStr = String.valueOf(npcId);
		ModelNPC model = null;
		if(npcIdToNpcModelMap.containsKey(npcIdStr)){
			model = npcIdToNpcModelMap.get(npcIdStr);
		}
		return model;
	}
	
	public static ModelDialogAnswer getAnswerFromId(int answerId){
		String answerIdStr = String.valueOf(answerId);
		ModelDialogAnswer answer = null;
		if(answerIdToAnswerMap.containsKey(answerIdStr)){
			answer = answerIdToAnswerMap.get(answerIdStr);
		}
		return answer;
	}
	
	/**
	 * This is a live view of the map, so the next loadNpcForRegion empties and refills it.
	 */
	public static Collection<ModelNPC> getAllNpc(){
		return npcIdToNpcModelMap.values();
	}
	
	
	public static void addNpc(ModelRegion modelRegion, List<ModelNPC> npcList) {
		for (ModelNPC modelNPC : npcList) {
			modelRegion.addNpc(modelNPC);
		}
	}

	public static void addNpc(ModelRegion modelRegion, ModelNPC modelNPC) {
		modelRegion.addNpc(modelNPC);
	}

	public static Collection<ModelNPC> getNPC(ModelRegion modelRegion) {
		return modelRegion.getNpcMap().values();
	}
	
	
}
