package com.soltedor.clientside.languages.languagestrategies;

import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.common.mobs.GameMobManager;

/**
 * Strategy that convert effect requiring a mob identifier like invocation to this ModelMob name.
 *
 */
public class InvocationTransformationLanguageStrategy extends SpellEffectLanguageStrategy{

	@Override
	public String getTranslation(ModelSpellUnitEffect effect) {
		// The value holds a mob id and is parsed without a catch, so a non-numeric value reaches
		// the caller. The mob name is itself used as a translation key.
		ModelMob mob = GameMobManager.getMob(Integer.parseInt(effect.getValue()));
		return LanguageManager.getTranslation("effect_" + effect.getEffect(), LanguageManager.getTranslation(mob.getName()));
	}

}
