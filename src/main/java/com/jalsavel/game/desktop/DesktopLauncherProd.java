/*
 * Starts the production desktop client. It sets the rendering and pathfinding flags, lets JVM
 * system properties override the server endpoints, and applies the configured music and effect
 * volumes. It then opens a window sized to the desktop display mode, running GameState.
 */
package com.jalsavel.game.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.soltedor.clientside.sound.MusicManager;
import com.soltedor.clientside.sound.SoundEffectManager;
import com.jalsavel.game.client.GameState;
import com.jalsavel.game.client.config.Configuration;

import java.awt.SplashScreen;

public class DesktopLauncherProd {
	public static void main(String[] arg) {
		Configuration.lowResolutionCharacters = true;
		Configuration.useAStarPathfinding = true;
		// The servers' addresses can be set at start, e.g. -DapiServerAddress=http://localhost:8081
		Configuration.apiServerAddress = System.getProperty("apiServerAddress", Configuration.apiServerAddress);
		Configuration.serverAddress = System.getProperty("serverAddress", Configuration.serverAddress);
		Configuration.loginServerHost = System.getProperty("loginServerHost", Configuration.loginServerHost);
		// Integer.getInteger keeps the default when the property is missing or is not a valid
		// integer.
		Configuration.loginServerPort = Integer.getInteger("loginServerPort", Configuration.loginServerPort);
		MusicManager.getInstance().setMusicVolume(Configuration.musicVolume);
		SoundEffectManager.getInstance().setMusicVolume(Configuration.soundEffectVolume);

		LwjglApplicationConfiguration configuration = new LwjglApplicationConfiguration();
		configuration.title = "Exode, les empires du nouveau monde";
		configuration.width = LwjglApplicationConfiguration.getDesktopDisplayMode().width;
		configuration.height = LwjglApplicationConfiguration.getDesktopDisplayMode().height;
		
		new LwjglApplication(new GameState(new GameState.GameStateLoadedCallback() {
			@Override
			public void onGameLoaded() {
				// getSplashScreen returns null when the JVM started without a splash image, hence
				// the check; the splash stays up until GameState reports that it has loaded.
				SplashScreen splashScreen = SplashScreen.getSplashScreen();
				if (splashScreen != null)
					splashScreen.close();
			}

		}), configuration);

	}
}
