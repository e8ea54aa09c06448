/*
 * Holds one zone of the map: its id, a translatable name, the mobs that can appear in it, its
 * music grouped by moment, and four bounds for generating mob groups per map block. The
 * two-argument constructor passes every bound as 0 to the full constructor. The no-argument
 * constructor leaves the mob list and music map null until their setters are called. Nothing
 * checks that a minimum stays at or below its maximum.
 */
package com.soltedor.shared.noobfuscation.mapblock;

import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelArea {
    private int id;         // id de la zone
    private String name;          // nom de la zone
    private List<ModelMob> modelMobList;    // liste des mob
    private Map<ModelMusic.MomentMusic, List<ModelMusic>> momentMusicListMap;     // liste des listes de musiques

    // information mob group generation en fonction de la map
    private int mobGroupMinSize;
    private int mobGroupMaxSize;
    private int minGroupByMapBlock;
    private int maxGroupByMapBlock;


    public ModelArea(){

    }

    public ModelArea(int id, String name){
        this(id, name, 0, 0, 0, 0);
    }

    public ModelArea(int id, String name, int mobGroupMinSize, int mobGroupMaxSize, int minGroupByMapBlock, int maxGroupByMapBlock){
        this.id = id;
        this.name = name;
        // Both collections start empty and mutable, so callers fill them through the getters.
        this.modelMobList = new ArrayList<>();
        this.momentMusicListMap = new HashMap<>();
        this.mobGroupMinSize = mobGroupMinSize;
        this.mobGroupMaxSize = mobGroupMaxSize;
        this.minGroupByMapBlock = minGroupByMapBlock;
        this.maxGroupByMapBlock = maxGroupByMapBlock;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the translation of the stored name, not the stored string itself, so passing this
     * result back to setName would store translated text in place of the original.
     */
    public String getName() {
        return LanguageManager.getTranslation(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, so changes made by the caller change this area.
     */
    public List<ModelMob> getModelMobList() {
        return modelMobList;
    }

    public void setModelMobList(List<ModelMob> modelMobList) {
        this.modelMobList = modelMobList;
    }

    public int getMobGroupMinSize() {
        return mobGroupMinSize;
    }

    public void setMobGroupMinSize(int mobGroupMinSize) {
        this.mobGroupMinSize = mobGroupMinSize;
    }

    public int getMobGroupMaxSize() {
        return mobGroupMaxSize;
    }

    public void setMobGroupMaxSize(int mobGroupMaxSize) {
        this.mobGroupMaxSize = mobGroupMaxSize;
    }

    public int getMinGroupByMapBlock() {
        return minGroupByMapBlock;
    }

    public void setMinGroupByMapBlock(int minGroupByMapBlock) {
        this.minGroupByMapBlock = minGroupByMapBlock;
    }

    public int getMaxGroupByMapBlock() {
        return maxGroupByMapBlock;
    }

    public void setMaxGroupByMapBlock(int maxGroupByMapBlock) {
        this.maxGroupByMapBlock = maxGroupByMapBlock;
    }

    /**
     * Returns the live map; a moment with no entry gives null from get, not an empty list.
     */
    public Map<ModelMusic.MomentMusic, List<ModelMusic>> getMomentMusicListMap() {
        return momentMusicListMap;
    }

    public void setMomentMusicListMap(Map<ModelMusic.MomentMusic, List<ModelMusic>> momentMusicListMap) {
        this.momentMusicListMap = momentMusicListMap;
    }
}
