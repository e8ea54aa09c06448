/*
 * Builds one-line, translated combat-log texts for a spell effect: a fighter's stat change with
 * delay and duration suffixes, or a launcher damaging or healing a target. Stat changes are
 * formatted here directly. Damage and heal wording comes from the strategy that
 * SpellEffectLanguageStrategyFactory picks, through its chat-text variant.
 */
package com.soltedor.clientside.languages;

import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.jalsavel.game.client.lang.LanguageManager;

public class EffectActionDescriptionGenerator
{

	/**
	 * Same as the three-argument form, with the fighter name prefix included.
	 */
	public static String generate(ModelSpellUnitEffect e, boolean addOne)
	{
		return generate(e, addOne, true);
	}

	/**
	 * Generating this kind of string
	 * fighter : +2 effect_carac (delay) (duration)
	 * 
	 * With addOne, the displayed duration of a non delayed effect is increased by one
	 * and the displayed delay of a delayed effect is not decreased.
	 */
	public static String generate(ModelSpellUnitEffect e, boolean addOne, boolean includeEntityName)
	{
		String s = "";
		
		// Adjustments applied to the displayed delay and duration
		int addOnDelay = -1;
		int addOnDuration = 0;
		
		if (e.getIsDelayed())
		{
			// A non-delayed effect keeps addOnDelay at -1, so an nbtourdelay of 1 yields no delay
			// text. For a delayed effect with nbtourdelay 3, addOne false gives 3-1=2, and addOne
			// true keeps 3.
			addOnDelay = addOne ? 0 : -1;
		}
		
		if (!e.getIsDelayed())
		{
			addOnDuration = addOne ? 1 : 0;
		} else {
			// Only a delayed, triggered effect with no delay turns left loses one displayed turn.
			// For example, duration 2 becomes 1 and shows last_turn.
			addOnDuration = e.getNbtourdelay() > 0 ? 0 : (e.getIsTriggered() ? -1 : 0);
		}
		
		String delay = "";
		// A sum of 0 or less leaves delay empty, a sum of 1 picks next_turn, and a larger sum
		// passes the count to in_nb_turn.
		if (e.getNbtourdelay() + addOnDelay > 0)
		{
			if (e.getNbtourdelay() + addOnDelay > 1)
			{
				delay = " " + LanguageManager.getTranslation("in_nb_turn", String.valueOf(e.getNbtourdelay() + addOnDelay));
			} else {
				delay = " " + LanguageManager.getTranslation("next_turn");
			}
		}
		
		String duration = "";
		// Uses the same thresholds as the delay. For example, a non-delayed duration of 2 with
		// addOne true gives 3, which is passed to nb_turn.
		if (e.getNbtourduration() + addOnDuration > 0)
		{
			if (e.getNbtourduration() + addOnDuration > 1)
			{
				duration = " (" + LanguageManager.getTranslation("nb_turn", String.valueOf(e.getNbtourduration() + addOnDuration)) + ")";
			} else {
				duration = " (" + LanguageManager.getTranslation("last_turn") + ")";
			}
		}
		
		if (ModelSpellUnitEffect.Effect.modify_mana.name().equals(e.getEffect()) ||
			ModelSpellUnitEffect.Effect.modify_pm.name().equals(e.getEffect()) ||
			ModelSpellUnitEffect.Effect.update_physicalattack.name().equals(e.getEffect()) ||
			ModelSpellUnitEffect.Effect.update_magicalattack.name().equals(e.getEffect()) ||
			ModelSpellUnitEffect.Effect.update_physicaldefense.name().equals(e.getEffect()) ||
			ModelSpellUnitEffect.Effect.update_magicaldefense.name().equals(e.getEffect()) ||
			ModelSpellUnitEffect.Effect.update_buffpower.name().equals(e.getEffect())
			)
		{
			// There is no catch here, so a non-integer value throws NumberFormatException out of
			// generate.
			int value = Integer.parseInt(e.getValue());
			String sign = "";
			// The sign comes from the value and the digits come from Math.abs. For example, "-5"
			// prints as -5 and "7" prints as +7.
			sign = (value > 0)?"+":"-";
			// The target must be a CharacterAnim or null; null prints UNKNOWN_FIGHTER.
			CharacterAnim c = (CharacterAnim) e.getTarget();
			s = (includeEntityName? ((c != null ? c.getCharacterName() : "UNKNOWN_FIGHTER") + " : "):"") + sign + String.valueOf(Math.abs(value)) + " " + getCaracStr(e) + delay + duration;
		} else if (
				ModelSpellUnitEffect.Effect.inflict_physical_damage.name().equals(e.getEffect()) || 
				ModelSpellUnitEffect.Effect.inflict_magical_damage.name().equals(e.getEffect()) ||
				ModelSpellUnitEffect.Effect.heal.name().equals(e.getEffect())
				)
		{
			// A line is built only when the effect has a delay or a duration and nbtourduration is
			// at least 2. Otherwise s stays empty.
			if(e.getNbtourdelay() != 0 || e.getNbtourduration() != 0){
				if(e.getNbtourduration()-1 > 0){
					// For these three effects the factory returns
					// RangeSpellEffectLanguageStrategy. The text is lowercased because it sits
					// between the launcher name and the xx_to_yy word.
					String translation = SpellEffectLanguageStrategyFactory.getInstance().getSpellEffectLanguageStrategy(e).getTranslationForChatText(e);
					translation = translation.toLowerCase();
					CharacterAnim launcher = (CharacterAnim) e.getLauncher();
					CharacterAnim target = (CharacterAnim) e.getTarget();
					s = (launcher != null ? launcher.getCharacterName() : "UNKNOWN_FIGHTER") + " " + translation + " " + LanguageManager.getTranslation("xx_to_yy") + " " + (target != null ? target.getCharacterName() : "UNKNOWN_FIGHTER") + delay + duration;
				}
			}
		}
		// Effects in neither group, and damage or heal effects that fail the turn checks, return
		// the empty string.
		return s;
	}
	
	private static String getCaracStr(ModelSpellUnitEffect e)
	{
		String s = "";
		// The key is the effect name plus "_carac", for example modify_mana_carac.
		s = LanguageManager.getTranslation(e.getEffect() + "_carac");
		return s;
	}

}
