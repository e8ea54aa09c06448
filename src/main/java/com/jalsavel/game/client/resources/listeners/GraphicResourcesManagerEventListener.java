package com.jalsavel.game.client.resources.listeners;

/**
 * Listener for events coming from the Graphic resource manager
 *
 */
public abstract class GraphicResourcesManagerEventListener {

	/**
	 * Event called when one region data is ready
	 * @param regionId
	 */
	abstract public void onRegionLoaded(int regionId);
}
