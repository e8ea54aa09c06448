package com.soltedor.shared.classcharacter.caracteristics;

import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;

/**
 * Notified when a spell unit effect starts and again when it ends.
 */
public interface ISpellEffectTriggeredListener
{
	/**
	 * Called when a spell effect is triggered
	 */
	void onSpellEffectTriggered(ModelSpellUnitEffect modelSpellUnitEffect);

	/**
	 * Called when a spell effect ends
	 */
	void onSpellEffectEnd(ModelSpellUnitEffect modelSpellUnitEffect);
}
