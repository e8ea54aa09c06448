/*
 * Abstract callback with a single no-argument hook that subclasses implement for disconnection.
 */
package com.jalsavel.game.client.network.listeners;

public abstract class ClientDisconnectedEventListener
{
	public abstract void onClientDisconnected() ;
}
