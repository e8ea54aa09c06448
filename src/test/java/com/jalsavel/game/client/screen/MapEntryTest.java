package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.GraphicResourcesManager;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/**
 * From the server list to the map: "Connect" on a server, "Play" on the selection screen, the
 * map screen with the character the game server sends.
 */
class MapEntryTest {

	@Test
	void connectThenPlayEntersTheMapWithTheCharacter() throws Exception {
		File jar = new File("gameClient.jar");
		Files.write(jar.toPath(), "the client as built".getBytes());
		try (StandInsProcess standIns = new StandInsProcess(jar)) {
			Game game = enterMap("bob", "builder", 0);
			HeadlessClient.waitForScreen(game, CharacterSelectionScreen.class, 20);
			HeadlessClient.onRenderThread(() -> {
				HeadlessClient.click(HeadlessClient.buttons("Play").get(0));
				return null;
			});
			MapScreen map = HeadlessClient.waitForScreen(game, MapScreen.class, 30);
			CharacterAnim character = waitForActiveCharacter(map);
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

	static CharacterAnim waitForActiveCharacter(MapScreen map) throws Exception {
		for (int i = 0; i < 200 && map.getActiveCharacter() == null; i++) {
			Thread.sleep(50);
		}
		return map.getActiveCharacter();
	}
}
