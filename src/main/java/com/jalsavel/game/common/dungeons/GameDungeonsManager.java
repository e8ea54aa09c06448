/*
 * Loads dungeon definitions from a JSON file into a static map keyed by integer id, then links
 * world map blocks to the dungeon rooms that reference them. loadDungeons has to run first,
 * because attaching reads only what is already in the map; with an empty map no block is attached
 * and the attach call returns false.
 */
package com.jalsavel.game.common.dungeons;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.noobfuscation.dungeon.ModelDungeon;
import com.soltedor.shared.noobfuscation.dungeon.ModelDungeonRoom;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class GameDungeonsManager {

    private static Map<Integer, ModelDungeon> dungeonMap = new HashMap<>();

    public static void loadDungeons() {
        String fileName = "output/dungeons.json";
        // On the client the file is resolved through Assets; otherwise the same relative name is
        // opened as a plain file path.
        FileHandle file = Configuration.isClient ? Assets.getFileHandle(fileName) : new FileHandle(fileName);

        String dungeonsJson = file.readString();
        Json json = new Json();
        Map<Integer, ModelDungeon> dungeons = json.fromJson(HashMap.class, dungeonsJson);

        // putAll merges into the existing map, so a second load keeps ids missing from the new
        // file and replaces those it repeats.
        dungeonMap.putAll(dungeons);
    }

    public static Map<Integer, ModelDungeon> getDungeonMap() {
        return dungeonMap;
    }

    /**
     * Every block is visited, even after a match, so each block gets its room; the result is true
     * when at least one block matched.
     */
    public static boolean attachDungeonRoomToModelMapBlockConcerned(Collection<ModelMapBlock> world) {
        boolean isDungeon = false;
        for (ModelMapBlock block : world) {
            if (attachDungeonRoomToBlock(block))
                isDungeon = true;
        }

        return isDungeon;
    }

    /**
     * Linear search over every room of every dungeon; the first room whose map block id equals the
     * block id is attached, so if two rooms name the same block only the one met first in map
     * iteration order is used.
     */
    private static boolean attachDungeonRoomToBlock(ModelMapBlock block) {
        for (ModelDungeon dungeon : dungeonMap.values()) {
            for (ModelDungeonRoom room : dungeon.getModelDungeonRoomMap().values()) {
                if (room.getIdMapBlock() == block.getBlockId()) {
                    HorodatedTrace.print("Attach room " + room.getNumRoom() + " to map block " + block.getBlockId());
                    block.attachDungeonRoom(dungeon, room);
                    return true;
                }
            }
        }

        return false;
    }
}
