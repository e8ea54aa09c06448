/*
 * Indexes spells, which arrive one at a time (GameMobManager is one source), by spell unit id, by
 * unit object and by effect id. This lets a unit or an effect found elsewhere be traced back to
 * its spell. Lookups return null, or a placeholder name, when nothing was registered, and entries
 * are never removed.
 */
package com.jalsavel.game.common.spell;

import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.HashMap;
import java.util.Map;

public class GameSpellManager {

	private static Map<Integer, ModelSpellUnit> idToSpellUnitMap = new HashMap<Integer, ModelSpellUnit>();
	/**
	 * Keyed by the unit object itself, so lookups depend on how ModelSpellUnit defines equals and
	 * hashCode.
	 */
	private static Map<ModelSpellUnit, ModelSpell> spellUnitToSpell = new HashMap<>();
	private static Map<Integer, ModelSpell> spellUnitEffectIdToSpell = new HashMap<>();
	private static Map<Integer, ModelSpellUnitEffect> spellUnitEffectIdToSpellUnitEffect = new HashMap<>();

	public static void addSpell(ModelSpell spell) {
		for (ModelSpellUnit unit : spell.getListSpellUnit()) {
			// A unit or effect id that is registered again replaces the earlier entry, along with
			// the spell it points to.
			idToSpellUnitMap.put(unit.getId(), unit);
			spellUnitToSpell.put(unit, spell);

			for (ModelSpellUnitEffect modelSpellUnitEffect : unit
					.getListSpellEffects()) {
				spellUnitEffectIdToSpell.put(modelSpellUnitEffect.getId(),
						spell);
				spellUnitEffectIdToSpellUnitEffect.put(
						modelSpellUnitEffect.getId(), modelSpellUnitEffect);
			}

		}
	}

	public static ModelSpellUnit getSpellUnit(int id) {
		ModelSpellUnit spell = null;
		if (idToSpellUnitMap.containsKey(id)) {
			spell = idToSpellUnitMap.get(id);
		}
		return spell;
	}

	public static ModelSpell getSpellFromEffect(int id) {
		ModelSpell spell = null;
		if (spellUnitEffectIdToSpell.containsKey(id)) {
			spell = spellUnitEffectIdToSpell.get(id);
		}
		return spell;
	}

	public static String getSpellName(ModelSpellUnit spellUnit) {
		// This placeholder is returned untranslated when the unit was never registered, while a
		// registered unit's name goes through LanguageManager.
		String name = "UNKNOWN_SPELL";
		if (spellUnitToSpell.containsKey(spellUnit)) {
			ModelSpell spell = spellUnitToSpell.get(spellUnit);
			name = LanguageManager.getTranslation(spell.getName());
		}
		return name;
	}

	public static ModelSpell getSpell(ModelSpellUnit spellUnit) {
		ModelSpell spell = null;
		if (spellUnitToSpell.containsKey(spellUnit)) {
			spell = spellUnitToSpell.get(spellUnit);
		}
		return spell;
	}

	public static ModelSpellUnitEffect getSpellUnitEffect(int id) {
		ModelSpellUnitEffect e = null;
		if (spellUnitEffectIdToSpellUnitEffect.containsKey(id)) {
			e = spellUnitEffectIdToSpellUnitEffect.get(id);
		}
		return e;
	}

}
