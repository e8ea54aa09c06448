/*
 * Boots the libGDX game. It creates the graphics manager, initializes login, opens an update or
 * loading screen, then tells an optional callback that loading is done. On dispose it stores a
 * loaded flag in preferences.
 */
package com.jalsavel.game.client;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.soltedor.shared.utils.Trace;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.network.LoginHelper;
import com.jalsavel.game.client.resources.GraphicResourcesManager;
import com.jalsavel.game.client.screen.LoadingScreen;
import com.jalsavel.game.client.screen.UpdateScreen;

public class GameState extends Game {
	/**
	 * Null when built with the no-argument constructor, in which case create skips the
	 * notification.
	 */
	GameStateLoadedCallback callback;

	public GameState(GameStateLoadedCallback callback) {
		this.callback = callback;
	}
	
	public GameState() {
		this(null);
	}

	@Override
	public void create() {
		GraphicResourcesManager.getInstance();
		try {
			LoginHelper.initialize();
		} catch(Exception e) {
			Trace.print(e.getMessage());
		}
		setScreen(Configuration.useUpdate?new UpdateScreen():new LoadingScreen());
		// Runs after setScreen, so the callback fires with the first screen already installed.
		if(callback != null) {
			callback.onGameLoaded();
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		Preferences prefs = Gdx.app.getPreferences("exodepreferences");
		prefs.putBoolean("loaded", true);
		prefs.flush();
	}

	public interface GameStateLoadedCallback {
		void onGameLoaded();
	}
}
