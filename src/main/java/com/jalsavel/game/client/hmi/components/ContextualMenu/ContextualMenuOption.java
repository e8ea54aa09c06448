package com.jalsavel.game.client.hmi.components.ContextualMenu;

/**
 * One entry of a contextual menu: the text it shows and the action run on click.
 */
public abstract class ContextualMenuOption
{
    /**
     * Get the name to display into the menu
     *
     * @return option name
     */
    public abstract String getDisplayName();

    /**
     * Called when the option is clicked in the menu
     */
    public abstract void onSelected();
}
