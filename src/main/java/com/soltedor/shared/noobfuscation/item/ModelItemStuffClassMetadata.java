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

    public ModelItemStuffClassMetadata(int id, int idClass, int sexe, Mode mode,
                                       float offsetX, float offsetY, float offsetZ,
                                       float rotX, float rotY, float rotZ, String rotationOrder,
                                       float scaleX, float scaleY, float scaleZ) {
        this.id = id;
        this.idClass = idClass;
        this.sexe = sexe;
        this.mode = mode;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
        this.rotationOrder = rotationOrder;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleZ = scaleZ;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdClass() {
        return idClass;
    }

    public void setIdClass(int idClass) {
        this.idClass = idClass;
    }

    public int getSexe() {
        return sexe;
    }

    public void setSexe(int sexe) {
        this.sexe = sexe;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getOffsetZ() {
        return offsetZ;
    }

    public void setOffsetZ(float offsetZ) {
        this.offsetZ = offsetZ;
    }

    public float getRotX() {
        return rotX;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotZ(float rotZ) {
        this.rotZ = rotZ;
    }

    public String getRotationOrder() {
        return rotationOrder;
    }

    public void setRotationOrder(String rotationOrder) {
        this.rotationOrder = rotationOrder;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    public void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
    }
}
