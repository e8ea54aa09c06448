/*
 * Pairs an event-name filter with a handler that receives JSON text.
 */
package com.jalsavel.game.common.networkevent;

public interface INetworkEventListener {
	public boolean isConcerned(String eventName);
	public void onMessage(String jsonMessage);
}
