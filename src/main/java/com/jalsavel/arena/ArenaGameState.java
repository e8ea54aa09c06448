/*
 * Boots the arena version of the libGDX game. It flags the configuration as arena, creates the
 * graphics manager, initializes login, then opens an update or loading screen. On dispose it
 * stores a loaded flag in preferences.
 */
package com.jalsavel.arena;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.soltedor.shared.utils.Trace;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.network.LoginHelper;
import com.jalsavel.game.client.resources.GraphicResourcesManager;
import com.jalsavel.game.client.screen.LoadingScreen;
import com.jalsavel.game.client.screen.UpdateScreen;

public class ArenaGameState extends Game {

	@Override
	public void create() {
		Configuration.isExodeArena = true;
		GraphicResourcesManager.getInstance();
		// A login setup failure is only traced, so startup still reaches the first screen.
		try {
			LoginHelper.initialize();
		} catch(Exception e) {
			Trace.print(e.getMessage());
		}
		setScreen(Configuration.useUpdate?new UpdateScreen():new LoadingScreen());

	}
	
	@Override
	public void dispose() {
		super.dispose();
		Preferences prefs = Gdx.app.getPreferences("exodepreferences");
		prefs.putBoolean("loaded", true);
		prefs.flush();
	}
}
