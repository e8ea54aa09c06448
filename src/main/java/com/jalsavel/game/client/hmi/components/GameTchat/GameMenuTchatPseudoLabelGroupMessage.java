/*
 * Group-chat name label: it only changes the color to cyan and keeps the private-message option.
 */
package com.jalsavel.game.client.hmi.components.GameTchat;

public class GameMenuTchatPseudoLabelGroupMessage extends GameMenuTchatLabelPseudo
{
    GameMenuTchatPseudoLabelGroupMessage(GameMenuTchat parent, String text, boolean markup)
    {
        super(parent, text, markup, "CYAN");
    }
}
