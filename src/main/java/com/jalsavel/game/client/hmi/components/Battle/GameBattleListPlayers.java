/*
 * Builds a scrollable column of player entries on a stage, plus a separate table handed to every
 * entry for effects. setPlayers rebuilds the column and an id-to-entry map, numbering entries from
 * 1 in list order. setSelectedPlayer uses that map to move the highlight and scroll to the entry,
 * and updateView refreshes every entry. updatePosition reads the current window width, so it must
 * run again when the width changes.
 */
package com.jalsavel.game.client.hmi.components.Battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soltedor.clientside.interfaceui.UIScrollPane;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.spriteanim.CharacterAnim;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameBattleListPlayers {
	
	private Stage stage;
	private UITable uiContainer;
	private UITable uiContainerScrollPane;
	private UIScrollPane uiScrollPane;
	
	private UITable uiContainerEffect;
	
	private GameBattleListPlayersItem selectedPlayer;
	
	private Map<Integer, GameBattleListPlayersItem> gameBattleListPlayersItemMap;

	public GameBattleListPlayers(Stage stage) {
		this.stage = stage;
		this.gameBattleListPlayersItemMap = new HashMap<>();
		
		uiContainer = new UITable(1);
		uiScrollPane = new UIScrollPane(stage, uiContainer.getTable(), true);
		this.uiScrollPane.addScrollBarRight();
		uiContainerScrollPane = new UITable(1);
		uiContainerScrollPane.addElement(uiScrollPane.getScrollPane(), 150f, 350f);
		
		uiContainerEffect = new UITable(1);
		uiContainerEffect.getTable().setVisible(true);
		uiContainerEffect.getTable().debug();
		
		// Only the scroll pane's table is hidden; the effect table stays visible.
		this.setVisible(false);
		stage.addActor(this.uiContainerScrollPane.getTable());
		stage.addActor(this.uiContainerEffect.getTable());
	}
	
	public void setPlayers(List<CharacterAnim> characterAnimList) {
		// Table and map are both cleared so that no entries from an earlier call remain.
		this.uiContainer.clear();
		this.gameBattleListPlayersItemMap.clear();
		
		int i = 1;
		for (CharacterAnim c : characterAnimList) {
			GameBattleListPlayersItem gameBattleListPlayersItem = new GameBattleListPlayersItem(c, i, uiContainerEffect);
			// A duplicate id replaces the map entry, leaving the earlier row in the table but out
			// of reach of selection.
			gameBattleListPlayersItemMap.put(c.getId(), gameBattleListPlayersItem);
			uiContainer.addElement(gameBattleListPlayersItem, 80f, 101f, 20, 0, 0, 0);
			
			i++;
		}
	}
	
	/**
	 * Unknown ids are ignored, so the current selection stays.
	 */
	public void setSelectedPlayer(int id) {
		if (this.gameBattleListPlayersItemMap.containsKey(id)) {
			if (selectedPlayer != null)
				selectedPlayer.setSelected(false);
			selectedPlayer = gameBattleListPlayersItemMap.get(id);
			selectedPlayer.setSelected(true);
			
			// Assumes 120 pixels per entry, shifted up by 60; entry 3 scrolls to 180 and entry 1
			// to -60.
			uiScrollPane.getScrollPane().setScrollY((selectedPlayer.getNum()-1) * 120 - 60);
		}
	}
	
	public void updateView() {
		for (GameBattleListPlayersItem item : this.gameBattleListPlayersItemMap.values()) {
			item.update();
		}
	}
	
	public void setVisible(boolean visible) {
		this.uiContainerScrollPane.getTable().setVisible(visible);
	}
	
	public void updatePosition() {
		this.uiContainerScrollPane.getTable().setPosition(Gdx.graphics.getWidth()-150, 400);
		// On a window 1280 wide, the list sits at x 1130 and the effect table at 955, 175 pixels
		// further left.
		this.uiContainerEffect.getTable().setPosition(Gdx.graphics.getWidth()-175-150, 375);
	}
}
