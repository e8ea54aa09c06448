/*
 * Name label for local chat: the name shows in a color tag with " :" after it, and its one menu
 * option prefills a private message to that name.
 */
package com.jalsavel.game.client.hmi.components.GameTchat;

import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.LinkedList;
import java.util.List;

public class GameMenuTchatLabelPseudo extends GameMenuTchatLabel
{
    /**
     * Holds the bare name without the color tag or colon, so it can be put into the "/p name "
     * prefix.
     */
    private String message;

    public GameMenuTchatLabelPseudo(GameMenuTchat parent, String pseudo)
    {
        super(parent, "[YELLOW]"+pseudo+" :");
        this.message=pseudo;
    }

    public GameMenuTchatLabelPseudo(GameMenuTchat parent, String pseudo, boolean markup)
    {
        super(parent, "[YELLOW]"+pseudo+" :", markup);
        this.message = pseudo;
    }

    public GameMenuTchatLabelPseudo(GameMenuTchat parent, String pseudo, boolean markup, String color)
    {
        // The color name goes straight into the markup tag, for example "CYAN" gives "[CYAN]Ann
        // :".
        super(parent, "[" + color + "]"+pseudo+" :", markup);
        this.message = pseudo;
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
                return LanguageManager.getTranslation("game_contextual_menu_private_message");
            }

            @Override
            public void onSelected()
            {
                // Puts the stored name into the input field as "/p name " and focuses it.
                getMenuChat().uiTextFieldChangeToPrivateMessage(message);
            }
        });

        return options;
    }
}
