/*
 * Declares an empty class with no fields or methods.
 */
package com.jalsavel.game.client.hmi.components.ContextualMenu;

public class GameContextualMenuPNJ
{
}
