/*
 * Pairs an item definition with a float drop rate, stored as given with no range check.
 */
package com.soltedor.shared.noobfuscation.item;

public class ModelDropAreaItem {
    private ModelItem modelItem;
    /**
     * Any float is accepted.
     */
    private float dropRate;

    public ModelDropAreaItem() {}

    public ModelDropAreaItem(ModelItem modelItem, float dropRate) {
        this.modelItem = modelItem;
        this.dropRate = dropRate;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public void setModelItem(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public float getDropRate() {
        return dropRate;
    }

    public void setDropRate(float dropRate) {
        this.dropRate = dropRate;
    }
}
