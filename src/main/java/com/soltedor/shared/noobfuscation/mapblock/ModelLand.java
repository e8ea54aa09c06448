/*
 * Groups regions under one land with an id and a name that getName returns translated. Only the
 * two-argument constructor creates the region list, so after the no-argument constructor
 * setListRegions must supply one before addRegion is used.
 */
package com.soltedor.shared.noobfuscation.mapblock;

import com.jalsavel.game.client.lang.LanguageManager;

import java.util.ArrayList;
import java.util.List;

public class ModelLand {
    private int id;
    private String name;
    private List<ModelRegion> listRegions;

    public ModelLand(){

    }

    public ModelLand(int id, String name){
        this.id = id;
        this.name = name;
        this.listRegions = new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() { return LanguageManager.getTranslation(name); }

    public void setName(String name) {
        this.name = name;
    }

    public void addRegion(ModelRegion modelRegion){
        listRegions.add(modelRegion);
    }

    public void setListRegions(List<ModelRegion> listRegions) {
        this.listRegions = listRegions;
    }

    public List<ModelRegion> getListRegions() {
        return listRegions;
    }
}
