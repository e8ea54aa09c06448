/*
 * A ModelSpellUnit subtype that adds no fields and is built only through the five-value parent
 * constructor.
 */
package com.soltedor.shared.noobfuscation.spell;

public class ModelSpellUnitPassive extends ModelSpellUnit {

    public ModelSpellUnitPassive(int id, int lvl, int lvlmin, int weight, int launchCost) {
        super(id, lvl, lvlmin, weight, launchCost);
    }


}
