/*
 * Pairs a materia definition with a float drop rate; both are mutable through setters and nothing
 * checks the rate's range or that the materia is non-null.
 */
package com.soltedor.shared.noobfuscation.item;

public class ModelDropAreaMateria {

    private ModelItemMateria modelItemMateria;
    /**
     * No bounds are enforced here.
     */
    private float dropRate;

    public ModelDropAreaMateria() {}

    public ModelDropAreaMateria(ModelItemMateria modelItemMateria, float dropRate) {
        this.modelItemMateria = modelItemMateria;
        this.dropRate = dropRate;
    }

    public ModelItemMateria getModelItemMateria() {
        return modelItemMateria;
    }

    public void setModelItemMateria(ModelItemMateria modelItemMateria) {
        this.modelItemMateria = modelItemMateria;
    }

    public float getDropRate() {
        return dropRate;
    }

    public void setDropRate(float dropRate) {
        this.dropRate = dropRate;
    }
}
