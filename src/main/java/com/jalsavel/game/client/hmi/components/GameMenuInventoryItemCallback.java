/*
 * Callback a slot fires once its item icon has been loaded.
 */
package com.jalsavel.game.client.hmi.components;

public interface GameMenuInventoryItemCallback {
	public void onLoaded();
}
