/*
 * Maps a spell effect's name to the language strategy that renders it. On the first getInstance
 * call, the private constructor fills six name lists, one per strategy, then creates a single
 * instance of each strategy. Every lookup therefore returns one of the same six objects.
 * getSpellEffectLanguageStrategy checks the lists in a fixed order by exact string match on the
 * effect name, and falls back to the no-parameter strategy. EffectActionDescriptionGenerator uses
 * the factory to word damage and heal lines.
 */
package com.soltedor.clientside.languages;

import com.soltedor.clientside.languages.languagestrategies.AddRemoveCaracteristicSpellEffectLanguageStrategy;
import com.soltedor.clientside.languages.languagestrategies.IncreaseDecreaseCaracteristicSpellEffectLanguageStrategy;
import com.soltedor.clientside.languages.languagestrategies.InvocationTransformationLanguageStrategy;
import com.soltedor.clientside.languages.languagestrategies.NoParameterSpellEffectLanguageStrategy;
import com.soltedor.clientside.languages.languagestrategies.OneParameterSpellEffectLanguageStrategy;
import com.soltedor.clientside.languages.languagestrategies.RangeSpellEffectLanguageStrategy;
import com.soltedor.clientside.languages.languagestrategies.SpellEffectLanguageStrategy;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory used for the client game to translate a spell effect
 *
 */
public class SpellEffectLanguageStrategyFactory {
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static SpellEffectLanguageStrategyFactory instance = null;
	/**
	 * Names whose value is split on commas, with two parts passed to the translation (heal and
	 * both damage effects).
	 */
	private List<String> rangeSpellEffectStrategy = new ArrayList<>(20);
	/**
	 * Names rendered with a translated Increase or Decrease word and the absolute value.
	 */
	private List<String> increaseDecreaseCaracteristicStrategy = new ArrayList<>(20);
	/**
	 * Names rendered with a translated Add or Remove word and the absolute value.
	 */
	private List<String> addRemoveCaracteristicStrategy = new ArrayList<>(20);
	/**
	 * Names whose raw value string is the translation's only argument.
	 */
	private List<String> oneParameterStrategy = new ArrayList<>(20);
	/**
	 * Names translated with no argument.
	 */
	private List<String> noParameterStrategy = new ArrayList<>(20);
	/**
	 * Names whose value is parsed as a mob identifier and turned into that mob's translated name.
	 */
	private List<String> invocationTransformationStrategy = new ArrayList<>(20);
	
	/**
	 * Each of these fields is assigned once in createStrategyInstances and handed to every caller.
	 * None of the shown strategy classes declares fields, so sharing them carries no per-call
	 * state.
	 */
	SpellEffectLanguageStrategy rangeSpellEffectStrategyInstance;
	SpellEffectLanguageStrategy increaseDecreaseCaracteristicStrategyInstance;
	SpellEffectLanguageStrategy addRemoveCaracteristicStrategyInstance;
	SpellEffectLanguageStrategy oneParameterStrategyInstance;
	SpellEffectLanguageStrategy noParameterStrategyInstance;
	SpellEffectLanguageStrategy invocationTransformationLanguageStrategy;
	
	/**
	 * Singleton
	 */
	public static SpellEffectLanguageStrategyFactory getInstance(){
		// The instance is created on first use, and every later call returns the same object.
		if (instance == null) {
			instance = new SpellEffectLanguageStrategyFactory();
		}
		return instance;
	}
	
	/**
	 * The lists store enum constant names because getEffect returns a string, which contains
	 * compares with equals.
	 */
	private void constructRangeSpellEffectStrategyList(){
		rangeSpellEffectStrategy.add(ModelSpellUnitEffect.Effect.heal.name());
		rangeSpellEffectStrategy.add(ModelSpellUnitEffect.Effect.inflict_physical_damage.name());
		rangeSpellEffectStrategy.add(ModelSpellUnitEffect.Effect.inflict_magical_damage.name());
	}
	private void constructModifyCaracteristicStrategyList(){
		increaseDecreaseCaracteristicStrategy.add(ModelSpellUnitEffect.Effect.update_magicalattack.name());
		increaseDecreaseCaracteristicStrategy.add(ModelSpellUnitEffect.Effect.update_magicaldefense.name());
		increaseDecreaseCaracteristicStrategy.add(ModelSpellUnitEffect.Effect.update_physicalattack.name());
		increaseDecreaseCaracteristicStrategy.add(ModelSpellUnitEffect.Effect.update_physicaldefense.name());
		increaseDecreaseCaracteristicStrategy.add(ModelSpellUnitEffect.Effect.update_buffpower.name());
	}
	private void constructAddRemoveCaracteristicStrategyList(){
		addRemoveCaracteristicStrategy.add(ModelSpellUnitEffect.Effect.modify_mana.name());
		addRemoveCaracteristicStrategy.add(ModelSpellUnitEffect.Effect.modify_pm.name());
	}
	private void constructOneParameterStrategyList(){
		oneParameterStrategy.add(ModelSpellUnitEffect.Effect.push_target.name());
		oneParameterStrategy.add(ModelSpellUnitEffect.Effect.attract_target.name());
	}
	private void constructNoParameterStrategyList(){
		noParameterStrategy.add(ModelSpellUnitEffect.Effect.teleport_launcher.name());
		noParameterStrategy.add(ModelSpellUnitEffect.Effect.teleport_launcher_to_cac.name());
	}
	private void constructInvocationTransformationStrategyList(){
		invocationTransformationStrategy.add(ModelSpellUnitEffect.Effect.invocation.name());
		invocationTransformationStrategy.add(ModelSpellUnitEffect.Effect.transformation.name());
	}
	/**
	 * Called from the constructor after the lists are filled. Until then these fields are null.
	 */
	private void createStrategyInstances(){
		rangeSpellEffectStrategyInstance = new RangeSpellEffectLanguageStrategy();
		increaseDecreaseCaracteristicStrategyInstance = new IncreaseDecreaseCaracteristicSpellEffectLanguageStrategy();
		addRemoveCaracteristicStrategyInstance = new AddRemoveCaracteristicSpellEffectLanguageStrategy();
		oneParameterStrategyInstance = new OneParameterSpellEffectLanguageStrategy();
		noParameterStrategyInstance = new NoParameterSpellEffectLanguageStrategy();
		invocationTransformationLanguageStrategy = new InvocationTransformationLanguageStrategy();
	}
	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private SpellEffectLanguageStrategyFactory(){
		constructRangeSpellEffectStrategyList();
		constructModifyCaracteristicStrategyList();
		constructAddRemoveCaracteristicStrategyList();
		constructOneParameterStrategyList();
		constructNoParameterStrategyList();
		constructInvocationTransformationStrategyList();
		
		createStrategyInstances();
	}
	
	/**
	 * No name appears in two lists, so the check order only matters for future additions. Matching
	 * is exact and case-sensitive. For example, "modify_pm" misses the range and increase lists
	 * and matches the add/remove list.
	 */
	public SpellEffectLanguageStrategy getSpellEffectLanguageStrategy(ModelSpellUnitEffect effect){
		if(rangeSpellEffectStrategy.contains(effect.getEffect())){
			return rangeSpellEffectStrategyInstance;
		}
		if(increaseDecreaseCaracteristicStrategy.contains(effect.getEffect())){
			return increaseDecreaseCaracteristicStrategyInstance;
		}
		if(addRemoveCaracteristicStrategy.contains(effect.getEffect())){
			return addRemoveCaracteristicStrategyInstance;
		}
		if(oneParameterStrategy.contains(effect.getEffect())){
			return oneParameterStrategyInstance;
		}
		if(invocationTransformationStrategy.contains(effect.getEffect())){
			return invocationTransformationLanguageStrategy;
		}
		// This check returns the same instance as the fallback below. A name in no list therefore
		// also gets NoParameterSpellEffectLanguageStrategy, which translates effect_<name> with no
		// argument.
		if(noParameterStrategy.contains(effect.getEffect())){
			return noParameterStrategyInstance;
		}
		
		// Fallback for effects in no list
		return noParameterStrategyInstance;
		
	}
}
