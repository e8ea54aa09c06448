/*
 * Describes one equipment definition: identity and text, slot type, level, socket count, ten
 * integer stat bonuses, 3D asset and texture references, hand usage, compatible class ids and
 * per-class metadata. All fields go through plain getters and setters with no checks. The full
 * constructor creates the three collections empty, while the no-arg constructor leaves them null
 * until they are set. metadataList and the nested metadata map are separate fields and nothing
 * here keeps them in step.
 */
package com.soltedor.shared.noobfuscation.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A stuff is an equipment, i.e an item that can be worn.
 */
public class ModelItemStuff extends ModelItemAbstract {
    private int id;
    private String name;
    private String description;
    /**
     * Null unless set through the full constructor or setType.
     */
    private TypeStuff type;
    private String icon;
    private int lvl;
    //Indicate the number of sockets slot that a stuff have.
    private int slotNumber;
    //All the stats that a stuff can increase
    private int mana;
    private int life;
    private int pm;
    private int physicalAttack;
    private int physicalDefense;
    private int magicalAttack;
    private int magicalDefense;
    private int debuffPower;
    private int debuffResistance;
    private int buffPower;
    //Asset3D is the 3D model associated to the item.
    private String asset3D;
    //Texture3D is the 3D model's texture.
    private String texture3D;
    //WearableHand indicates whether the item is worn in one hand or two hand.
    private WearableHand handWearable;
    //Indicate the list of class's ID that is compatible with the item.
    private List<Integer> classList;
    //Indicate the list of metadata of the item.
    private List<ModelItemStuffClassMetadata> metadataList;
    //Many class can have lots of different builds. For each class and build, the item can affect stats
    //differently, so this structure maps class -> build -> mode to the matching metadata.
    private Map<Integer, Map<Integer, Map<ModelItemStuffClassMetadata.Mode, ModelItemStuffClassMetadata>>> modelItemStuffClassMetadataMap;

    /**
     * ring1 and ring2 are separate constants, so two rings count as distinct types; Enum.valueOf
     * needs these exact lowercase names when parsing text.
     */
    public enum TypeStuff {
        hat, necklace, ring1, ring2, cape, boot, armor, glove, belt, shield, weapon
    }

    /**
     * Also lowercase, so text must match these spellings exactly to parse with valueOf.
     */
    public enum WearableHand {
        onehand, doublehand
    }

    /**
     * Leaves every reference field null, including the three collections, so a caller must set
     * them before adding class ids or metadata.
     */
    public ModelItemStuff() {}

    /**
     * The ten stat parameters from mana to buffPower are all int and follow the field order, so a
     * swapped pair still compiles and silently mixes up two stats.
     */
    public ModelItemStuff(int id, String name, String description, TypeStuff type, String icon,
                          int lvl, int slotNumber, int mana, int life, int pm, int physicalAttack,
                          int physicalDefense, int magicalAttack, int magicalDefense, int debuffPower,
                          int debuffResistance, int buffPower, String asset3D, String texture3D,
                          WearableHand handWearable) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.icon = icon;
        this.lvl = lvl;
        this.slotNumber = slotNumber;
        this.mana = mana;
        this.life = life;
        this.pm = pm;
        this.physicalAttack = physicalAttack;
        this.physicalDefense = physicalDefense;
        this.magicalAttack = magicalAttack;
        this.magicalDefense = magicalDefense;
        this.debuffPower = debuffPower;
        this.debuffResistance = debuffResistance;
        this.buffPower = buffPower;
        this.asset3D = asset3D;
        this.texture3D = texture3D;
        this.handWearable = handWearable;
        // Class ids go in an ArrayList, metadata in a LinkedList and the nested map in a HashMap,
        // all starting empty.
        this.classList = new ArrayList<>();
        this.modelItemStuffClassMetadataMap = new HashMap<>();
        this.metadataList = new LinkedList<>();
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

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMana() {
        return mana;
    }

    public void setMana(int mana) {
        this.mana = mana;
    }

    public int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public int getPhysicalAttack() {
        return physicalAttack;
    }

    public void setPhysicalAttack(int physicalAttack) {
        this.physicalAttack = physicalAttack;
    }

    public int getPhysicalDefense() {
        return physicalDefense;
    }

    public void setPhysicalDefense(int physicalDefense) {
        this.physicalDefense = physicalDefense;
    }

    public int getMagicalAttack() {
        return magicalAttack;
    }

    public void setMagicalAttack(int magicalAttack) {
        this.magicalAttack = magicalAttack;
    }

    public int getMagicalDefense() {
        return magicalDefense;
    }

    public void setMagicalDefense(int magicalDefense) {
        this.magicalDefense = magicalDefense;
    }

    public int getDebuffPower() {
        return debuffPower;
    }

    public void setDebuffPower(int debuffPower) {
        this.debuffPower = debuffPower;
    }

    public int getDebuffResistance() {
        return debuffResistance;
    }

    public void setDebuffResistance(int debuffResistance) {
        this.debuffResistance = debuffResistance;
    }

    public int getBuffPower() {
        return buffPower;
    }

    public void setBuffPower(int buffPower) {
        this.buffPower = buffPower;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TypeStuff getType() {
        return type;
    }

    public void setType(TypeStuff type) {
        this.type = type;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public String getAsset3D() {
        return asset3D;
    }

    public void setAsset3D(String asset3D) {
        this.asset3D = asset3D;
    }

    public String getTexture3D() {
        return texture3D;
    }

    public void setTexture3D(String texture3D) {
        this.texture3D = texture3D;
    }

    public WearableHand getHandWearable() {
        return handWearable;
    }

    public void setHandWearable(WearableHand handWearable) {
        this.handWearable = handWearable;
    }

    /**
     * Returns the stored list itself, so adding to it changes this item directly.
     */
    public List<Integer> getClassList() {
        return classList;
    }

    /**
     * Keeps the given reference as is, null included.
     */
    public void setClassList(List<Integer> classList) {
        this.classList = classList;
    }

    /**
     * Returns the live outer map; inner maps added by callers become part of this item's state.
     */
    public Map<Integer, Map<Integer, Map<ModelItemStuffClassMetadata.Mode, ModelItemStuffClassMetadata>>> getModelItemStuffClassMetadataMap() {
        return modelItemStuffClassMetadataMap;
    }

    public void setModelItemStuffClassMetadataMap(
            Map<Integer, Map<Integer, Map<ModelItemStuffClassMetadata.Mode, ModelItemStuffClassMetadata>>> modelItemStuffClassMetadataMap) {
        // Replacing the map does not touch metadataList.
        this.modelItemStuffClassMetadataMap = modelItemStuffClassMetadataMap;
    }

    /**
     * Stores the reference without rebuilding the nested map from it.
     */
    public void setMetadataList(List<ModelItemStuffClassMetadata> metadataList) {
        this.metadataList = metadataList;
    }

    /**
     * Returns the stored list, null after the no-arg constructor unless set.
     */
    public List<ModelItemStuffClassMetadata> getMetadataList() {
        return metadataList;
    }
}
