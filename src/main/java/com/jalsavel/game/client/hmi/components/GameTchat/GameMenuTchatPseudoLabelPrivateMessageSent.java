/*
 * Name label for a private message this client sent, shown as the translated "to" word before the
 * recipient's name, with one option to message that recipient again.
 */
package com.jalsavel.game.client.hmi.components.GameTchat;

import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.LinkedList;
import java.util.List;

public class GameMenuTchatPseudoLabelPrivateMessageSent extends GameMenuTchatLabel
{
    /**
     * The bare recipient name, used to rebuild the "/p name " prefix.
     */
    String pseudo;

    GameMenuTchatPseudoLabelPrivateMessageSent(GameMenuTchat parent, String pseudo)
    {
        super(parent, "[YELLOW]"+LanguageManager.getTranslation("game_chat_label_to")+" "+pseudo+" :");
        this.pseudo = pseudo;
    }

    GameMenuTchatPseudoLabelPrivateMessageSent(GameMenuTchat parent, String pseudo, boolean markup)
    {
        super(parent, "[YELLOW]"+LanguageManager.getTranslation("game_chat_label_to")+" "+pseudo+" :", markup);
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
                return LanguageManager.getTranslation("game_contextual_menu_send_an_other_message");
            }

            @Override
            public void onSelected()
            {
                // Same prefill path as a reply, aimed at the recipient instead of the sender.
                getMenuChat().uiTextFieldChangeToPrivateMessage(pseudo);
            }
        });
        return options;
    }
}
