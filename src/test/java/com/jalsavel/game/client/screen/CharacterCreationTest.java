package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import org.junit.jupiter.api.Test;


import static org.junit.jupiter.api.Assertions.*;

/**
 * An account without character gets the creation screen: a name the screen refuses and a name
 * already taken leave it there; a good name enters the map with the new character.
 */
class CharacterCreationTest {

	@Test
	void refusedAndTakenNamesStayThenANewCharacterEntersTheMap() throws Exception {
		try (StandInsProcess standIns = new StandInsProcess()) {
			Game game = MapEntryTest.enterMap("carol", "redqueen", 1);
			HeadlessClient.waitForScreen(game, CharacterCreationScreen.class, 20);

			create("Al!");
			Thread.sleep(1000);
			assertInstanceOf(CharacterCreationScreen.class, game.getScreen());
			create("Bobwizard");
			Thread.sleep(1000);
			assertInstanceOf(CharacterCreationScreen.class, game.getScreen());

			create("Alicia");
			MapScreen map = HeadlessClient.waitForScreen(game, MapScreen.class, 30);
			assertEquals("Alicia", MapEntryTest.waitForActiveCharacter(map).getCharacterName());
		}
	}

	/** Types the name key by key into the name field, then clicks "Create". */
	private static void create(String name) throws Exception {
		HeadlessClient.onRenderThread(() -> {
			TextField field = HeadlessClient.actors(TextField.class).get(0);
			field.setText("");
			field.getStage().setKeyboardFocus(field);
			for (char c : name.toCharArray()) {
				InputEvent typed = new InputEvent();
				typed.setType(InputEvent.Type.keyTyped);
				typed.setCharacter(c);
				field.fire(typed);
			}
			HeadlessClient.click(HeadlessClient.buttons("Create").get(0));
			return null;
		});
	}
}
