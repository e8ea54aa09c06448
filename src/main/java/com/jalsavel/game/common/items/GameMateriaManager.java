/*
 * Declares an empty class with no fields or methods.
 */
package com.jalsavel.game.common.items;

public class GameMateriaManager {
}
