/*
 * Renders heal and damage effects whose value holds comma-separated parts. The first two parts
 * fill the two arguments of the effect_<name> key. For tooltip text, indented lines for cumul
 * caps, delay, concerned targets and duration are appended. getTranslationForChatText stops after
 * the headline, and EffectActionDescriptionGenerator lowercases that headline into its combat
 * lines.
 */
package com.soltedor.clientside.languages.languagestrategies;

import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.StringUtils;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.List;

public class RangeSpellEffectLanguageStrategy extends SpellEffectLanguageStrategy
{

	@Override
	public String getTranslation(ModelSpellUnitEffect effect)
	{
		String result = "UNKNOWN TRANSLATION";
		try {
			// Split the field with ,
			List<String> values = StringUtils.splitPreserveAllTokens(effect.getValue(), ',');
			// If the split gives fewer than two parts, values.get(1) throws. The catch then leaves
			// UNKNOWN TRANSLATION.
			result = LanguageManager.getTranslation("effect_"+effect.getEffect(),
					values.get(0),
					values.get(1));
			// The cumul caps come first, followed by the delay, target and duration lines, the
			// same order the other characteristic strategies use.
			result += getCumulSubPartTranslation(effect);
			
			if(effect.getNbtourdelay() > 0){
				result += "\n  " + LanguageManager.getTranslation("nbtourdelay", String.valueOf(effect.getNbtourdelay()));
			}
			// An empty value or "alltargeted" adds no target line.
			if(!effect.getTargetconcerned().isEmpty() && !effect.getTargetconcerned().equals("alltargeted")){
				result += "\n  " + LanguageManager.getTranslation("targetconcerned") + ": " + LanguageManager.getTranslation("targetconcerned_"+String.valueOf(effect.getTargetconcerned()));
			}
			if(effect.getNbtourduration() > 0){
				result += "\n  " + LanguageManager.getTranslation("nbtourduration", String.valueOf(effect.getNbtourduration()));
			}
		} catch (Exception e) {
			// Errors are printed and logged instead of thrown, so a caller always gets a string
			// back.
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
		// A cap of 0 or less adds no line.
		if(effect.getNbcumulatedbyturnmax() > 0){
			result += "\n  " + LanguageManager.getTranslation("nbcumulatedbyturnmax", String.valueOf(effect.getNbcumulatedbyturnmax()));
		}
		if(effect.getNbcumulatedmax() > 0){
			result += "\n  " + LanguageManager.getTranslation("nbcumulatedmax", String.valueOf(effect.getNbcumulatedmax()));
		}
		return result;
	}
	
	/**
	 * For the chat text only the range translation is shown, without the cumul, delay,
	 * target and duration informations.
	 */
	@Override
	public String getTranslationForChatText(ModelSpellUnitEffect effect)
	{
		// A malformed value returns UNKNOWN TRANSLATION, which EffectActionDescriptionGenerator
		// then lowercases into its line.
		String result = "UNKNOWN TRANSLATION";
		try {
			// Split the field with ,
			List<String> values = StringUtils.splitPreserveAllTokens(effect.getValue(), ',');
			result = LanguageManager.getTranslation("effect_"+effect.getEffect(),
					values.get(0),
					values.get(1));

		} catch (Exception e) {
			e.printStackTrace();
			HorodatedTrace.print(e.getMessage());
		}
		return result;
	}

}
