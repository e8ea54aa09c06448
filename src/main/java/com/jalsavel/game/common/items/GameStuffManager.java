/*
 * Loads equipment definitions from stuffs.json into a static map keyed by id, then builds on each
 * stuff an index of its metadata by class id, then sex value, then mode. The index is built inside
 * loadStuffs alone, from each stuff's metadata list.
 */
package com.jalsavel.game.common.items;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffClassMetadata;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;

import java.util.HashMap;
import java.util.Map;

public class GameStuffManager {

    private static Map<Integer, ModelItemStuff> itemStuffMap = new HashMap<>();

    public static void loadStuffs() {
        String fileName = "output/stuffs.json";
        FileHandle file = Configuration.isClient ? Assets.getFileHandle(fileName) : new FileHandle(fileName);

        String stuffs = file.readString();
        Json json = new Json();
        Map<Integer, ModelItemStuff> modelItemStuffMap = json.fromJson(HashMap.class, stuffs);

        // The indexing loop below runs over the whole map, so stuffs added or loaded before this
        // call are indexed again.
        itemStuffMap.putAll(modelItemStuffMap);

        for (ModelItemStuff stuff : itemStuffMap.values()) {
            Map<Integer, Map<Integer, Map<ModelItemStuffClassMetadata.Mode, ModelItemStuffClassMetadata>>> stuffMetadataMap = stuff.getModelItemStuffClassMetadataMap();
            // A stuff read from JSON has no index yet: its no-arg constructor leaves it null.
            if (stuffMetadataMap == null) {
                stuffMetadataMap = new HashMap<>();
                stuff.setModelItemStuffClassMetadataMap(stuffMetadataMap);
            }

            // When two entries share class, sex and mode, the later one in the list overwrites the
            // earlier.
            for (ModelItemStuffClassMetadata metadata : stuff.getMetadataList()) {
                // Inner maps are created the first time a class id, and then a sex value under it,
                // is met.
                if (!stuffMetadataMap.containsKey(metadata.getIdClass())) {
                    stuffMetadataMap.put(metadata.getIdClass(), new HashMap<>());
                }

                if (!stuffMetadataMap.get(metadata.getIdClass()).containsKey(metadata.getSexe())) {
                    stuffMetadataMap.get(metadata.getIdClass()).put(metadata.getSexe(), new HashMap<>());
                }

                stuffMetadataMap.get(metadata.getIdClass()).get(metadata.getSexe()).put(metadata.getMode(), metadata);
            }
        }
    }

    /**
     * Builds no metadata index; a stuff added after loadStuffs keeps whatever index it already
     * carries.
     */
    public static void addItemStuff(ModelItemStuff modelItemStuff) {
        itemStuffMap.put(modelItemStuff.getId(), modelItemStuff);
    }

    public static Map<Integer, ModelItemStuff> getItemStuffMap() {
        return itemStuffMap;
    }
}
