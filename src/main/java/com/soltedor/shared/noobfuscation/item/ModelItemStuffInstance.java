package com.soltedor.shared.noobfuscation.item;

/**
 * An 'instance' of a stuff describes a specific copy of a stuff, with its own ID and quality.
 */
public class ModelItemStuffInstance extends ModelItemInstanceAbstract {
    //The definition of the item.
    private ModelItemStuff modelItemStuff;
    //ID of this instance.
    private long idInstance;
    //Quality of the item / equipment.
    private int quality;

    /**
     * idInstance tells apart copies sharing one ModelItemStuff definition. Quality is stored as
     * given, with no range check.
     */
    public ModelItemStuffInstance(ModelItemStuff modelItemStuff, long idInstance, int quality) {
        this.modelItemStuff = modelItemStuff;
        this.idInstance = idInstance;
        this.quality = quality;
    }

    /**
     * Returns the shared definition, so edits through it affect every instance built from the same
     * ModelItemStuff.
     */
    public ModelItemStuff getModelItemStuff() {
        return modelItemStuff;
    }

    public void setModelItemStuff(ModelItemStuff modelItemStuff) {
        this.modelItemStuff = modelItemStuff;
    }

    public long getIdInstance() {
        return idInstance;
    }

    public void setIdInstance(int idInstance) {
        this.idInstance = idInstance;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
