/*
 * Renders modify-style effects as multi-line text. The first line combines the effect_<name> key,
 * a translated Add or Remove word and the value without its sign. Optional indented lines follow
 * for the per-turn and overall cumul caps, the delay, the concerned targets and the duration, in
 * that order. Exceptions are printed and logged rather than thrown.
 */
package com.soltedor.clientside.languages.languagestrategies;

import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.lang.LanguageManager;

public class AddRemoveCaracteristicSpellEffectLanguageStrategy extends SpellEffectLanguageStrategy{

	@Override
	public String getTranslation(ModelSpellUnitEffect effect) {
		String result = "UNKNOWN TRANSLATION";
		try {
			int val = Integer.parseInt(effect.getValue());
			// Zero is not greater than 0, so it takes Remove. For example, "-3" gives Remove and
			// 3.
			String prefix = (val > 0)?"Add":"Remove";
			if(val < 0){val *= -1;}
			String displayedValue = String.valueOf(val);
			result = LanguageManager.getTranslation("effect_"+effect.getEffect(),
					LanguageManager.getTranslation(prefix),
					displayedValue);
			result += getCumulSubPartTranslation(effect);
			
			if(effect.getNbtourdelay() > 0){
				result += "\n  " + LanguageManager.getTranslation("nbtourdelay", String.valueOf(effect.getNbtourdelay()));
			}
			// The target line is skipped when targetconcerned is empty or "alltargeted". Otherwise
			// its value picks the key targetconcerned_<value>.
			if(!effect.getTargetconcerned().isEmpty() && !effect.getTargetconcerned().equals("alltargeted")){
				result += "\n  " + LanguageManager.getTranslation("targetconcerned") + ": " + LanguageManager.getTranslation("targetconcerned_"+String.valueOf(effect.getTargetconcerned()));
			}
			if(effect.getNbtourduration() > 0){
				result += "\n  " + LanguageManager.getTranslation("nbtourduration", String.valueOf(effect.getNbtourduration()));
			}
			
			
		} catch (Exception e) {
			// A failure before the first line, such as a non-integer value, leaves UNKNOWN
			// TRANSLATION. A later failure returns the lines built so far.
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
		// A cap of 0 or less adds no line. The per-turn cap always comes before the overall cap.
		if(effect.getNbcumulatedbyturnmax() > 0){
			result += "\n  " + LanguageManager.getTranslation("nbcumulatedbyturnmax", String.valueOf(effect.getNbcumulatedbyturnmax()));
		}
		if(effect.getNbcumulatedmax() > 0){
			result += "\n  " + LanguageManager.getTranslation("nbcumulatedmax", String.valueOf(effect.getNbcumulatedmax()));
		}
		return result;
	}

}
