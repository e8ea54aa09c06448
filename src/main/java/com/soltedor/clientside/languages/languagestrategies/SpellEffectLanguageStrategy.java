package com.soltedor.clientside.languages.languagestrategies;

import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;

/**
 * Strategy used for the client game to translate a spell effect
 *
 */
public  abstract class SpellEffectLanguageStrategy {
	
	/**
	 * @return The translation of the <code>effect</code>.
	 */
	public abstract String getTranslation(ModelSpellUnitEffect effect);
	
	/**
	 * @return The cumul limits part of the translation of this <code>effect</code>, empty by default.
	 */
	public String getCumulSubPartTranslation(ModelSpellUnitEffect effect){return "";}
	
	
	/**
	 * Defaults to the full translation. RangeSpellEffectLanguageStrategy overrides it to drop the
	 * cumul, delay, target and duration lines.
	 */
	public String getTranslationForChatText(ModelSpellUnitEffect effect)
	{
		return getTranslation(effect);
	}
}
