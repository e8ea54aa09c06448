package com.soltedor.shared.noobfuscation.dungeon;

/**
 * One room of a dungeon: its place in the sequence (numRoom, rooms are played in increasing
 * order) and the map block it is drawn on. Read by libGDX Json inside ModelDungeon's room map:
 * the field names are the JSON keys.
 */
public class ModelDungeonRoom {
    private int id;
    private int numRoom;
    private int idMapBlock;

    /**
     * For Json: every field is 0.
     */
    public ModelDungeonRoom() {}

    public ModelDungeonRoom(int id, int numRoom, int idMapBlock) {
        this.id = id;
        this.numRoom = numRoom;
        this.idMapBlock = idMapBlock;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumRoom() {
        return numRoom;
    }

    public void setNumRoom(int numRoom) {
        this.numRoom = numRoom;
    }

    public int getIdMapBlock() {
        return idMapBlock;
    }

    public void setIdMapBlock(int idMapBlock) {
        this.idMapBlock = idMapBlock;
    }
}
