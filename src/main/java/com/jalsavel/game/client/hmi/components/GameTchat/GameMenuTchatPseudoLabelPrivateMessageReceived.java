/*
 * Name label for a received private message, shown as the translated "from" word before the
 * sender's name, with one menu option to reply.
 */
package com.jalsavel.game.client.hmi.components.GameTchat;

import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.LinkedList;
import java.util.List;

public class GameMenuTchatPseudoLabelPrivateMessageReceived extends GameMenuTchatLabel
{
    /**
     * The bare sender name, without the markup or the translated prefix.
     */
    String pseudo;

    GameMenuTchatPseudoLabelPrivateMessageReceived(GameMenuTchat parent, String pseudo, boolean markup)
    {
        super(parent, "[YELLOW]"+LanguageManager.getTranslation("game_chat_label_from")+" "+pseudo+" :", markup);
        this.pseudo = pseudo;
    }

    GameMenuTchatPseudoLabelPrivateMessageReceived(GameMenuTchat parent, String pseudo)
    {
        super(parent, "[YELLOW]"+LanguageManager.getTranslation("game_chat_label_from")+" "+pseudo+" :");
        this.pseudo = pseudo;
    }

    @Override
    public List<ContextualMenuOption> getContextualMenuActions()
    {
        List<ContextualMenuOption> options = new LinkedList<ContextualMenuOption>();

        options.add(new ContextualMenuOption()
        {
            @Override
            public String getDisplayName()
            {
                return LanguageManager.getTranslation("game_contextual_menu_reply");
            }

            @Override
            public void onSelected()
            {
                // A reply prefills "/p sender " through the owning chat panel.
                getMenuChat().uiTextFieldChangeToPrivateMessage(pseudo);
            }
        });
        return options;
    }
}
