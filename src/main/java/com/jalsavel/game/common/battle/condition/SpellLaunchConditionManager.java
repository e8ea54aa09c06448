/*
 * Keeps each registered launcher's spell usage in a battle as a map from spell id to SpellState,
 * and answers whether it may cast a spell now. Unregistered launchers get false from every check
 * and 0 from the interval query, and their launches are ignored. Spell states are created lazily
 * on first query or launch, starting at the turn held in the launcher's id -1 entry.
 * entityStartsItsTurn advances all of that launcher's states together, so they keep one shared
 * turn count.
 */
package com.jalsavel.game.common.battle.condition;

import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;

import java.util.HashMap;
import java.util.Map;

public class SpellLaunchConditionManager {

    /**
     * Keyed by launcher according to its equals/hashCode; each inner map also holds the
     * turn-counter entry under id -1.
     */
    private Map<ISpellLauncher, Map<Integer, SpellState>> battleState;

    public SpellLaunchConditionManager() {
        battleState = new HashMap<ISpellLauncher, Map<Integer, SpellState>>();
    }

    /**
     * Inner maps and SpellStates are new, so launches recorded on the copy leave the source
     * unchanged, while the launcher keys are the same objects.
     */
    public SpellLaunchConditionManager(SpellLaunchConditionManager toCopy) {
        this();
        for (ISpellLauncher k : toCopy.battleState.keySet()) {
            battleState.put(k, new HashMap<Integer, SpellState>());
            for (Integer i : toCopy.battleState.get(k).keySet()) {
                SpellState copy = new SpellState(toCopy.battleState.get(k).get(i));
                battleState.get(k).put(i, copy);
            }
        }
    }

    public void reset() {
        battleState.clear();
    }

    public void addSpellLauncher(ISpellLauncher entity) {
        battleState.put(entity, new HashMap<Integer, SpellState>());
        // id -1 is to track turn number. Turns are global for everyone in battle turn based
        battleState.get(entity).put(-1, new SpellState());
    }

    public void removeSpellLauncher(ISpellLauncher entity) {
        battleState.remove(entity);
    }

    public void entityStartsItsTurn(ISpellLauncher entity) {
        if(battleState.containsKey(entity)) {
            for(SpellState state : battleState.get(entity).values()) {
                state.incrementTurn();
            }
        }
    }

    /**
     * Precondition: launcher is already a key, as every caller checks first; otherwise get returns
     * null and this throws. Query methods call it too, so merely asking registers the spell.
     */
    private void addSpellIfNotReferenced(ISpellLauncher launcher, ModelSpellUnit spell) {
        if (!battleState.get(launcher).containsKey(spell.getId())) {
            battleState.get(launcher).put(spell.getId(),
                    new SpellState(launcher, spell, battleState.get(launcher).get(-1).getCurrentTurn()));
        }
    }

    public void spellLauncherLaunchSpell(ISpellLauncher launcher, ModelSpellUnit spell,
        ISpellLauncher target) {
        if(battleState.containsKey(launcher)) {
            addSpellIfNotReferenced(launcher, spell);
            battleState.get(launcher).get(spell.getId()).applyLaunchOnTarget(target);
        }
    }

    public boolean canLaunchOnTarget(ISpellLauncher launcher, ModelSpellUnit spell,
            ISpellLauncher target) {
        return canLaunchOnTarget(launcher, spell, target, true);
    }

    public boolean canLaunchOnTarget(ISpellLauncher launcher, ModelSpellUnit spell,
        ISpellLauncher target, boolean bCheckTargetCondition) {
        if(!battleState.containsKey(launcher)) {
            return false;
        }
        addSpellIfNotReferenced(launcher, spell);
        return battleState.get(launcher).get(spell.getId())
            .canLaunchOnTarget(target, bCheckTargetCondition);
    }

    public boolean hasPrerequisiteToLaunch(ISpellLauncher launcher, ModelSpellUnit spell) {
        if(!battleState.containsKey(launcher)) {
            return false;
        }
        addSpellIfNotReferenced(launcher, spell);
        // A null target with the target check off reduces the test to the launcher-side gates:
        // alive, mana, and relaunch interval or per-turn limit.
        return battleState.get(launcher).get(spell.getId())
            .canLaunchOnTarget(null, false);
    }

    public int getRelaunchInterval(ISpellLauncher launcher, ModelSpellUnit spell) {
        if(!battleState.containsKey(launcher)) {
            return 0;
        }
        addSpellIfNotReferenced(launcher, spell);
        return battleState.get(launcher).get(spell.getId()).getNbTurnBeforeRelaunch();
    }
}
