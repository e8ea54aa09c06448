/*
 * Holds one battle participant's name, level and team id; the menu places team 1 left and all
 * others right.
 */
package com.jalsavel.game.client.hmi.components.BattleJoinMenu;

public class GameBattleJoinPlayer {
	private String name;
	private int lvl;
	private int teamId;
	
	public GameBattleJoinPlayer(String name, int lvl, int teamId) {
		this.name = name;
		this.lvl = lvl;
		this.teamId = teamId;
	}

	public String getName() {
		return name;
	}

	public int getLvl() {
		return lvl;
	}

	public int getTeamId() {
		return teamId;
	}
}
