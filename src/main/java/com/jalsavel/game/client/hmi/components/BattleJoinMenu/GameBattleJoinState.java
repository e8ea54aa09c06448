package com.jalsavel.game.client.hmi.components.BattleJoinMenu;

/**
 * Whether a battle listed in the join menu can still be joined as a fighter. A battle is OPEN
 * while it is being prepared and CLOSED once it has started; a closed battle can only be
 * spectated. The name of the state completes the translation key
 * "join_battle_hmi_battle_state_&lt;NAME&gt;".
 */
public class GameBattleJoinState {

	public enum State {
		OPEN,
		CLOSED
	}

	private State state;

	public GameBattleJoinState(State state) {
		this.state = state;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
}
