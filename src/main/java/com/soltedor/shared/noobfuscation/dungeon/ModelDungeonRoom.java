package com.soltedor.shared.noobfuscation.dungeon;

/**
 * One room of a dungeon: its place in the sequence (numRoom, rooms are played in increasing
 * order) and the map block it is drawn on. Read by libGDX Json inside ModelDungeon's room map:
 * the field names are the JSON keys.
 */
public class ModelDungeonRoom {
    private int numRoom;
    private int idMapBlock;

    public int getNumRoom() {
        return numRoom;
    }

    public int getIdMapBlock() {
        return idMapBlock;
    }

}
