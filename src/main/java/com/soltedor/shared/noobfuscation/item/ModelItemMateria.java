package com.soltedor.shared.noobfuscation.item;

/**
 * Definition of a materia, an item that can be set in a stuff's socket slots. Json bean like
 * ModelItem: the field names are the JSON keys. Name and description are translation keys.
 */
public class ModelItemMateria extends ModelItemAbstract {
    private int id;
    private String name;
    private String description;
    private String icon;
    private int lvl;

    /**
     * For Json: leaves every field at its default (0 or null).
     */
    public ModelItemMateria() {}

    public ModelItemMateria(int id, String name, String description, String icon, int lvl) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.lvl = lvl;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }
}
