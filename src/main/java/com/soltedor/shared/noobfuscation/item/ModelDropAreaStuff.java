/*
 * Pairs an equipment definition with a float drop rate; both fields are mutable and unvalidated,
 * and the no-arg constructor leaves the stuff null and the rate zero.
 */
package com.soltedor.shared.noobfuscation.item;

public class ModelDropAreaStuff {

    private ModelItemStuff modelItemStuff;
    private float dropRate;

    public ModelDropAreaStuff() {}

    public ModelDropAreaStuff(ModelItemStuff modelItemStuff, float dropRate) {
        this.modelItemStuff = modelItemStuff;
        this.dropRate = dropRate;
    }

    public ModelItemStuff getModelItemStuff() {
        return modelItemStuff;
    }

    public void setModelItemStuff(ModelItemStuff modelItemStuff) {
        this.modelItemStuff = modelItemStuff;
    }

    public float getDropRate() {
        return dropRate;
    }

    public void setDropRate(float dropRate) {
        this.dropRate = dropRate;
    }
}
