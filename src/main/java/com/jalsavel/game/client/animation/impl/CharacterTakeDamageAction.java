/*
 * Shows damage on a character. The first update posts a chat line and a floating damage number
 * and, for a lethal hit with battle animations on, starts a die animation. Damage is then applied
 * and the player list refreshed, either in that same update or, for a lethal hit, once the elapsed
 * time exceeds 1000, and then the action reports it has finished.
 */
package com.jalsavel.game.client.animation.impl;

import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristic;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.jalsavel.game.client.animation.BattleActionToAnimate;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.hmi.components.GameTchat.GameMenuTchat;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.common.GlobalParameters;

public class CharacterTakeDamageAction extends BattleActionToAnimate 
{
	GameHMI gameHMI;
	CharacterAnim c;
	String sign;
	int damage;
	boolean isFirstUpdate;
	boolean needDieAnimation;

	public CharacterTakeDamageAction(GameHMI gameHMI, CharacterAnim characterAnim, String sign, int damage)
	{
		this.gameHMI = gameHMI;
		this.c = characterAnim;
		this.sign = sign;
		this.damage = damage;
		this.isFirstUpdate = true;
		this.needDieAnimation = false;
	}
	
	@Override
	public void update(float deltatime)
	{
		if (isFirstUpdate)
		{
			isFirstUpdate = false;
			Caracteristic c1 = c.getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE);
			// Lethal when current life minus damage is 0 or less: life 10 with damage 10 counts.
			if (c1.getCurrentValue()-damage <= 0)
			{
				if (GlobalParameters.playAnimationInBattle)
				{
					needDieAnimation = true;
				}
			}
			if(!Configuration.hideHUD)
			{
				// The amount shown is the absolute damage after the sign string, so -12 appears as
				// 12.
				gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), this.c.getCharacterName()+sign+String.valueOf(damage<0?-damage:damage)+LanguageManager.getTranslation("PV")+" !",GameMenuTchat.MessageType.GAME_MESSAGE);
			}
			c.addDamageAnimation(damage);
			if (needDieAnimation)
			{
				c.playDieAnimation(1.0f);
			}
		}
		if (!GlobalParameters.playAnimationInBattle || !needDieAnimation)
		{
			c.applyDamage(damage);
			if(!Configuration.hideHUD)
			{
				gameHMI.getGameBattleListPlayers().updateView();
			}
			notifyAnimationFinished(0);
		}
		else
		{
			ellapseTime(deltatime);
			// Lethal hits delay applying the damage until elapsed time, counted from the first
			// update, exceeds 1000.
			if (getEllapsedTime() > 1000)
			{
				c.applyDamage(damage);
				if(!Configuration.hideHUD)
				{
					gameHMI.getGameBattleListPlayers().updateView();
				}
				notifyAnimationFinished(0);
			}
		}
	}

}
