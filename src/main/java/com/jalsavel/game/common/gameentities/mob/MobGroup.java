/*
 * Abstract base for a group of mobs standing on a grid position with an elevation. Subclasses
 * supply move for a clicked cell and change the position through the protected setters. mobList
 * and lvlList are parallel: the level at index i belongs to the mob at index i.
 */
package com.jalsavel.game.common.gameentities.mob;

import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;

import java.util.LinkedList;
import java.util.List;

public abstract class MobGroup {
    /**
     * Shared by all groups: each constructor takes the current value and then increments it, so
     * ids start at 1.
     */
    private static int mobGroupId = 1;
    private int id;
    private List<ModelMob> mobList;
    private List<Integer> lvlList;
    private int x;
    private int y;
    private int elevation;

    public MobGroup(int x, int y, int elevation) {
        id = mobGroupId;
        ++mobGroupId;
        mobList = new LinkedList<ModelMob>();
        lvlList = new LinkedList<Integer>();
        this.x = x;
        this.y = y;
        this.elevation = elevation;
    }

    public int getId() {
        return id;
    }

    /**
     * Overrides the counter-assigned id without changing the counter.
     */
    protected void setId(int id) {
        this.id = id;
    }

    /**
     * Appends to both lists together to keep the pairing of mob and level.
     */
    public void addMob(ModelMob mob, int lvlMob) {
        mobList.add(mob);
        lvlList.add(lvlMob);
    }

    public List<ModelMob> getMobList() {
        return mobList;
    }

    public List<Integer> getLvlList() {
        return lvlList;
    }

    /**
     * Replaces both lists at once; size() counts only mobList, so the two lists must have equal
     * length to stay paired.
     */
    protected void setMobList(List<ModelMob> mobList, List<Integer> lvlList) {
        this.mobList = mobList;
        this.lvlList = lvlList;
    }

    public int size() {
        return mobList.size();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getElevation() {
        return elevation;
    }

    public abstract void move(ClickedCell clickedCell);

    protected void setX(int x) {
        this.x = x;
    }

    protected void setY(int y) {
        this.y = y;
    }

    protected void setElevation(int elevation) {
        this.elevation = elevation;
    }
}
