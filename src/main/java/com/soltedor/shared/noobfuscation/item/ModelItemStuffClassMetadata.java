package com.soltedor.shared.noobfuscation.item;

/**
 * How a stuff's 3D model is placed on a character of one class and sexe, in one mode: an offset,
 * rotations in degrees applied in the order of the letters of rotationOrder (e.g. "xyz"), and a
 * scale. Read by libGDX Json as elements of ModelItemStuff.metadataList: the field names are the
 * JSON keys. A missing scale stays 1 and a missing offset or rotation stays 0.
 */
public class ModelItemStuffClassMetadata {

    /**
     * Battle metadata is optional: a stuff without it uses the exploration one in battle too.
     */
    public enum Mode {
        battle, exploration
    }

    private int id;
    private int idClass;
    private int sexe;
    private Mode mode;
    private float offsetX;
    private float offsetY;
    private float offsetZ;
    private float rotX;
    private float rotY;
    private float rotZ;
    private String rotationOrder;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float scaleZ = 1f;

    /**
     * For Json: no rotation, no offset, scale 1, mode null.
     */
    public ModelItemStuffClassMetadata() {}

    public int getIdClass() {
        return idClass;
    }

    public int getSexe() {
        return sexe;
    }

    public Mode getMode() {
        return mode;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getOffsetZ() {
        return offsetZ;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public String getRotationOrder() {
        return rotationOrder;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

}
