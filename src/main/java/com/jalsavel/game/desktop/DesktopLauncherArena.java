/*
 * Opens the arena client in a desktop LWJGL window as large as the current display mode, after a
 * serverAddress system property has had the chance to replace the configured server address.
 */
package com.jalsavel.game.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.jalsavel.arena.ArenaGameState;
import com.jalsavel.game.client.config.Configuration;

/**
 * Starts the arena client, ArenaGameState, as DesktopLauncherProd starts the game.
 */
public class DesktopLauncherArena {
	public static void main(String[] arg) {
		// Without the property, the address already in Configuration is kept.
		Configuration.serverAddress = System.getProperty("serverAddress", Configuration.serverAddress);

		LwjglApplicationConfiguration configuration = new LwjglApplicationConfiguration();
		configuration.title = "Arena";
		configuration.width = LwjglApplicationConfiguration.getDesktopDisplayMode().width;
		configuration.height = LwjglApplicationConfiguration.getDesktopDisplayMode().height;

		new LwjglApplication(new ArenaGameState(), configuration);
	}
}
