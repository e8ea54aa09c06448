/*
 * Holds the data of one character class as a plain mutable record: an id, name and description, a
 * land and region, a departure position on x, y and elevation, four weight fields, a spell list,
 * and eight stats. Each stat is kept as an int base with a float level coefficient and a float
 * boost coefficient. The full constructor copies its arguments into the fields, folds paired
 * physical and magical weights into one attack and one defense weight, and starts an empty spell
 * list. Nothing here computes a stat from its coefficients or checks a value; getters return
 * fields as stored and setters overwrite them.
 */
package com.soltedor.shared.noobfuscation.classcharacter;

import com.soltedor.shared.noobfuscation.spell.ModelSpell;

import java.util.ArrayList;
import java.util.List;

public class ModelClass {

    /**
     * Fields have no access modifier, so any class in this package can read or write them
     * directly, skipping the accessors below.
     */
    int id;
    String name;
    String gdx;
    int idland;
    /**
     * landname is stored on its own next to idland; nothing here checks that the two name the same
     * land, and either can be set without the other.
     */
    String landname;
    int idregion;
    /**
     * The three departure coordinates are separate ints with no range check; the constructor takes
     * them in x, y, elevation order.
     */
    int positiondeparturex;
    int positiondeparturey;
    int positiondepartureelevation;
    String description;
    /**
     * When set by the full constructor, weightattack and weightdefense hold sums of physical and
     * magical parts, while weightindrance and weightheal keep the values passed.
     */
    int weightindrance;
    int weightattack;
    int weightdefense;
    int weightheal;
    /**
     * Each of the eight stats that follow uses the same pattern: an int base, then a float level
     * coefficient, then a float boost coefficient. The constructor takes them in that same order.
     * No formula combining them appears in this class.
     */
    int baseLife;
    float lifeLvlCoeff;
    float lifeBoostCoeff;
    int basePhysicalAttack;
    float physicalAttackLvlCoeff;
    float physicalAttackBoostCoeff;
    int baseMagicalAttack;
    float magicalAttackLvlCoeff;
    float magicalAttackBoostCoeff;
    int basePhysicalDefense;
    float physicalDefenseLvlCoeff;
    float physicalDefenseBoostCoeff;
    int baseMagicalDefense;
    float magicalDefenseLvlCoeff;
    float magicalDefenseBoostCoeff;
    int baseDebuffPower;
    float debuffPowerLvlCoeff;
    float debuffPowerBoostCoeff;
    int baseDebuffDefense;
    float debuffDefenseLvlCoeff;
    float debuffDefenseBoostCoeff;
    int baseBuffPower;
    float buffPowerLvlCoeff;
    float buffPowerBoostCoeff;

    /**
     * Null after the no-argument constructor and an empty ArrayList after the full one, so code
     * reading spells must know which constructor built the object.
     */
    List<ModelSpell> listspell;

    /**
     * Stat accessors are plain field reads and writes with no range checks, so negative or zero
     * bases and coefficients are stored exactly as given.
     */
    public int getBaseLife() {
        return baseLife;
    }

    public void setBaseLife(int baseLife) {
        this.baseLife = baseLife;
    }

    public float getLifeLvlCoeff() {
        return lifeLvlCoeff;
    }

    public void setLifeLvlCoeff(float lifeLvlCoeff) {
        this.lifeLvlCoeff = lifeLvlCoeff;
    }

    public float getLifeBoostCoeff() {
        return lifeBoostCoeff;
    }

    public void setLifeBoostCoeff(float lifeBoostCoeff) {
        this.lifeBoostCoeff = lifeBoostCoeff;
    }

    public float getBuffPowerBoostCoeff() {
        return buffPowerBoostCoeff;
    }

    public void setBuffPowerBoostCoeff(float buffPowerBoostCoeff) {
        this.buffPowerBoostCoeff = buffPowerBoostCoeff;
    }

    public int getBasePhysicalAttack() {
        return basePhysicalAttack;
    }

    public void setBasePhysicalAttack(int basePhysicalAttack) {
        this.basePhysicalAttack = basePhysicalAttack;
    }

    public float getPhysicalAttackLvlCoeff() {
        return physicalAttackLvlCoeff;
    }

    public void setPhysicalAttackLvlCoeff(float physicalAttackLvlCoeff) {
        this.physicalAttackLvlCoeff = physicalAttackLvlCoeff;
    }

    public float getPhysicalAttackBoostCoeff() {
        return physicalAttackBoostCoeff;
    }

    public void setPhysicalAttackBoostCoeff(float physicalAttackBoostCoeff) {
        this.physicalAttackBoostCoeff = physicalAttackBoostCoeff;
    }

    public int getBaseMagicalAttack() {
        return baseMagicalAttack;
    }

    public void setBaseMagicalAttack(int baseMagicalAttack) {
        this.baseMagicalAttack = baseMagicalAttack;
    }

    public float getMagicalAttackLvlCoeff() {
        return magicalAttackLvlCoeff;
    }

    public void setMagicalAttackLvlCoeff(float magicalAttackLvlCoeff) {
        this.magicalAttackLvlCoeff = magicalAttackLvlCoeff;
    }

    public float getMagicalAttackBoostCoeff() {
        return magicalAttackBoostCoeff;
    }

    public void setMagicalAttackBoostCoeff(float magicalAttackBoostCoeff) {
        this.magicalAttackBoostCoeff = magicalAttackBoostCoeff;
    }

    public int getBasePhysicalDefense() {
        return basePhysicalDefense;
    }

    public void setBasePhysicalDefense(int basePhysicalDefense) {
        this.basePhysicalDefense = basePhysicalDefense;
    }

    public float getPhysicalDefenseLvlCoeff() {
        return physicalDefenseLvlCoeff;
    }

    public void setPhysicalDefenseLvlCoeff(float physicalDefenseLvlCoeff) {
        this.physicalDefenseLvlCoeff = physicalDefenseLvlCoeff;
    }

    public float getPhysicalDefenseBoostCoeff() {
        return physicalDefenseBoostCoeff;
    }

    public void setPhysicalDefenseBoostCoeff(float physicalDefenseBoostCoeff) {
        this.physicalDefenseBoostCoeff = physicalDefenseBoostCoeff;
    }

    public int getBaseMagicalDefense() {
        return baseMagicalDefense;
    }

    public void setBaseMagicalDefense(int baseMagicalDefense) {
        this.baseMagicalDefense = baseMagicalDefense;
    }

    public float getMagicalDefenseLvlCoeff() {
        return magicalDefenseLvlCoeff;
    }

    public void setMagicalDefenseLvlCoeff(float magicalDefenseLvlCoeff) {
        this.magicalDefenseLvlCoeff = magicalDefenseLvlCoeff;
    }

    public float getMagicalDefenseBoostCoeff() {
        return magicalDefenseBoostCoeff;
    }

    public void setMagicalDefenseBoostCoeff(float magicalDefenseBoostCoeff) {
        this.magicalDefenseBoostCoeff = magicalDefenseBoostCoeff;
    }

    public int getBaseDebuffPower() {
        return baseDebuffPower;
    }

    public void setBaseDebuffPower(int baseDebuffPower) {
        this.baseDebuffPower = baseDebuffPower;
    }

    public float getDebuffPowerLvlCoeff() {
        return debuffPowerLvlCoeff;
    }

    public void setDebuffPowerLvlCoeff(float debuffPowerLvlCoeff) {
        this.debuffPowerLvlCoeff = debuffPowerLvlCoeff;
    }

    public float getDebuffPowerBoostCoeff() {
        return debuffPowerBoostCoeff;
    }

    public void setDebuffPowerBoostCoeff(float debuffPowerBoostCoeff) {
        this.debuffPowerBoostCoeff = debuffPowerBoostCoeff;
    }

    public int getBaseDebuffDefense() {
        return baseDebuffDefense;
    }

    public void setBaseDebuffDefense(int baseDebuffDefense) {
        this.baseDebuffDefense = baseDebuffDefense;
    }

    public float getDebuffDefenseLvlCoeff() {
        return debuffDefenseLvlCoeff;
    }

    public void setDebuffDefenseLvlCoeff(float debuffDefenseLvlCoeff) {
        this.debuffDefenseLvlCoeff = debuffDefenseLvlCoeff;
    }

    public float getDebuffDefenseBoostCoeff() {
        return debuffDefenseBoostCoeff;
    }

    public void setDebuffDefenseBoostCoeff(float debuffDefenseBoostCoeff) {
        this.debuffDefenseBoostCoeff = debuffDefenseBoostCoeff;
    }

    public int getBaseBuffPower() {
        return baseBuffPower;
    }

    public void setBaseBuffPower(int baseBuffPower) {
        this.baseBuffPower = baseBuffPower;
    }

    public float getBuffPowerLvlCoeff() {
        return buffPowerLvlCoeff;
    }

    public void setBuffPowerLvlCoeff(float buffPowerLvlCoeff) {
        this.buffPowerLvlCoeff = buffPowerLvlCoeff;
    }

    /**
     * Leaves every number at zero and every String and listspell null; a caller using this form
     * must call setListspell before adding spells through getListspell.
     */
    public ModelClass() {
    }

    /**
     * Takes 41 positional arguments, and many neighbours share a type, such as the int weights and
     * the float coefficients. Swapping two of them still compiles and stores the values in the
     * wrong fields, so keep call sites in this exact order.
     */
    public ModelClass(int id, String name, String gdx, int idland, String landname, int idregion, int positiondeparturex, int positiondeparturey, int positiondepartureelevation, String description, int weightindrance, int weightresistanceindrance, int weightattackphysical, int weightattackmagic, int weightdefensephysical, int weightdefensemagic, int weightheal, int baseLife, float lifeLvlCoeff, float lifeBoostCoeff, int basePhysicalAttack, float physicalAttackLvlCoeff, float physicalAttackBoostCoeff, int baseMagicalAttack, float magicalAttackLvlCoeff, float magicalAttackBoostCoeff, int basePhysicalDefense, float physicalDefenseLvlCoeff, float physicalDefenseBoostCoeff, int baseMagicalDefense, float magicalDefenseLvlCoeff, float magicalDefenseBoostCoeff, int baseDebuffPower, float debuffPowerLvlCoeff, float debuffPowerBoostCoeff, int baseDebuffDefense, float debuffDefenseLvlCoeff, float debuffDefenseBoostCoeff, int baseBuffPower, float buffPowerLvlCoeff, float buffPowerBoostCoeff) {
        this.id = id;
        this.name = name;
        this.gdx = gdx;
        this.idland = idland;
        this.landname = landname;
        this.idregion = idregion;
        this.positiondeparturex = positiondeparturex;
        this.positiondeparturey = positiondeparturey;
        this.positiondepartureelevation = positiondepartureelevation;
        this.description = description;
        this.weightindrance = weightindrance;
        // The class has one attack and one defense weight, over both kinds.
        this.weightattack = weightattackphysical + weightattackmagic;
        // Example: physical 3 and magic 2 give weightdefense 5. The parts are not kept, so they
        // cannot be read back separately. Plain int addition wraps to a negative number if the sum
        // passes Integer.MAX_VALUE.
        this.weightdefense = weightdefensephysical + weightdefensemagic;
        this.weightheal = weightheal;
        this.baseLife = baseLife;
        this.lifeLvlCoeff = lifeLvlCoeff;
        this.lifeBoostCoeff = lifeBoostCoeff;
        this.basePhysicalAttack = basePhysicalAttack;
        this.physicalAttackLvlCoeff = physicalAttackLvlCoeff;
        this.physicalAttackBoostCoeff = physicalAttackBoostCoeff;
        this.baseMagicalAttack = baseMagicalAttack;
        this.magicalAttackLvlCoeff = magicalAttackLvlCoeff;
        this.magicalAttackBoostCoeff = magicalAttackBoostCoeff;
        this.basePhysicalDefense = basePhysicalDefense;
        this.physicalDefenseLvlCoeff = physicalDefenseLvlCoeff;
        this.physicalDefenseBoostCoeff = physicalDefenseBoostCoeff;
        this.baseMagicalDefense = baseMagicalDefense;
        this.magicalDefenseLvlCoeff = magicalDefenseLvlCoeff;
        this.magicalDefenseBoostCoeff = magicalDefenseBoostCoeff;
        this.baseDebuffPower = baseDebuffPower;
        this.debuffPowerLvlCoeff = debuffPowerLvlCoeff;
        this.debuffPowerBoostCoeff = debuffPowerBoostCoeff;
        this.baseDebuffDefense = baseDebuffDefense;
        this.debuffDefenseLvlCoeff = debuffDefenseLvlCoeff;
        this.debuffDefenseBoostCoeff = debuffDefenseBoostCoeff;
        this.baseBuffPower = baseBuffPower;
        this.buffPowerLvlCoeff = buffPowerLvlCoeff;
        this.buffPowerBoostCoeff = buffPowerBoostCoeff;
        // A fresh list for each instance, so spells added to one object built this way never
        // appear in another.
        listspell = new ArrayList<ModelSpell>();
    }


    public int getId() {
        return id;
    }

    /**
     * Changing the id touches no other field, so the spell list and all stats stay attached to the
     * object under its new id.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Null and empty names are accepted; the same holds for every String field here.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIdland() {
        return idland;
    }

    public void setIdland(int idland) {
        this.idland = idland;
    }

    public int getIdregion() {
        return idregion;
    }

    public void setIdregion(int idregion) {
        this.idregion = idregion;
    }

    public int getPositiondeparturex() {
        return positiondeparturex;
    }

    public void setPositiondeparturex(int positiondeparturex) {
        this.positiondeparturex = positiondeparturex;
    }

    public int getPositiondeparturey() {
        return positiondeparturey;
    }

    public void setPositiondeparturey(int positiondeparturey) {
        this.positiondeparturey = positiondeparturey;
    }

    /**
     * Unlike the other position accessors, these use camel case, so bean-style property names
     * differ: positionDepartureElevation versus positiondeparturex and positiondeparturey.
     */
    public int getPositionDepartureElevation() {
        return positiondepartureelevation;
    }

    public void setPositionDepartureElevation(int positiondepartureelevation) {
        this.positiondepartureelevation = positiondepartureelevation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWeightindrance() {
        return weightindrance;
    }

    public void setWeightindrance(int weightindrance) {
        this.weightindrance = weightindrance;
    }

    public int getWeightattack() {
        return weightattack;
    }

    /**
     * Overwrites the summed value directly; no physical or magical part is recomputed or stored,
     * so the value need not equal any earlier sum.
     */
    public void setWeightattack(int weightattack) {
        this.weightattack = weightattack;
    }

    public int getWeightdefense() {
        return weightdefense;
    }

    /**
     * Like setWeightattack, this replaces the constructor's sum outright with whatever single
     * value is passed.
     */
    public void setWeightdefense(int weightdefense) {
        this.weightdefense = weightdefense;
    }

    public int getWeightheal() {
        return weightheal;
    }

    public void setWeightheal(int weightheal) {
        this.weightheal = weightheal;
    }

    /**
     * Returns the internal list itself, not a copy, so adding to or removing from it changes this
     * object's spells. It returns null if the no-argument constructor was used and no list has
     * been set since.
     */
    public List<ModelSpell> getListspell() {
        return listspell;
    }

    /**
     * Stores the given reference, so later changes the caller makes to that list show up here.
     * Passing null makes getListspell return null.
     */
    public void setListspell(List<ModelSpell> listspell) {
        this.listspell = listspell;
    }

    public String getGdx() {
        return gdx;
    }

    /**
     * gdx is held as a String this class never reads, parses or checks.
     */
    public void setGdx(String gdx) {
        this.gdx = gdx;
    }

    public String getLandname() {
        return landname;
    }

    /**
     * Changes only the stored name; idland keeps its value, so callers that move a class to
     * another land must set both.
     */
    public void setLandname(String landname) {
        this.landname = landname;
    }
}
