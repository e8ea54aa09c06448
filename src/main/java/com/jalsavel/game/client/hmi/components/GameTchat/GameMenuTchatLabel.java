/*
 * Base for chat labels that keeps the owning chat panel, so contextual-menu options built by
 * subclasses can act on it.
 */
package com.jalsavel.game.client.hmi.components.GameTchat;

import com.soltedor.clientside.interfaceui.UILabel;
import com.jalsavel.game.client.hmi.components.ContextualMenu.IGameContextualMenu;

public abstract class GameMenuTchatLabel extends UILabel implements IGameContextualMenu
{
    private GameMenuTchat parent;

    GameMenuTchatLabel(GameMenuTchat parent,String text)
    {
        super(text);
        this.parent = parent;
    }

    /**
     * The markup flag is passed on to UILabel, which the subclasses need for their color tags.
     */
    GameMenuTchatLabel(GameMenuTchat parent,String text, boolean markup)
    {
        super(text, markup);
        this.parent = parent;
    }

    protected GameMenuTchat getMenuChat()
    {
        return parent;
    }

}
