/*
 * Translates an effect by its effect_<name> key, passing the raw value string as the only
 * argument. The value is not parsed, so no number format is required.
 */
package com.soltedor.clientside.languages.languagestrategies;

import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.jalsavel.game.client.lang.LanguageManager;

public class OneParameterSpellEffectLanguageStrategy extends SpellEffectLanguageStrategy
{

	@Override
	public String getTranslation(ModelSpellUnitEffect effect)
	{
		return LanguageManager.getTranslation("effect_"+effect.getEffect(), effect.getValue());
	}

}
