/*
 * Starts ArenaGameState headless and checks that it reaches the loading screen in arena mode with
 * class 1 known, then stays there once every asset has loaded.
 */
package com.jalsavel.arena;

import com.badlogic.gdx.Game;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.client.screen.LoadingScreen;
import com.jalsavel.game.common.classes.GameClassManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ArenaStartTest {

	@Test
	void theArenaStartsInArenaModeLoadsAndStaysOnTheLoadingScreen() throws Exception {
		Configuration.useUpdate = false;
		Game game = HeadlessClient.start(new ArenaGameState());
		HeadlessClient.waitForScreen(game, LoadingScreen.class, 30);
		assertTrue(Configuration.isExodeArena);
		assertNotNull(GameClassManager.getClass(1));

		// Polls the progress on the render thread every 100 ms for up to 60 s.
		long end = System.currentTimeMillis() + 60_000;
		while (HeadlessClient.onRenderThread(() -> Assets.getInstance().getProgress()) < 1 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(1f, HeadlessClient.onRenderThread(() -> Assets.getInstance().getProgress()));
		// Leaves the game half a second to switch screens before checking it did not.
		Thread.sleep(500);
		assertInstanceOf(LoadingScreen.class, game.getScreen());
	}
}
