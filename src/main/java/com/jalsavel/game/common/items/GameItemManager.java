/*
 * Static registry of item definitions, keyed by id, filled from items.json and by addItem. The
 * file is opened through Assets on the client and as a plain path otherwise.
 */
package com.jalsavel.game.common.items;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.soltedor.shared.noobfuscation.item.ModelItem;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;

import java.util.HashMap;
import java.util.Map;

public class GameItemManager {
    private static Map<Integer, ModelItem> itemMap = new HashMap<>();

    public static void loadItems() {
        String fileName = "output/items.json";
        FileHandle file = Configuration.isClient ? Assets.getFileHandle(fileName) : new FileHandle(fileName);

        String items = file.readString();
        Json json = new Json();
        Map<Integer, ModelItem> modelItemMap = json.fromJson(HashMap.class, items);

        // Merges into the existing map, so repeated loads keep earlier entries whose ids are
        // absent from the file.
        itemMap.putAll(modelItemMap);
    }

    /**
     * An item with an existing id replaces the stored one.
     */
    public static void addItem(ModelItem modelItem) {
        itemMap.put(modelItem.getId(), modelItem);
    }

    public static Map<Integer, ModelItem> getItemMap() {
        return itemMap;
    }
}
