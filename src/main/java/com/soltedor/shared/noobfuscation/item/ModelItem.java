package com.soltedor.shared.noobfuscation.item;

/**
 * Definition of a plain item (not wearable), such as a resource or a quest object. Read by
 * libGDX Json from output/items.json: the field names are the JSON keys. Name and description
 * are translation keys, and the icon is the file name under assets/item/item/icon/ without
 * ".png".
 */
public class ModelItem extends ModelItemAbstract {
    private int id;
    private String name;
    private String description;
    private String icon;
    private int lvl;

    /**
     * For Json: leaves every field at its default (0 or null).
     */
    public ModelItem() {}

    public ModelItem(int id, String name, String description, String icon, int lvl) {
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
