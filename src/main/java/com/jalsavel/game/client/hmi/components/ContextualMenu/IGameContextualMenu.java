/*
 * Supplies the ordered options that GameContextualMenu.buildMenu turns into menu rows.
 */
package com.jalsavel.game.client.hmi.components.ContextualMenu;

import java.util.List;

public interface IGameContextualMenu
{
    List<ContextualMenuOption> getContextualMenuActions();
}
