/*
 * Translates an effect by its effect_<name> key with no argument. The factory also returns this
 * strategy for names in none of its lists.
 */
package com.soltedor.clientside.languages.languagestrategies;

import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.jalsavel.game.client.lang.LanguageManager;

public class NoParameterSpellEffectLanguageStrategy extends SpellEffectLanguageStrategy
{

	@Override
	public String getTranslation(ModelSpellUnitEffect effect)
	{
		return LanguageManager.getTranslation("effect_"+effect.getEffect());
	}

}
