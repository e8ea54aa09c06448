package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.GraphicResourcesManager;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import org.junit.jupiter.api.Test;


import static org.junit.jupiter.api.Assertions.*;

/**
 * From the server list to the map: "Connect" on a server, "Play" on the selection screen, the
 * map screen with the character the game server sends.
 */
class MapEntryTest {

	@Test
	void connectThenPlayEntersTheMapWithTheCharacter() throws Exception {
		try (StandInsProcess standIns = new StandInsProcess()) {
			CharacterAnim character = play("bob", "builder").getActiveCharacter();
			assertEquals("Bobwarrior", character.getCharacterName());
			assertEquals(12, character.getCurrentX());
			assertEquals(12, character.getCurrentY());
			assertFalse(GraphicResourcesManager.getInstance().mapMapBlock.isEmpty(), "the region's map is loaded");
		}
	}

	/** Logs in and clicks "Connect" on a server of the list; the caller takes it from there. */
	static Game enterMap(String username, String password, int server) throws Exception {
		StandInsProcess.pointClientAtStandIns();
		Configuration.useUpdate = false;
		Game game = HeadlessClient.start();
		HeadlessClient.waitForScreen(game, LoginScreen.class, 60);
		LoginTest.logIn(username, password);
		HeadlessClient.waitForScreen(game, ServerChoiceScreen.class, 20);
		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(HeadlessClient.buttons("Connection").get(server));
			return null;
		});
		return game;
	}

	/** Logs in, connects to the first server and plays the first character of the list. */
	static MapScreen play(String username, String password) throws Exception {
		return play(enterMap(username, password, 0));
	}

	/** Clicks "Play" on the selection screen and waits for the map with the character on it. */
	static MapScreen play(Game game) throws Exception {
		HeadlessClient.waitForScreen(game, CharacterSelectionScreen.class, 20);
		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(HeadlessClient.buttons("Play").get(0));
			return null;
		});
		MapScreen map = HeadlessClient.waitForScreen(game, MapScreen.class, 30);
		assertNotNull(waitForActiveCharacter(map));
		return map;
	}

	static CharacterAnim waitForActiveCharacter(MapScreen map) throws Exception {
		HeadlessClient.waitFor(() -> map.getActiveCharacter() != null, 10, "no character on the map");
		return map.getActiveCharacter();
	}
}
