/*
 * Builds one entry of a battle list showing "team1 count vs team2 count => translated state". The
 * counts are taken once in the constructor. Players whose team id is neither 1 nor 2 aren't
 * counted.
 */
package com.jalsavel.game.client.hmi.components.BattleJoinMenu;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.List;

public class GameBattleJoinBattleItem extends Group {
	
	private UILabel textLabel;
	private int battleId;
	
	private int nbTeam1 = 0, nbTeam2 = 0;
	
	public GameBattleJoinBattleItem(int battleId, GameBattleJoinState gameBattleJoinState, List<GameBattleJoinPlayer> playerList) {
		this.battleId = battleId;
		
		// A null list leaves both counts at zero, so the label reads "0 vs 0".
		if (playerList != null) {
			for (GameBattleJoinPlayer gameBattleJoinPlayer : playerList) {
				if (gameBattleJoinPlayer.getTeamId() == 1) {
					this.nbTeam1++;
				}
				
				else if (gameBattleJoinPlayer.getTeamId() == 2) {
					this.nbTeam2++;
				}
			}
		}
		
		// The translation key ends with the state enum's name, so each state value needs a
		// matching key.
		this.textLabel = new UILabel(this.nbTeam1 + " vs " + this.nbTeam2 + " => " + LanguageManager.getTranslation("join_battle_hmi_battle_state_" + gameBattleJoinState.getState().name()));
		// The label is centred vertically on y = 25 and indented 10 pixels from the left.
		this.textLabel.getLabel().setPosition(10, 25 - (this.textLabel.getLabel().getPrefHeight() / 2.0F));
		
		addActor(this.textLabel.getLabel());
	}
	
	/**
	 * Returns the battle id passed to the constructor. The counts and state are not stored for
	 * later lookup.
	 */
	public int getBattleId() {
		return battleId;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(UIImageManager.uiTextureSpellItemMenu, getX(), getY(), getWidth(), getHeight());
		
		super.draw(batch, parentAlpha);
	}

}
