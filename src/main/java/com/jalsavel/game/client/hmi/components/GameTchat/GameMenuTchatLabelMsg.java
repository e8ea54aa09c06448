/*
 * Label for message text and for game and NPC names; its contextual menu has no options.
 */
package com.jalsavel.game.client.hmi.components.GameTchat;

import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;

import java.util.LinkedList;
import java.util.List;

public class GameMenuTchatLabelMsg extends GameMenuTchatLabel
{
    public GameMenuTchatLabelMsg(GameMenuTchat parent, String msg, boolean markup)
    {
        super(parent, msg, markup);
    }

    public GameMenuTchatLabelMsg(GameMenuTchat parent, String msg)
    {
        super(parent, msg);
    }

    @Override
    public List<ContextualMenuOption> getContextualMenuActions()
    {
        // Returns an empty list, so clicking one of these labels opens a menu with no entries.
        List<ContextualMenuOption> options = new LinkedList<ContextualMenuOption>();

        return options;
    }
}
