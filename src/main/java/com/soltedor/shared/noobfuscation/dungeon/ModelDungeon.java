/*
 * Holds a dungeon's identity, level, map block id and world position, plus its rooms in a map
 * keyed by Integer, and picks which room comes after a given one by each room's numRoom. The full
 * constructor starts with an empty room map; the no-arg constructor leaves it null, so
 * setModelDungeonRoomMap must be called before getNextRoom. getNextRoom scans every room on each
 * call, so it keeps no cursor of its own.
 */
package com.soltedor.shared.noobfuscation.dungeon;

import java.util.HashMap;
import java.util.Map;

public class ModelDungeon {
    private int id;
    private String name;
    private int lvl;
    private int idMapBlock;
    //We represent the position of the dungeon in the world.
    private int posX;
    private int posY;
    //Dungeon rooms. They will be done sequentially.
    private Map<Integer, ModelDungeonRoom> modelDungeonRoomMap;

    public ModelDungeon() {}

    public ModelDungeon(int id, String name, int lvl, int idMapBlock, int posX, int posY) {
        this.id = id;
        this.name = name;
        this.lvl = lvl;
        this.idMapBlock = idMapBlock;
        this.posX = posX;
        this.posY = posY;
        this.modelDungeonRoomMap = new HashMap<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public int getIdMapBlock() {
        return idMapBlock;
    }

    public void setIdMapBlock(int idMapBlock) {
        this.idMapBlock = idMapBlock;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public Map<Integer, ModelDungeonRoom> getModelDungeonRoomMap() {
        return modelDungeonRoomMap;
    }

    public void setModelDungeonRoomMap(Map<Integer, ModelDungeonRoom> modelDungeonRoomMap) {
        this.modelDungeonRoomMap = modelDungeonRoomMap;
    }

    /**
     * Returns the room with the smallest numRoom above the current one, or the lowest room when
     * current is null; null if the map is empty or no higher room exists. Example: rooms 1, 3, 4
     * with current 1 give 3, with current 4 give null.
     */
    public ModelDungeonRoom getNextRoom(ModelDungeonRoom currentRoom) {
        //If the current room is null, so we need to find the room with the lowest numRoom.
        if (currentRoom == null) {
            int min = Integer.MAX_VALUE;
            ModelDungeonRoom firstRoom = null;
            for (ModelDungeonRoom room : this.modelDungeonRoomMap.values()) {
                // A strict comparison keeps the first room met among equal numRoom values, and
                // HashMap iteration order decides which that is.
                if (room.getNumRoom() < min) {
                    min = room.getNumRoom();
                    firstRoom = room;
                }
            }
            return firstRoom;
        //Otherwise, we need to find the room following the current room as fast as possible.
        } else {
            int min = Integer.MAX_VALUE;
            ModelDungeonRoom nextRoom = null;
            for (ModelDungeonRoom room : this.modelDungeonRoomMap.values()) {
                if (room.getNumRoom() < min && room.getNumRoom() > currentRoom.getNumRoom()) {
                    min = room.getNumRoom();
                    nextRoom = room;
                    // No number can lie between n and n + 1, so the scan stops early; otherwise it
                    // visits every room.
                    if (min == currentRoom.getNumRoom() + 1) {
                        break;
                    }
                }
            }
            return nextRoom;
        }
    }
}
