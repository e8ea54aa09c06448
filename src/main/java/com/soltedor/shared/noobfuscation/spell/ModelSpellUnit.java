/*
 * Describes one level entry of a spell: the numbers lvl, lvlmin, weight and launchCost, plus lists
 * of conditions, effects and four kinds of animation data. Both constructors create every list
 * empty, so callers can add to them at once. Each setter replaces a list with whatever reference
 * is passed. The getters return the live lists, so changes made through them alter this object.
 * ModelSpellUnitActive and ModelSpellUnitPassive extend this class, and
 * hasDirectDamageOrHealEffect scans the effect list to tell whether any damage or heal applies at
 * once.
 */
package com.soltedor.shared.noobfuscation.spell;

import com.soltedor.shared.noobfuscation.spell.anim.ModelSpellUnitAnim;
import com.soltedor.shared.noobfuscation.spell.anim.ModelSpellUnitAnimSound;
import com.soltedor.shared.noobfuscation.spell.anim.ModelSpellUnitAnimSource;
import com.soltedor.shared.noobfuscation.spell.anim.ModelSpellUnitAnimTarget;

import java.util.LinkedList;
import java.util.List;

public class ModelSpellUnit {
    int id;
    int lvl;
    int lvlmin;
    int weight;
    List<ModelSpellCondition> listSpellConditions;
    List<ModelSpellUnitEffect> listSpellEffects;
    /**
     * Unlike the other fields this one is private, so subclasses can reach it only through
     * getLaunchCost and setLaunchCost.
     */
    private int launchCost;
    List<ModelSpellUnitAnim> listSpellUnitAnim;
    List<ModelSpellUnitAnimSound> listSpellUnitAnimSound;
    List<ModelSpellUnitAnimSource> listSpellUnitAnimSource;
    List<ModelSpellUnitAnimTarget> listSpellUnitAnimTarget;

    /**
     * The no-argument ModelSpellUnitActive constructor runs this one through its implicit super
     * call, so those instances also start with empty lists rather than null.
     */
    public ModelSpellUnit() {
        listSpellConditions = new LinkedList<ModelSpellCondition>();
        listSpellEffects = new LinkedList<ModelSpellUnitEffect>();
        listSpellUnitAnim = new LinkedList<ModelSpellUnitAnim>();
        listSpellUnitAnimSound = new LinkedList<ModelSpellUnitAnimSound>();
        listSpellUnitAnimSource = new LinkedList<ModelSpellUnitAnimSource>();
        listSpellUnitAnimTarget = new LinkedList<ModelSpellUnitAnimTarget>();
    }

    public ModelSpellUnit(int id, int lvl, int lvlmin, int weight, int launchCost) {
        this.id = id;
        this.lvl = lvl;
        this.lvlmin = lvlmin;
        this.weight = weight;
        this.launchCost = launchCost;

        listSpellConditions = new LinkedList<ModelSpellCondition>();
        listSpellEffects = new LinkedList<ModelSpellUnitEffect>();
        listSpellUnitAnim = new LinkedList<ModelSpellUnitAnim>();
        listSpellUnitAnimSound = new LinkedList<ModelSpellUnitAnimSound>();
        listSpellUnitAnimSource = new LinkedList<ModelSpellUnitAnimSource>();
        listSpellUnitAnimTarget = new LinkedList<ModelSpellUnitAnimTarget>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public int getLvlmin() {
        return lvlmin;
    }

    public void setLvlmin(int lvlmin) {
        this.lvlmin = lvlmin;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public List<ModelSpellCondition> getListSpellConditions() {
        return listSpellConditions;
    }

    public void setListSpellConditions(List<ModelSpellCondition> listSpellConditions) {
        this.listSpellConditions = listSpellConditions;
    }

    public List<ModelSpellUnitEffect> getListSpellEffects() {
        return listSpellEffects;
    }

    public void setListSpellEffects(List<ModelSpellUnitEffect> listSpellEffects) {
        this.listSpellEffects = listSpellEffects;
    }

    public List<ModelSpellUnitAnim> getListSpellUnitAnim() {
        return listSpellUnitAnim;
    }

    public void setListSpellUnitAnim(List<ModelSpellUnitAnim> listSpellUnitAnim) {
        this.listSpellUnitAnim = listSpellUnitAnim;
    }

    public List<ModelSpellUnitAnimSound> getListSpellUnitAnimSound() {
        return listSpellUnitAnimSound;
    }

    public void setListSpellUnitAnimSound(List<ModelSpellUnitAnimSound> listSpellUnitAnimSound) {
        this.listSpellUnitAnimSound = listSpellUnitAnimSound;
    }

    public List<ModelSpellUnitAnimSource> getListSpellUnitAnimSource() {
        return listSpellUnitAnimSource;
    }

    public void setListSpellUnitAnimSource(List<ModelSpellUnitAnimSource> listSpellUnitAnimSource) {
        this.listSpellUnitAnimSource = listSpellUnitAnimSource;
    }

    public List<ModelSpellUnitAnimTarget> getListSpellUnitAnimTarget() {
        return listSpellUnitAnimTarget;
    }

    public void setListSpellUnitAnimTarget(List<ModelSpellUnitAnimTarget> listSpellUnitAnimTarget) {
        this.listSpellUnitAnimTarget = listSpellUnitAnimTarget;
    }

    public int getLaunchCost() {
        return launchCost;
    }

    public void setLaunchCost(int launchCost) {
        this.launchCost = launchCost;
    }

    /**
     * Returns true on the first effect that is physical damage, magical damage or heal and has
     * both nbtourduration and nbtourdelay equal to zero. An empty effect list gives false. For
     * example, a heal with duration 0 and delay 0 returns true, while a magical damage with delay
     * 1 is skipped and the scan moves on to the next effect.
     */
    public boolean hasDirectDamageOrHealEffect()
    {
        for (ModelSpellUnitEffect effect : listSpellEffects) {

            // The comparison is by constant name because getEffect returns effect.name() rather
            // than the enum. An effect whose enum field was never set makes getEffect throw
            // NullPointerException here.
            if (effect.getEffect().equals(ModelSpellUnitEffect.Effect.inflict_physical_damage.name()) ||
                effect.getEffect().equals(ModelSpellUnitEffect.Effect.inflict_magical_damage.name()) ||
                effect.getEffect().equals(ModelSpellUnitEffect.Effect.heal.name()))
                {
                // no duration and no delay ==> direct effect
                if((effect.getNbtourduration()==0)&&(effect.getNbtourdelay() == 0))
                {
                    return true;
                }
            }
        }
        return false;
    }


}
