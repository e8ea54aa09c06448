/*
 * Describes one effect of a spell unit: which Effect it applies, a string value, which targets it
 * concerns, turn counts for duration and delay, stacking limits, the ModelSpell effect category
 * and a passive flag. Effect, target and category cross the API as constant names, converted with
 * valueOf on the way in and name or toString on the way out. Besides this definition, an instance
 * carries per-use state: isDelayed, computed once from nbtourdelay; an isTriggered flag changed by
 * setIsTriggered and resetIsTriggered; and untyped launcher and target references. The copy
 * constructor duplicates only the definition, so each copy starts with its own unset state.
 */
package com.soltedor.shared.noobfuscation.spell;

import java.util.List;

public class ModelSpellUnitEffect {
    List<ModelSpellCondition> listSpellConditions;
    int id;
    Effect effect;
    String value;
    TargetConcernedEnum targetconcerned;
    int nbtourduration;
    int nbtourdelay;
    int nbcumulatedmax;
    int nbcumulatedbyturnmax;
    ModelSpell.TypeEffectEnum type;
    boolean ispassive;
    /**
     * Only the two constructors that take arguments compute this, as nbtourdelay greater than
     * zero. setNbtourdelay does not update it, and the no-argument constructor leaves it false.
     */
    private boolean isDelayed;

    /**
     * hasDirectDamageOrHealEffect in ModelSpellUnit checks three of these constants by name, so
     * renaming inflict_physical_damage, inflict_magical_damage or heal changes what that method
     * detects.
     */
    public static enum Effect
    {
        inflict_physical_damage, // Inflige des dégâts physiques
        modify_pm,  // Modifie les PM du joueur / monstre affecté
        teleport_launcher,
        heal, // Modifie la vie du joueur / monstre affecté
        modify_mana, // Modifie la barre d'énergie du joueur / monstre affecté
        update_physicalattack,
        update_magicalattack,
        update_physicaldefense,
        update_magicaldefense,
        push_target,
        teleport_launcher_to_cac,
        inflict_magical_damage, // Inflige des dégâts magiques au joueur / monstre affecté
        attract_target,
        update_buffpower,
        invocation,
        transformation,
    }

    public static enum TargetConcernedEnum { allmob,  allmobally, allpersoally, allally , everyone , allennemy, allmobennemy,  allpersoennemy, allperso , myself , alltargeted , mobtargeted , allytargeted , ennemytargeted , persotargeted};


    public ModelSpellUnitEffect() {
    }

    /**
     * Values are copied through the string getters and converted back with valueOf, so the source
     * must have effect, targetconcerned and type set or a NullPointerException is thrown.
     * listSpellConditions, launcher and target are not copied, and isTriggered starts false, so
     * the copy tracks its own trigger state.
     */
    public ModelSpellUnitEffect(ModelSpellUnitEffect modelSpellUnitEffect) {
        this.id = modelSpellUnitEffect.getId();
        this.effect = Effect.valueOf(modelSpellUnitEffect.getEffect());
        this.value = modelSpellUnitEffect.getValue();
        this.targetconcerned = TargetConcernedEnum.valueOf(modelSpellUnitEffect.getTargetconcerned());
        this.nbtourduration = modelSpellUnitEffect.getNbtourduration();
        this.nbtourdelay = modelSpellUnitEffect.getNbtourdelay();
        this.nbcumulatedmax = modelSpellUnitEffect.getNbcumulatedmax();
        this.nbcumulatedbyturnmax = modelSpellUnitEffect.getNbcumulatedbyturnmax();
        this.type = ModelSpell.TypeEffectEnum.valueOf(modelSpellUnitEffect.getType());
        this.ispassive = modelSpellUnitEffect.isIspassive();

        isDelayed = (this.nbtourdelay > 0);
    }

    /**
     * Starts false and changes only through setIsTriggered and resetIsTriggered, neither of which
     * touches isDelayed.
     */
    private boolean isTriggered = false;

    public boolean getIsDelayed()
    {
        return isDelayed;
    }

    public boolean getIsTriggered()
    {
        return isTriggered;
    }

    public void setIsTriggered()
    {
        isTriggered = true;
    }

    public void resetIsTriggered()
    {
        isTriggered = false;
    }

    /**
     * Takes the enums directly, so no name conversion can fail here. A null enum argument is
     * stored as is and fails later, when its getter calls name or toString.
     */
    public ModelSpellUnitEffect(int id, Effect effect, String value, TargetConcernedEnum targetconcerned, int nbtourduration, int nbtourdelay, int nbcumulatedmax, int nbcumulatedbyturnmax,ModelSpell.TypeEffectEnum type, boolean ispassive) {
        this.id = id;
        this.effect = effect;
        this.value = value;
        this.targetconcerned = targetconcerned;
        this.nbtourduration = nbtourduration;
        this.nbtourdelay = nbtourdelay;
        this.nbcumulatedmax = nbcumulatedmax;
        this.nbcumulatedbyturnmax = nbcumulatedbyturnmax;
        this.type = type;
        this.ispassive = ispassive;

        isDelayed = (this.nbtourdelay > 0);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEffect() {
        return effect.name();
    }

    public void setEffect(String effect) {
        this.effect = Effect.valueOf(effect);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTargetconcerned() {
        return targetconcerned.toString();
    }

    public void setTargetconcerned(String targetconcerned) {
        this.targetconcerned = TargetConcernedEnum.valueOf(targetconcerned);
    }

    public int getNbtourduration() {
        return nbtourduration;
    }

    public void setNbtourduration(int nbtourduration) {
        this.nbtourduration = nbtourduration;
    }

    public int getNbtourdelay() {
        return nbtourdelay;
    }

    public void setNbtourdelay(int nbtourdelay) {
        this.nbtourdelay = nbtourdelay;
    }

    public int getNbcumulatedmax() {
        return nbcumulatedmax;
    }

    public void setNbcumulatedmax(int nbcumulatedmax) {
        this.nbcumulatedmax = nbcumulatedmax;
    }

    public int getNbcumulatedbyturnmax() {
        return nbcumulatedbyturnmax;
    }

    public void setNbcumulatedbyturnmax(int nbcumulatedbyturnmax) {
        this.nbcumulatedbyturnmax = nbcumulatedbyturnmax;
    }

    public String getType() {
        return type.name();
    }

    public void setType(String type) {
        this.type = ModelSpell.TypeEffectEnum.valueOf(type);
    }

    public boolean isIspassive() {
        return ispassive;
    }

    public void setIspassive(boolean ispassive) {
        this.ispassive = ispassive;

    }

    /**
     * Stored as Object with no type check, so callers must cast it back to whatever type they
     * stored.
     */
    private Object launcher = null;
    public void setLauncher(Object launcher)
    {
        this.launcher = launcher;
    }

    public Object getLauncher() { return launcher;}

    private Object target = null;
    public void setTarget(Object target)
    {
        this.target = target;
    }

    public Object getTarget() { return this.target;}
}
