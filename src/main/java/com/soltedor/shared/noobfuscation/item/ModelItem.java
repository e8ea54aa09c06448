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

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
