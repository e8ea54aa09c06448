/*
 * Describes one spell as a plain data holder: identity, text, icon, a spell kind and an effect
 * category from the two nested enums, three boolean flags, and a list of ModelSpellUnit entries.
 * Both enum fields cross the public API as strings. Constructors and setters convert names with
 * valueOf, and getters return toString, so callers only ever supply and see the constant names. An
 * unknown or differently cased name makes valueOf throw IllegalArgumentException when the value is
 * set, and a null name throws NullPointerException.
 */
package com.soltedor.shared.noobfuscation.spell;

import java.util.LinkedList;
import java.util.List;

public class ModelSpell {
    int id;
    String name;
    String description;
    TypeSpellEnum typespell;
    TypeEffectEnum typeeffect;
    String icon;
    boolean isobtainedauto;
    boolean islegendary;
    boolean ispvp;




    /**
     * Its constant names are the only strings the constructors and setTypespell accept.
     */
    public static enum TypeSpellEnum {passive,normal,ultimate}
    ;

    /**
     * ModelSpellUnitEffect reuses this enum for its type field, so renaming a constant changes the
     * strings both classes accept.
     */
    public static enum TypeEffectEnum {damage,indrance,reinforcement,heal, invocation, glyph, transformation, move, movetarget}
    ;

    List<ModelSpellUnit> listSpellUnit;



    /**
     * Only this constructor creates listSpellUnit. The enum fields stay null, so getTypespell and
     * getTypeeffect throw NullPointerException until their setters have run.
     */
    public ModelSpell() {
    listSpellUnit = new LinkedList<ModelSpellUnit>();
    }

    /**
     * This constructor sets ispvp to false and leaves listSpellUnit null until setListSpellUnit is
     * called.
     */
    public ModelSpell(int id, String name, String description, String typespell, String typeeffect, String icon, boolean isobtainedauto,boolean islegendary) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.typespell = TypeSpellEnum.valueOf(typespell);
        this.typeeffect = TypeEffectEnum.valueOf(typeeffect);
        this.icon = icon;
        this.isobtainedauto = isobtainedauto;
        this.islegendary = islegendary;
        this.ispvp= false;
    }

    public ModelSpell(int id, String name, String description, String typespell, String typeeffect, String icon, boolean isobtainedauto,boolean islegendary, boolean ispvp) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.typespell = TypeSpellEnum.valueOf(typespell);
        this.typeeffect = TypeEffectEnum.valueOf(typeeffect);
        this.icon = icon;
        this.isobtainedauto = isobtainedauto;
        this.islegendary = islegendary;
        this.ispvp= ispvp;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTypespell() {
        return typespell.toString();
    }

    public void setTypespell(String typespell) {
        this.typespell = TypeSpellEnum.valueOf(typespell);
    }

    public String getTypeeffect() {
        return typeeffect.toString();
    }

    public void setTypeeffect(String typeeffect) {
        this.typeeffect = TypeEffectEnum.valueOf(typeeffect);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isIsobtainedauto() {
        return isobtainedauto;
    }

    public void setIsobtainedauto(boolean isobtainedauto) {
        this.isobtainedauto = isobtainedauto;
    }

    public boolean isIslegendary() {
        return islegendary;
    }

    public void setIslegendary(boolean islegendary) {
        this.islegendary = islegendary;
    }

    public boolean isIspvp() {
        return ispvp;
    }

    public void setIspvp(boolean ispvp) {
        this.ispvp = ispvp;
    }

    public List<ModelSpellUnit> getListSpellUnit() {
        return listSpellUnit;
    }

    public void setListSpellUnit(List<ModelSpellUnit> listSpellUnit) {
        this.listSpellUnit = listSpellUnit;
    }



}
