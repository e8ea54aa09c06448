package com.jalsavel.game.client.hmi.components.ContextualMenu;

/**
 * Option shown as a centered, non-clickable label instead of a button; selecting it does nothing.
 */
public abstract class ContextualMenuLabelOption extends ContextualMenuOption
{
    /**
     * Get the name to display into the menu
     *
     * @return option name
     */
    @Override
    public abstract String getDisplayName();

    /**
     * A label option does nothing when selected
     */
    @Override
    public final void onSelected()
    {
    }
}
