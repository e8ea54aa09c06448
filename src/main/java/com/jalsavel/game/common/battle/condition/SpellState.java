/*
 * Tracks one launcher's use of one spell within a battle: casts this turn, casts per target this
 * turn, the turn of the last cast and its own turn counter. canLaunchOnTarget combines
 * launcher-side gates (alive, enough mana, relaunch interval or per-turn cap) with target-side
 * gates (target type and per-target cap). applyLaunchOnTarget records a cast, and incrementTurn
 * clears the per-turn counts before advancing the turn. The manager uses a state built with the
 * no-argument constructor, which has no launcher or spell, as its turn counter.
 */
package com.jalsavel.game.common.battle.condition;

import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitActive;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitActive.TypeTargetEnum;

import java.util.HashMap;
import java.util.Map;

public class SpellState {

    private ISpellLauncher launcher;
    private ModelSpellUnit spell;
    /**
     * Casts in the current turn; compared with getNbbyturn only when the spell has no relaunch
     * interval.
     */
    private int nbLaunchThisTurn;
    /**
     * Per-target cast counts, cleared each turn by reset, so the per-target cap applies per turn;
     * casts with a null target are not counted here.
     */
    private Map<ISpellLauncher, Integer> nbLaunchPerTarget;
    /**
     * Absolute turn of the last cast; reset does not clear it, so the interval can span turns.
     */
    private int lastLaunchTurn;
    private int currentTurn;

    public SpellState() {
        nbLaunchThisTurn = 0;
        nbLaunchPerTarget = new HashMap<ISpellLauncher, Integer>();
        currentTurn = 0;
    }

    public SpellState(ISpellLauncher launcher, ModelSpellUnit spell, int currentTurn) {
        this.launcher = launcher;
        this.spell = spell;
        nbLaunchThisTurn = 0;
        nbLaunchPerTarget = new HashMap<ISpellLauncher, Integer>();
        ModelSpellUnitActive active = (ModelSpellUnitActive)spell;
        // Sets a virtual last cast so the interval check passes from turn 1: with interval 3 it is
        // -2, so 1 - (-2) = 3 >= 3, while at turn 0 the gap is only 2 and getNbTurnBeforeRelaunch
        // reports 1.
        lastLaunchTurn = -active.getIntervalrelance() + 1;
        this.currentTurn = currentTurn;
    }

    /**
     * Counts and the per-target map are copied so the copy can change on its own; launcher and
     * spell references are shared.
     */
    public SpellState(SpellState toCopy) {
        this.launcher = toCopy.launcher;
        this.spell = toCopy.spell;
        this.nbLaunchThisTurn = toCopy.nbLaunchThisTurn;
        nbLaunchPerTarget = new HashMap<ISpellLauncher, Integer>();
        for(ISpellLauncher l : toCopy.nbLaunchPerTarget.keySet()) {
            nbLaunchPerTarget.put(l, toCopy.nbLaunchPerTarget.get(l));
        }
        lastLaunchTurn = toCopy.lastLaunchTurn;
        currentTurn = toCopy.currentTurn;
    }

    /**
     * Leaves lastLaunchTurn and currentTurn untouched.
     */
    public void reset() {
        nbLaunchThisTurn = 0;
        nbLaunchPerTarget.clear();
    }

    public boolean canLaunchOnTarget(ISpellLauncher target, boolean bCheckTargetCondition) {
        boolean canLaunch = false;
        boolean checkNbByTarget = false;
        ModelSpellUnitActive spell = (ModelSpellUnitActive)this.spell;
        if (launcher.isSpellLauncherAlive()) {
            //verify check on class spell
            if (launcher.getSpellLauncherCaracteristics().getCurrentMana() >= spell.getLaunchCost()) {
                // With no interval, a positive getNbbyturn caps casts per turn and zero or less
                // means no cap; with an interval, only the turn gap is checked and the per-turn
                // cap is ignored.
                if (spell.getIntervalrelance() == 0) {
                    if (spell.getNbbyturn() > 0) {
                        if (nbLaunchThisTurn < spell.getNbbyturn()) {
                            // check nb by target
                            checkNbByTarget = true;
                        }
                    } else {
                        // check nb by target
                        checkNbByTarget = true;
                    }
                } else {
                    if (currentTurn - lastLaunchTurn >= spell.getIntervalrelance()) {
                        // check nb by target
                        checkNbByTarget = true;
                    }
                }
            }

        }
        if (checkNbByTarget) {
            //verify check on target
            if (target != null) {
                if (!bCheckTargetCondition) {
                    //no check on target. Just check if we do not reach iterationmaxperrelance on same target;
                    if (nbLaunchPerTarget.containsKey(target)) {
                        // A target not yet hit this turn is always allowed, even when
                        // getNbbytarget is 0; after that its count must stay below the cap, e.g.
                        // with cap 2 a third cast on it fails because its count is 2.
                        if (nbLaunchPerTarget.get(target) < spell.getNbbytarget()) {
                            canLaunch = true;
                        }
                    } else {
                        canLaunch = true;
                    }
                } else {
                    // check target in regard to type target
                    if (targetTypeConditionMatch(launcher, target, spell)) {
                        //typetarget ok. check if we do not reach iterationmaxperrelance;
                        if (nbLaunchPerTarget.containsKey(target)) {
                            if (nbLaunchPerTarget.get(target) < spell.getNbbytarget()) {
                                canLaunch = true;
                            }
                        } else {
                            canLaunch = true;
                        }
                    }
                }
            } else {
                if (!bCheckTargetCondition) {
                    // if no spell.targetTypeConditionMatch and no target, we can just launch it on air !!
                    canLaunch = true;
                } else {
                    // check target
                    if (targetTypeConditionMatch(launcher, null, spell)) {
                        canLaunch = true;
                    }
                }
            }
        }

        return canLaunch;
    }

    private boolean targetTypeConditionMatch(ISpellLauncher launcher, ISpellLauncher target, ModelSpellUnitActive spell) {
        boolean canTarget = true;
        // Target types are compared as strings against the enum constant names, and a type
        // matching none of them leaves canTarget true. Team-based types need both team ids
        // positive, so a launcher or target with team 0 or less never matches them.
        if (spell.getTypetarget().equals(TypeTargetEnum.ennemy.toString())) {
            canTarget = launcher.getTeamId() > 0 && target != null && target.getTeamId() > 0 && launcher.getTeamId() != target.getTeamId();
        } else if (spell.getTypetarget().equals(TypeTargetEnum.ally.toString())) {
            canTarget = launcher.getTeamId() > 0 && target != null && target.getTeamId() > 0 && launcher.getTeamId() == target.getTeamId();
        } else if (spell.getTypetarget().equals(TypeTargetEnum.emptycell.toString())) {
            canTarget = target == null;
        } else if (spell.getTypetarget().equals(TypeTargetEnum.perso.toString())) {
            canTarget = target != null && !target.isMob();
        } else if (spell.getTypetarget().equals(TypeTargetEnum.mob.toString())) {
            canTarget = target != null && target.isMob();
        } else if (spell.getTypetarget().equals(TypeTargetEnum.everyone.toString())) {
            // noCondition
        } else if (spell.getTypetarget().equals(TypeTargetEnum.mobally.toString())) {
            canTarget = launcher.getTeamId() > 0 && target != null && target.getTeamId() > 0 && launcher.getTeamId() == target.getTeamId() && target.isMob();
        } else if (spell.getTypetarget().equals(TypeTargetEnum.persoally.toString())) {
            canTarget = launcher.getTeamId() > 0 && target != null && target.getTeamId() > 0 && launcher.getTeamId() == target.getTeamId() && !target.isMob();
        } else if (spell.getTypetarget().equals(TypeTargetEnum.mobennemy.toString())) {
            canTarget = launcher.getTeamId() > 0 && target != null && target.getTeamId() > 0 && launcher.getTeamId() != target.getTeamId() && target.isMob();
        } else if (spell.getTypetarget().equals(TypeTargetEnum.persoennemy.toString())) {
            canTarget = launcher.getTeamId() > 0 && target != null && target.getTeamId() > 0 && launcher.getTeamId() != target.getTeamId() && !target.isMob();
        }

        return canTarget;
    }

    /**
     * Remaining turns before the interval allows a cast, floored at 0: interval 4, last cast at
     * turn 5 and current turn 7 give 4 - 2 = 2.
     */
    public int getNbTurnBeforeRelaunch() {
        ModelSpellUnitActive spell = (ModelSpellUnitActive)this.spell;
        if (spell.getIntervalrelance() > 0) {
            int diff = spell.getIntervalrelance() - (currentTurn - lastLaunchTurn);
            if (diff < 0) {
                diff = 0;
            }
            return diff;
        }
        return 0;
    }

    public void applyLaunchOnTarget(ISpellLauncher target) {
        // Recorded even for a null target, so casts on empty cells still start the interval and
        // count toward the per-turn cap.
        lastLaunchTurn = currentTurn;
        nbLaunchThisTurn++;
        if (target != null) {
            if (!nbLaunchPerTarget.containsKey(target)) {
                nbLaunchPerTarget.put(target, 0);
            }
            nbLaunchPerTarget.put(target, nbLaunchPerTarget.get(target)+1);
        }

    }


    public void incrementTurn() {
        // Reset happens before the increment, so per-turn and per-target counts start empty for
        // the new turn.
        reset();
        ++currentTurn;
    }

    public int getCurrentTurn() {
        return currentTurn;
    }

}
