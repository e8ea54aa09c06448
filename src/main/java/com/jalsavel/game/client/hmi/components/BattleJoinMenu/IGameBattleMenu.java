/*
 * Contract for battle menus that supply a list of contextual menu options.
 */
package com.jalsavel.game.client.hmi.components.BattleJoinMenu;

import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;

import java.util.List;

public interface IGameBattleMenu {
	List<ContextualMenuOption> getContextualMenuActions();
}
