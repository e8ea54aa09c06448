package com.soltedor.shared.classcharacter.caracteristics;

import com.soltedor.shared.noobfuscation.classcharacter.ModelClass;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds a character's or mob's characteristics by enum name, the spell effects on it, and the
 * listeners told when an effect triggers or ends.
 */
public class Caracteristics {
	
	private int characterLvl;
	private Map<String, Caracteristic> caracteristicsMap = new HashMap<String, Caracteristic>();
	/**
	 * Effects still counting down, either their delay or their duration.
	 */
	private List<ModelSpellUnitEffect> appliedEffects = new LinkedList<ModelSpellUnitEffect>();
	/**
	 * Effects whose duration ran out during the last decrement. They stay visible for one more
	 * turn and get onSpellEffectEnd at the start of the next decrement.
	 */
	private List<ModelSpellUnitEffect> lastTurnApplication = new LinkedList<ModelSpellUnitEffect>();
	/**
	 * Returns the live list, so changes made by callers change the stacking and reset
	 * computations.
	 */
	public final List<ModelSpellUnitEffect> getAppliedEffects() { return appliedEffects; }
	public List<ModelSpellUnitEffect> getLastTurnApplicationEffects() { return lastTurnApplication; }
	/**
	 * A new list on each call: active effects first, then the ones that ended last turn.
	 */
	public final List<ModelSpellUnitEffect> getAppliedEffectsForDisplay() { 
		List<ModelSpellUnitEffect> result = new LinkedList<ModelSpellUnitEffect>(); 
		result.addAll(appliedEffects); 
		result.addAll(lastTurnApplication);
		return result; 
	}

	private List<ISpellEffectTriggeredListener> listeners = new LinkedList<ISpellEffectTriggeredListener>();
	IStuffedEntity stuffedEntity;
	
	/**
	 * Listeners are called in registration order. One registered twice is called twice. Adding or
	 * removing a listener from inside a callback makes the LinkedList iterator throw
	 * ConcurrentModificationException.
	 */
	private void notifySpellEffectTriggered(ModelSpellUnitEffect e) {
		for (ISpellEffectTriggeredListener l : listeners) {
			l.onSpellEffectTriggered(e);
		}
	}
	
	private void notifySpellEffectEnd(ModelSpellUnitEffect e) {
		for (ISpellEffectTriggeredListener l : listeners) {
			l.onSpellEffectEnd(e);
		}
	}
	
	public void addSpellEffectTriggeredListener(ISpellEffectTriggeredListener l) {
		listeners.add(l);
	}
	
	public void removeSpellEffectTriggeredListener(ISpellEffectTriggeredListener l) {
		listeners.remove(l);
	}

	/**
	 * Ajoute un effet aux effets appliqués. Un effet à durée est appliqué dès ce tour ; si le cumul maximum est atteint,
	 * il remplace l'effet identique le plus proche de sa fin. Un effet à délai est seulement mis en attente.
	 * 
	 * @param e
	 */
	public void addEffect(ModelSpellUnitEffect e) {
		List<ModelSpellUnitEffect> applyOnThisTurn = new LinkedList<ModelSpellUnitEffect>();
		// An effect with neither a duration nor a delay above 0 is neither stored nor applied.
		if (e.getNbtourduration()>0 && e.getNbtourdelay()<=0) {
			List<ModelSpellUnitEffect> alreadyAppliedSameEffect = new LinkedList<ModelSpellUnitEffect>();
			for (ModelSpellUnitEffect alreadyApplied : appliedEffects) {
				// Effects of the same id count toward the stacking cap.
				if (alreadyApplied.getId()==e.getId()) {
					alreadyAppliedSameEffect.add(alreadyApplied);
				}
			}
			
			// Only this branch queues the effect for immediate application below.
			if (alreadyAppliedSameEffect.size()<e.getNbcumulatedmax()) {
				appliedEffects.add(e);
				applyOnThisTurn.add(e);
			}
			else  {
				// At the cap, the stack member with the fewest turns left is swapped out. On a tie
				// the first one found is kept as the target. Example: cap 2, copies at 1 and 3
				// turns; the one at 1 is removed.
				ModelSpellUnitEffect oldest = null;
				for (ModelSpellUnitEffect alreadyApplied : alreadyAppliedSameEffect) {
					if (oldest==null) {
						oldest = alreadyApplied;
					}
					else if (alreadyApplied.getNbtourduration()<oldest.getNbtourduration()) {
						oldest = alreadyApplied;
					}
				}
				// Stays null when the cap is 0 and no copy is applied, and then the effect is
				// dropped.
				if (oldest!=null) {
					appliedEffects.remove(oldest);
					appliedEffects.add(e);
				}
			}
			
		} else {
			// A delayed effect is only stored. At the cap it is dropped, with no replacement.
			if (e.getNbtourdelay()>0) {
				List<ModelSpellUnitEffect> alreadyAppliedSameEffect = new LinkedList<ModelSpellUnitEffect>();
				for (ModelSpellUnitEffect alreadyApplied : appliedEffects) {
					if (alreadyApplied.getId()==e.getId()) {
						alreadyAppliedSameEffect.add(alreadyApplied);
					}
				}
				
				if (alreadyAppliedSameEffect.size()<e.getNbcumulatedmax()) {
					appliedEffects.add(e);
				}
			}
		}
		
		applyEffectsOnThisTurn(applyOnThisTurn);
	}
	
	/**
	 * Stat effects change the current value directly. Any other effect kind goes to the listeners
	 * instead.
	 */
	private void applyEffectsOnThisTurn(List<ModelSpellUnitEffect> applyOnThisTurn) {
		for (ModelSpellUnitEffect e : applyOnThisTurn) {
			if (e.getEffect().equals(ModelSpellUnitEffect.Effect.modify_pm.name())) {
				// Throws NumberFormatException if the effect value is not an integer, and stops
				// the loop.
				int bonus = Integer.parseInt(e.getValue());
				Caracteristic pm = getCaracteristic(CaracteristicNamesEnum.PM);
				pm.setCurrentValue(this.getCurrentPM() + bonus);
			}
			else if (e.getEffect().equals(ModelSpellUnitEffect.Effect.modify_mana.name())) {
				int bonus = Integer.parseInt(e.getValue());
				Caracteristic mana = getCaracteristic(CaracteristicNamesEnum.MANA);
				mana.setCurrentValue(this.getCurrentMana() + bonus);
			}
			else if (e.getEffect().equals(ModelSpellUnitEffect.Effect.update_physicalattack.name())) {
				int bonus = Integer.parseInt(e.getValue());
				Caracteristic physicalAttack = getCaracteristic(CaracteristicNamesEnum.PHYSICAL_ATTACK);
				physicalAttack.setCurrentValue(this.getCurrentPhysicalAttack()+bonus);
			}
			else if (e.getEffect().equals(ModelSpellUnitEffect.Effect.update_magicalattack.name())) {
				int bonus = Integer.parseInt(e.getValue());
				Caracteristic magicalAttack = getCaracteristic(CaracteristicNamesEnum.MAGICAL_ATTACK);
				magicalAttack.setCurrentValue(this.getCurrentMagicalAttack()+bonus);
			}
			else if (e.getEffect().equals(ModelSpellUnitEffect.Effect.update_physicaldefense.name())) {
				int bonus = Integer.parseInt(e.getValue());
				Caracteristic physicalDefense = getCaracteristic(CaracteristicNamesEnum.PHYSICAL_DEFENSE);
				physicalDefense.setCurrentValue(this.getCurrentPhysicalDefense()+bonus);
			}
			else if (e.getEffect().equals(ModelSpellUnitEffect.Effect.update_magicaldefense.name())) {
				int bonus = Integer.parseInt(e.getValue());
				Caracteristic magicalDefense = getCaracteristic(CaracteristicNamesEnum.MAGICAL_DEFENSE);
				magicalDefense.setCurrentValue(this.getCurrentMagicalDefense()+bonus);
			}
			else if (e.getEffect().equals(ModelSpellUnitEffect.Effect.update_buffpower.name())) {
				int bonus = Integer.parseInt(e.getValue());
				Caracteristic buffPower = getCaracteristic(CaracteristicNamesEnum.BUFF_POWER);
				buffPower.setCurrentValue(this.getCurrentBuffPower()+bonus);
			}
			else {
				notifySpellEffectTriggered(e);
			}
		}
	}

	/**
	 * Effects are added one by one in iteration order, so each stacking check sees the earlier
	 * effects of the same batch.
	 */
	public void addAllEffect(Collection<ModelSpellUnitEffect> effects) {
		for (ModelSpellUnitEffect e:effects) {
			addEffect(e);
		}
	}
	
	/**
	 * Advances every stored effect by one turn.
	 */
	public void decrementNbTurnOnEffects() {
		List<ModelSpellUnitEffect> endToCheck = new LinkedList<ModelSpellUnitEffect>();
		// Ends last turn's expired effects before any new expiry is recorded, so each gets exactly
		// one onSpellEffectEnd.
		for (ModelSpellUnitEffect e : lastTurnApplication) {
			notifySpellEffectEnd(e);
		}
		lastTurnApplication.clear();
		
		for (ModelSpellUnitEffect e : appliedEffects) {
			// A delayed effect only counts down its delay. The continue keeps its duration
			// untouched on the turn it triggers.
			if (e.getNbtourdelay()>0) {
				e.setNbtourdelay(e.getNbtourdelay()-1);
				if (e.getNbtourdelay()==0) {
					e.setIsTriggered();
					notifySpellEffectTriggered(e);
					// Queued so that, if it has no duration, it leaves the list below.
					endToCheck.add(e);
				}
				continue;
			}
			else if (e.getNbtourduration()>0) {
				e.setNbtourduration(e.getNbtourduration()-1);
				if (e.getNbtourduration()==0) {
					endToCheck.add(e);
				}
				else {
					notifySpellEffectTriggered(e);
				}
			}
		}
		
		// Removal is done after the loop because removing from appliedEffects while iterating it
		// would throw ConcurrentModificationException.
		for (ModelSpellUnitEffect e : endToCheck) {
			// A delayed effect that triggered with a duration still above 0 stays, and counts down
			// its duration from the next turn on.
			if (e.getNbtourduration()<=0 ) {
				appliedEffects.remove(e);
				// Triggered delayed effects are removed without an end notification and without
				// going through lastTurnApplication.
				if (!e.getIsTriggered()) {
					lastTurnApplication.add(e);
				}
				
			}
		}
	}
	
	/**
	 * Only the active effects are cleared. lastTurnApplication and the current stat values are
	 * left as they are.
	 */
	public void resetSpellEffects() {
		appliedEffects.clear();
	}
	

	public enum CaracteristicNamesEnum {
		LIFE, PHYSICAL_ATTACK, MAGICAL_ATTACK, PHYSICAL_DEFENSE, MAGICAL_DEFENSE, DEBUFF_POWER, DEBUFF_RESISTANCE,
		BUFF_POWER,
		PM, MANA, WEIGHT
	}
	
	public int getCharacterLvl() {
		return characterLvl;
	}

	/**
	 * The level is pushed to every characteristic so they all share it.
	 */
	public void setCharacterLvl(int characterLvl) {
		this.characterLvl = characterLvl;
		for (Caracteristic c : caracteristicsMap.values()) {
			c.setCharacterLvl(this.characterLvl);
		}
	}

	/**
	 * Does nothing when there is no equipped entity, which is always the case for mobs. Totals
	 * start at 0 on each call, so an empty stuff list gives every total 0. WEIGHT, PM and MANA are
	 * not the only ones skipped here: WEIGHT gets no stuff total.
	 */
	public void updateStuffBoost() {
		if (stuffedEntity!=null)
		{
			List<ModelItemStuffInstance> items = stuffedEntity.getEquipedStuff();
			int lifeStuffTotal = 0;
			int pmStuffTotal =0;
			int manaStuffTotal=0;
			int physicalAttackStuffTotal=0;
			int physicalDefenseStuffTotal=0;
			int magicalAttackStuffTotal=0;
			int magicalDefenseStuffTotal=0;
			int debuffPowerStuffTotal=0;
			int debuffResistanceStuffTotal=0;
			int buffPowerStuffTotal=0;
			
			for (ModelItemStuffInstance stuff : items)
			{
				lifeStuffTotal += StuffInstanceCaracCalculator.getLifeBoost(stuff);
				pmStuffTotal += StuffInstanceCaracCalculator.getPmBoost(stuff);
				manaStuffTotal += StuffInstanceCaracCalculator.getManaBoost(stuff);
				physicalAttackStuffTotal += StuffInstanceCaracCalculator.getPhysicalAttackBoost(stuff);
				physicalDefenseStuffTotal += StuffInstanceCaracCalculator.getPhysicalDefenseBoost(stuff);
				magicalAttackStuffTotal += StuffInstanceCaracCalculator.getMagicalAttackBoost(stuff);
				magicalDefenseStuffTotal += StuffInstanceCaracCalculator.getMagicalDefenseBoost(stuff);
				debuffResistanceStuffTotal += StuffInstanceCaracCalculator.getDebuffResistanceBoost(stuff);
				debuffPowerStuffTotal += StuffInstanceCaracCalculator.getDebuffPowerBoost(stuff);
				buffPowerStuffTotal += StuffInstanceCaracCalculator.getBuffPowerBoost(stuff);
			}
			getCaracteristic(CaracteristicNamesEnum.LIFE).setStuffTotal(lifeStuffTotal);
			getCaracteristic(CaracteristicNamesEnum.PM).setStuffTotal(pmStuffTotal);
			getCaracteristic(CaracteristicNamesEnum.MANA).setStuffTotal(manaStuffTotal);
			getCaracteristic(CaracteristicNamesEnum.PHYSICAL_ATTACK).setStuffTotal(physicalAttackStuffTotal);
			getCaracteristic(CaracteristicNamesEnum.PHYSICAL_DEFENSE).setStuffTotal(physicalDefenseStuffTotal);
			getCaracteristic(CaracteristicNamesEnum.MAGICAL_ATTACK).setStuffTotal(magicalAttackStuffTotal);
			getCaracteristic(CaracteristicNamesEnum.MAGICAL_DEFENSE).setStuffTotal(magicalDefenseStuffTotal);
			getCaracteristic(CaracteristicNamesEnum.DEBUFF_POWER).setStuffTotal(debuffPowerStuffTotal);
			getCaracteristic(CaracteristicNamesEnum.DEBUFF_RESISTANCE).setStuffTotal(debuffResistanceStuffTotal);
			getCaracteristic(CaracteristicNamesEnum.BUFF_POWER).setStuffTotal(buffPowerStuffTotal);
		}
	}
	
	/**
	 * @implSpec J'attends les valeurs de base de la classe (dit de niveau 1). Je m'en sers pour calculer
	 * 				leur valeurs à un certain level. parent fournit l'équipement porté et peut être null.
	 * 
	 * @param modelClass
	 * @param characterLvl
	 */
	public Caracteristics(ModelClass modelClass, IStuffedEntity parent, int characterLvl, int lifeBoostUsed, int physicalAttackBoostUsed, int magicalAttackBoostUsed, 
						  int physicalDefenseBoostUsed, int magicalDefenseBoostUsed, int  debuffPowerBoostUsed, int debuffResistanceBoostUsed, int buffPowerBoostUsed) {
		this.characterLvl = characterLvl;
		this.stuffedEntity = parent;

		caracteristicsMap.put(CaracteristicNamesEnum.LIFE.name(),  new Life(modelClass.getBaseLife(), characterLvl, modelClass.getLifeLvlCoeff(), lifeBoostUsed, modelClass.getLifeBoostCoeff()));
		caracteristicsMap.put(CaracteristicNamesEnum.PHYSICAL_ATTACK.name(), new PhysicalAttack(modelClass.getBasePhysicalAttack(), characterLvl, modelClass.getPhysicalAttackLvlCoeff(), physicalAttackBoostUsed, modelClass.getPhysicalAttackBoostCoeff()));
		caracteristicsMap.put(CaracteristicNamesEnum.MAGICAL_ATTACK.name(), new MagicalAttack(modelClass.getBaseMagicalAttack(), characterLvl, modelClass.getMagicalAttackLvlCoeff(), magicalAttackBoostUsed, modelClass.getMagicalAttackBoostCoeff()));
		caracteristicsMap.put(CaracteristicNamesEnum.PHYSICAL_DEFENSE.name(), new PhysicalDefense(modelClass.getBasePhysicalDefense(), characterLvl, modelClass.getPhysicalDefenseLvlCoeff(), physicalDefenseBoostUsed, modelClass.getPhysicalDefenseBoostCoeff()));
		caracteristicsMap.put(CaracteristicNamesEnum.MAGICAL_DEFENSE.name(), new MagicalDefense(modelClass.getBaseMagicalDefense(), characterLvl, modelClass.getMagicalDefenseLvlCoeff(), magicalDefenseBoostUsed, modelClass.getMagicalDefenseBoostCoeff()));
		caracteristicsMap.put(CaracteristicNamesEnum.DEBUFF_POWER.name(), new DebuffPower(modelClass.getBaseDebuffPower(), characterLvl, modelClass.getDebuffPowerLvlCoeff(), debuffPowerBoostUsed, modelClass.getDebuffPowerBoostCoeff()));
		caracteristicsMap.put(CaracteristicNamesEnum.DEBUFF_RESISTANCE.name(), new DebuffResistance(modelClass.getBaseDebuffDefense(), characterLvl, modelClass.getDebuffDefenseLvlCoeff(), debuffResistanceBoostUsed,modelClass.getDebuffDefenseBoostCoeff()));
		caracteristicsMap.put(CaracteristicNamesEnum.BUFF_POWER.name(), new BuffPower(modelClass.getBaseBuffPower(), characterLvl, modelClass.getBuffPowerLvlCoeff(), buffPowerBoostUsed, modelClass.getBuffPowerBoostCoeff()));
		// For classes, PM, MANA and WEIGHT start from fixed values, not from the ModelClass.
		caracteristicsMap.put(CaracteristicNamesEnum.PM.name(), new PMCarac(3, characterLvl));
		caracteristicsMap.put(CaracteristicNamesEnum.MANA.name(), new Mana(600, characterLvl));
		caracteristicsMap.put(CaracteristicNamesEnum.WEIGHT.name(), new Weight(30, characterLvl));
	}
	
	/**
	 * Mobs have no equipped entity and use 0 for boost points and boost coefficients, so
	 * canBoostCaracteristic is false for all their stats.
	 */
	public Caracteristics(ModelMob mob,  int mobLvl) {
		this.characterLvl = mobLvl;
		this.stuffedEntity = null;
		//as for class, we need lvl coeff for all sub character stats
		caracteristicsMap.put(CaracteristicNamesEnum.LIFE.name(),  new Life(mob.getLifePoints(), characterLvl, mob.getLifePointsLvlCoeff(), 0, 0));
		caracteristicsMap.put(CaracteristicNamesEnum.PHYSICAL_ATTACK.name(), new PhysicalAttack(mob.getPhysicalAttack(), characterLvl, mob.getPhysicalAttackLvlCoeff(),  0, 0));
		caracteristicsMap.put(CaracteristicNamesEnum.MAGICAL_ATTACK.name(), new MagicalAttack(mob.getMagicalAttack(), characterLvl, mob.getMagicalAttackLvlCoeff(), 0, 0));
		caracteristicsMap.put(CaracteristicNamesEnum.PHYSICAL_DEFENSE.name(), new PhysicalDefense(mob.getPhysicalDefense(), characterLvl, mob.getPhysicalDefenseLvlCoeff(), 0, 0));
		caracteristicsMap.put(CaracteristicNamesEnum.MAGICAL_DEFENSE.name(), new MagicalDefense(mob.getMagicalDefense(), characterLvl, mob.getMagicalDefenseLvlCoeff(), 0, 0));
		caracteristicsMap.put(CaracteristicNamesEnum.DEBUFF_POWER.name(), new DebuffPower(mob.getDebuffPower(), characterLvl, mob.getDebuffPowerLvlCoeff(), 0, 0));
		caracteristicsMap.put(CaracteristicNamesEnum.DEBUFF_RESISTANCE.name(), new DebuffResistance(mob.getDebuffResistance(), characterLvl, mob.getDebuffResistanceLvlCoeff(), 0, 0));
		caracteristicsMap.put(CaracteristicNamesEnum.BUFF_POWER.name(), new BuffPower(mob.getBuffPower(), characterLvl, mob.getBuffPowerLvlCoeff(), 0, 0));
		
		// Mobs get no WEIGHT entry, so getCaracteristic(WEIGHT) returns null for them.
		caracteristicsMap.put(CaracteristicNamesEnum.PM.name(), new PMCarac(mob.getPm(), characterLvl));
		caracteristicsMap.put(CaracteristicNamesEnum.MANA.name(), new Mana(mob.getMana(), characterLvl));
	}
	
	/**
	 * Life, debuff power and debuff resistance are not reset here. Each reset sums the matching
	 * effects still in appliedEffects.
	 */
	public void resetCaracteristics() {
		resetMana();
		resetPM();
		resetPhysicalAttack();
		resetMagicalAttack();
		resetPhysicalDefense();
		resetMagicalDefense();
		resetBuffPower();
	}
	
	public int getBaseWeight() {
		Caracteristic weight = caracteristicsMap.get(CaracteristicNamesEnum.WEIGHT.name());
		return (int) weight.getBaseValue();
	}
	
	public int getCurrentPM() {
		Caracteristic pm = caracteristicsMap.get(CaracteristicNamesEnum.PM.name());
		return (int) pm.getCurrentValue();
	}
	
	/**
	 * Sets current PM to the max plus the sum of every modify_pm value in appliedEffects. Example:
	 * max 3 with effects +1 and +2 gives 6.
	 */
	public void resetPM() {
		Caracteristic pm = caracteristicsMap.get(CaracteristicNamesEnum.PM.name());
		
		List<ModelSpellUnitEffect> pmEffects = new LinkedList<ModelSpellUnitEffect>();
		for (ModelSpellUnitEffect e : appliedEffects) {
			if (e.getEffect().equals(ModelSpellUnitEffect.Effect.modify_pm.name())) {
				pmEffects.add(e);
			}
		}
		int bonusPM = 0;
		for (ModelSpellUnitEffect r:pmEffects) {
			int value = Integer.parseInt(r.getValue());
			bonusPM+=value;
		}
		pm.setCurrentValue((int)pm.getMaxValue() + bonusPM);
	}
	
	/**
	 * Refuses and changes nothing when toUse exceeds the current value. Using exactly the current
	 * value leaves 0.
	 */
	public boolean usePM(int toUse) {
		boolean hasChanged = false;
		Caracteristic pm = caracteristicsMap.get(CaracteristicNamesEnum.PM.name());
		if ( toUse <= (int) pm.getCurrentValue()) {
			pm.setCurrentValue((int)pm.getCurrentValue()-toUse);
			hasChanged = true;
		}
		return hasChanged;
	}
	
	public int getCurrentLife() {
		Caracteristic life = caracteristicsMap.get(CaracteristicNamesEnum.LIFE.name());
		return (int) life.getCurrentValue();
	}
	
	public int getCurrentMana() {
		Caracteristic mana = caracteristicsMap.get(CaracteristicNamesEnum.MANA.name());
		return (int) mana.getCurrentValue();
	}
	
	/**
	 * Same rule as resetPM, for modify_mana effects.
	 */
	public void resetMana() {
		Caracteristic mana = caracteristicsMap.get(CaracteristicNamesEnum.MANA.name());
		
		List<ModelSpellUnitEffect> manaEffects = new LinkedList<ModelSpellUnitEffect>();
		for (ModelSpellUnitEffect e : appliedEffects) {
			if (e.getEffect().equals(ModelSpellUnitEffect.Effect.modify_mana.name())) {
				manaEffects.add(e);
			}
		}
		int bonusMana = 0;
		for (ModelSpellUnitEffect r:manaEffects) {
			int value = Integer.parseInt(r.getValue());
			bonusMana+=value;
		}
		mana.setCurrentValue((int)mana.getMaxValue() + bonusMana);
	}
	
	/**
	 * Same rule as usePM, for mana.
	 */
	public boolean useMana(int toUse) {
		boolean hasChanged = false;
		Caracteristic mana = caracteristicsMap.get(CaracteristicNamesEnum.MANA.name());
		if ( toUse <= (int) mana.getCurrentValue()) {
			mana.setCurrentValue((int)mana.getCurrentValue()-toUse);
			hasChanged = true;
		}
		return hasChanged;
	}

	public int getCurrentPhysicalAttack() {
		Caracteristic physicalAttack = caracteristicsMap.get(CaracteristicNamesEnum.PHYSICAL_ATTACK.name());
		return (int)physicalAttack.getCurrentValue();
	}
	
	/**
	 * Same rule as resetPM, for update_physicalattack effects.
	 */
	public void resetPhysicalAttack() {
		Caracteristic physicalAttack = caracteristicsMap.get(CaracteristicNamesEnum.PHYSICAL_ATTACK.name());
		
		List<ModelSpellUnitEffect> physicalAttackEffects = new LinkedList<ModelSpellUnitEffect>();
		for (ModelSpellUnitEffect e : appliedEffects) {
			if (e.getEffect().equals(ModelSpellUnitEffect.Effect.update_physicalattack.name())) {
				physicalAttackEffects.add(e);
			}
		}
		int bonusPhysicalAttack = 0;
		for (ModelSpellUnitEffect r:physicalAttackEffects) {
			int value = Integer.parseInt(r.getValue());
			bonusPhysicalAttack+=value;
		}
		physicalAttack.setCurrentValue((int)physicalAttack.getMaxValue()+bonusPhysicalAttack);
	}
	
	public int getCurrentMagicalAttack() {
		Caracteristic magicalAttack = caracteristicsMap.get(CaracteristicNamesEnum.MAGICAL_ATTACK.name());
		return (int)magicalAttack.getCurrentValue();
	}
	
	/**
	 * Same rule as resetPM, for update_magicalattack effects.
	 */
	public void resetMagicalAttack() {
		Caracteristic magicalAttack = caracteristicsMap.get(CaracteristicNamesEnum.MAGICAL_ATTACK.name());
		
		List<ModelSpellUnitEffect> magicalAttackEffects = new LinkedList<ModelSpellUnitEffect>();
		for (ModelSpellUnitEffect e : appliedEffects) {
			if (e.getEffect().equals(ModelSpellUnitEffect.Effect.update_magicalattack.name())) {
				magicalAttackEffects.add(e);
			}
		}
		int bonusMagicalAttack = 0;
		for (ModelSpellUnitEffect r:magicalAttackEffects) {
			int value = Integer.parseInt(r.getValue());
			bonusMagicalAttack+=value;
		}
		magicalAttack.setCurrentValue((int)magicalAttack.getMaxValue()+bonusMagicalAttack);
	}
	
	public int getCurrentBuffPower() {
		Caracteristic buffPower = caracteristicsMap.get(CaracteristicNamesEnum.BUFF_POWER.name());
		return (int)buffPower.getCurrentValue();
	}
	
	/**
	 * Same rule as resetPM, for update_buffpower effects.
	 */
	public void resetBuffPower() {
		Caracteristic buffPower = caracteristicsMap.get(CaracteristicNamesEnum.BUFF_POWER.name());
		
		List<ModelSpellUnitEffect> buffPowerEffects = new LinkedList<ModelSpellUnitEffect>();
		for (ModelSpellUnitEffect e : appliedEffects) {
			if (e.getEffect().equals(ModelSpellUnitEffect.Effect.update_buffpower.name())) {
				buffPowerEffects.add(e);
			}
		}
		int bonusBuffPower = 0;
		for (ModelSpellUnitEffect r:buffPowerEffects) {
			int value = Integer.parseInt(r.getValue());
			bonusBuffPower+=value;
		}
		buffPower.setCurrentValue((int)buffPower.getMaxValue()+bonusBuffPower);
	}
	
	public int getCurrentPhysicalDefense() {
		Caracteristic physicalDefense = caracteristicsMap.get(CaracteristicNamesEnum.PHYSICAL_DEFENSE.name());
		return (int)physicalDefense.getCurrentValue();
	}
	
	/**
	 * Same rule as resetPM, for update_physicaldefense effects.
	 */
	public void resetPhysicalDefense() {
		Caracteristic physicalDefense = caracteristicsMap.get(CaracteristicNamesEnum.PHYSICAL_DEFENSE.name());
		
		List<ModelSpellUnitEffect> physicalDefenseEffects = new LinkedList<ModelSpellUnitEffect>();
		for (ModelSpellUnitEffect e : appliedEffects) {
			if (e.getEffect().equals(ModelSpellUnitEffect.Effect.update_physicaldefense.name())) {
				physicalDefenseEffects.add(e);
			}
		}
		int bonusPhysicalDefense = 0;
		for (ModelSpellUnitEffect r:physicalDefenseEffects) {
			int value = Integer.parseInt(r.getValue());
			bonusPhysicalDefense+=value;
		}
		physicalDefense.setCurrentValue((int)physicalDefense.getMaxValue()+bonusPhysicalDefense);
	}
	
	public int getCurrentMagicalDefense() {
		Caracteristic magicalDefense = caracteristicsMap.get(CaracteristicNamesEnum.MAGICAL_DEFENSE.name());
		return (int)magicalDefense.getCurrentValue();
	}
	
	/**
	 * Same rule as resetPM, for update_magicaldefense effects.
	 */
	public void resetMagicalDefense() {
		Caracteristic magicalDefense = caracteristicsMap.get(CaracteristicNamesEnum.MAGICAL_DEFENSE.name());
		
		List<ModelSpellUnitEffect> magicalDefenseEffects = new LinkedList<ModelSpellUnitEffect>();
		for (ModelSpellUnitEffect e : appliedEffects) {
			if (e.getEffect().equals(ModelSpellUnitEffect.Effect.update_magicaldefense.name())) {
				magicalDefenseEffects.add(e);
			}
		}
		int bonusMagicalDefense = 0;
		for (ModelSpellUnitEffect r:magicalDefenseEffects) {
			int value = Integer.parseInt(r.getValue());
			bonusMagicalDefense+=value;
		}
		magicalDefense.setCurrentValue((int)magicalDefense.getMaxValue()+bonusMagicalDefense);
	}
	
	/**
	 * Points left equal level minus 1, minus the points spent on all characteristics. Example:
	 * level 5 with 1 and 2 spent gives 1. The early stop depends on HashMap order, so a value of 0
	 * or below only means that no point is left, not the exact deficit.
	 */
	public int getBoostCaracteristic() {
		int nbPointUsable = characterLvl - 1;
		for (Caracteristic c : caracteristicsMap.values()) {
			nbPointUsable -= c.getPointBoostUsed();
			if (nbPointUsable <= 0)
				break;
		}
		return nbPointUsable;
	}
	
	/**
	 * Teste si je peux booster un type particulier de caractéristique d'un certain seuil. Il doit rester assez de points.
	 * 
	 * @param type identifiant de la caractéristique
	 * @param value valeur désiré de booost
	 * @return true si cela est possible, false sinon
	 */
	public boolean canBoostCaracteristic(CaracteristicNamesEnum type, int value) {
		boolean result = true;
		Caracteristic carac = getCaracteristic(type);
		
		// A characteristic with a boost coefficient of 0 or below can never be boosted, whatever
		// points remain.
		if (carac.getPointBoostCoeff() <= 0) //la caractéristique ne peut pas être boosté
			result = false;
		else
		{
			int nbPointUsable = characterLvl - 1;
			for (Caracteristic c : caracteristicsMap.values()) {
				nbPointUsable -= c.getPointBoostUsed();
				if (nbPointUsable <= 0)
				{
					// Overwritten by the comparison below. The outcome depends only on whether the
					// points left reach value.
					result = false;
					break;
				}
			}
			
			// Example: level 10 with 7 points spent leaves 2, so value 2 passes and value 3 fails.
			if (nbPointUsable >= value) //il reste assez de points pour le seuil demandé
				result = true;
			else
				result = false;
		}
		return result;
	}
	
	/**
	 * Remet à zéro les points de boost utilisés de toutes les caractéristiques
	 */
	public void resetAllCaracteristicsBoosts() {
		// After this, the full level minus 1 points are spendable again.
		for (Caracteristic c : caracteristicsMap.values()) {
			c.resetBoostUsed();
		}
	}
	
	/**
	 * booster La valeur de base de la caractéristique caracType de value points
	 * 
	 * @param value
	 * @return faux si la caractéristique ne peut être boostée
	 */
	private boolean boostCaracteristic(CaracteristicNamesEnum caracType, int value) {
		// Spends the points only if the check passes, so a refused boost leaves the counters
		// unchanged.
		boolean result = canBoostCaracteristic(caracType,value);
		
		if (result)
		{
			Caracteristic carac = getCaracteristic(caracType);
			carac.incrementPointBoostUsed(value);
		}
		return result;
	}
	/**
	 * booster La valeur de la vie de base de value points
	 * 
	 * @param value
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostLife(int value) {
		return boostCaracteristic(CaracteristicNamesEnum.LIFE,value);
	}
	
	/**
	 * booster La valeur de la vie de base de 1
	 * 
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostLife() {
		return boostLife(1);
	}
	
	/**
	 * booster La valeur de l' attaque physique de base de value points
	 * 
	 * @param value
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostPhysicalAttack(int value) {
		return boostCaracteristic(CaracteristicNamesEnum.PHYSICAL_ATTACK,value);
	}
	
	/**
	 * booster La valeur de la l' attaque physique de base de 1
	 * 
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostPhysicalAttack() {
		return boostPhysicalAttack(1);
	}
	
	/**
	 * booster La valeur de l' attaque magique de base de value points
	 * 
	 * @param value
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostMagicalAttack(int value) {
		return boostCaracteristic(CaracteristicNamesEnum.MAGICAL_ATTACK,value);
	}
	
	/**
	 * booster La valeur de la l' attaque magique de base de 1
	 * 
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostMagicalAttack() {
		return boostMagicalAttack(1);
	}
	
	/**
	 * booster La valeur de la défense physique de base de value points
	 * 
	 * @param value
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostPhysicalDefense(int value) {
		return boostCaracteristic(CaracteristicNamesEnum.PHYSICAL_DEFENSE,value);
	}
	
	/**
	 * booster La valeur de la défense physique de base de 1
	 * 
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostPhysicalDefense() {
		return boostPhysicalDefense(1);
	}
	
	/**
	 * booster La valeur de la défense magique de base de value points
	 * 
	 * @param value
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostMagicalDefense(int value) {
		return boostCaracteristic(CaracteristicNamesEnum.MAGICAL_DEFENSE,value);
	}
	
	/**
	 * booster La valeur de la défense magique de base de 1
	 * 
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostMagicalDefense() {
		return boostMagicalDefense(1);
	}
	
	/**
	 * booster La valeur de la puissance des debuffs de base de value points
	 * 
	 * @param value
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostDebuffPower(int value) {
		return boostCaracteristic(CaracteristicNamesEnum.DEBUFF_POWER,value);
	}
	
	/**
	 * booster La valeur de la puissance des debuffs de base de 1
	 * 
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostDebuffPower() {
		return boostDebuffPower(1);
	}
	
	/**
	 * booster La valeur de la résistance au debuff de base de value points
	 * 
	 * @param value
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostDebuffResistance(int value) {
		return boostCaracteristic(CaracteristicNamesEnum.DEBUFF_RESISTANCE,value);
	}
	
	/**
	 * booster La valeur de la résistance au debuff de base de 1
	 * 
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostDebuffResistance() {
		return boostDebuffResistance(1);
	}	
	
	/**
	 * booster La valeur de la puissance des buffs de base de value points
	 * 
	 * @param value
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostBuffPower(int value) {
		return boostCaracteristic(CaracteristicNamesEnum.BUFF_POWER,value);
	}
	
	/**
	 * booster La valeur de la puissance des buffs de base de 1
	 * 
	 * @return faux si la caractéristique ne peut être boostée
	 */
	public boolean boostBuffPower() {
		return boostBuffPower(1);
	}
	
	
	/**
	 * Returns null for a name with no entry, such as WEIGHT for a mob.
	 */
	public final Caracteristic getCaracteristic(CaracteristicNamesEnum type) {
		return caracteristicsMap.get(type.name());
	}
	
	/**
	 * The live map. Entries added or removed through it take part in the boost point counts.
	 */
	public final Map<String, Caracteristic> getCaracteristicsMap() {
		return caracteristicsMap;
	}

}
