/*
 * Renders attack, defense and buff-power changes as multi-line text. The headline fills
 * effect_<name> with a translated Increase or Decrease word and the value without its sign.
 * Indented lines then follow for the cumul caps, delay, concerned targets and duration. Any
 * exception is printed and logged, and whatever text was built so far is returned.
 */
package com.soltedor.clientside.languages.languagestrategies;

import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.lang.LanguageManager;

public class IncreaseDecreaseCaracteristicSpellEffectLanguageStrategy extends SpellEffectLanguageStrategy{

	@Override
	public String getTranslation(ModelSpellUnitEffect effect) {
		String result = "UNKNOWN TRANSLATION";
		try {
			int val = Integer.parseInt(effect.getValue());
			// For example, "10" gives Increase and 10, while "0" gives Decrease and 0, because
			// only values above zero count as increases.
			String prefix = (val > 0)?"Increase":"Decrease";
			if(val < 0){val *= -1;}
			String displayedValue = String.valueOf(val);
			result = LanguageManager.getTranslation("effect_"+effect.getEffect(),
					LanguageManager.getTranslation(prefix),
					displayedValue);
			
			// The cumul lines come right after the headline and before the delay line.
			result += getCumulSubPartTranslation(effect);
			if(effect.getNbtourdelay() > 0){
				result += "\n  " + LanguageManager.getTranslation("nbtourdelay", String.valueOf(effect.getNbtourdelay()));
			}
			// Targets other than "alltargeted" get a line labelled targetconcerned, whose value is
			// looked up under targetconcerned_<value>.
			if(!effect.getTargetconcerned().isEmpty() && !effect.getTargetconcerned().equals("alltargeted")){
				result += "\n  " + LanguageManager.getTranslation("targetconcerned") + ": " + LanguageManager.getTranslation("targetconcerned_"+String.valueOf(effect.getTargetconcerned()));
			}
			if(effect.getNbtourduration() > 0){
				result += "\n  " + LanguageManager.getTranslation("nbtourduration", String.valueOf(effect.getNbtourduration()));
			}
			
		} catch (Exception e) {
			// When parseInt fails, result is still UNKNOWN TRANSLATION.
			e.printStackTrace();
			HorodatedTrace.print(e.getMessage());
		}
		return result;
	}
	/**
	 * Returns the cumul limits part of the translation of this <code>effect</code>.
	 */
	@Override
	public String getCumulSubPartTranslation(ModelSpellUnitEffect effect){
		String result = "";
		// Each cap is printed only when positive. For example, a per-turn cap of 2 and an overall
		// cap of 0 add a single line.
		if(effect.getNbcumulatedbyturnmax() > 0){
			result += "\n  " + LanguageManager.getTranslation("nbcumulatedbyturnmax", String.valueOf(effect.getNbcumulatedbyturnmax()));
		}
		if(effect.getNbcumulatedmax() > 0){
			result += "\n  " + LanguageManager.getTranslation("nbcumulatedmax", String.valueOf(effect.getNbcumulatedmax()));
		}
		return result;
	}
}
