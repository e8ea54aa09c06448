/*
 * Notifies a caller once a continent map's texture is loaded and sized.
 */
package com.jalsavel.game.client.hmi.components.GameWorldMap;

public interface GameContinentMapCallback {
    public void onLoaded(GameContinentMap map);
}
