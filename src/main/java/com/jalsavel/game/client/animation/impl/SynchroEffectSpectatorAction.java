/*
 * Passes a spectator synchronisation of one character's effects to the map screen: the id, the
 * isTurn value, the time left and the effect list captured at construction are forwarded unchanged
 * to applySpectatorEffectsSynchro when the action runs, with no duration of its own.
 */
package com.jalsavel.game.client.animation.impl;

import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.jalsavel.game.client.animation.NoDurationAction;
import com.jalsavel.game.client.screen.MapScreen;

import java.util.List;

public class SynchroEffectSpectatorAction extends NoDurationAction
{
	private MapScreen screen;
	private int persoId;
	private int isTurn;
	private int timeLeft;
	private List<ModelSpellUnitEffect> effectsToApply;

	public SynchroEffectSpectatorAction(MapScreen screen, int persoId, int isTurn, int timeLeft, List<ModelSpellUnitEffect> effectsToApply)
	{
		this.screen = screen;
		this.persoId = persoId;
		this.isTurn = isTurn;
		this.timeLeft = timeLeft;
		this.effectsToApply = effectsToApply;
	}

	@Override
	public void update() 
	{
		screen.applySpectatorEffectsSynchro(persoId, isTurn, timeLeft, effectsToApply);
	}

}
