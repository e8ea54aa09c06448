package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.lang.LanguageManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The chat panel on the map, against the game server stand-in: a line typed and sent with Enter
 * comes back from the region and is shown; a private message started from a name's menu is shown
 * as sent and as received (Bob writes to himself), and one to a name nobody plays gives the
 * "not online" line.
 */
class ChatTest {

	private static StandInsProcess standIns;
	private static TextField field;

	@BeforeAll
	static void enterTheMap() throws Exception {
		standIns = new StandInsProcess();
		MapEntryTest.play("bob", "builder");
		field = HeadlessClient.onRenderThread(() -> HeadlessClient.actors(TextField.class).stream()
				.filter(f -> f.getText().equals(LanguageManager.getTranslation("enter_your_message"))).findFirst().get());
	}

	@AfterAll
	static void stop() {
		standIns.close();
	}

	@Test
	void privateMessageFromTheNameMenuAndToSomeoneNotOnline() throws Exception {
		send("who wants a whisper");
		assertRow("[YELLOW]Bobwarrior :", "who wants a whisper");
		HeadlessClient.onRenderThread(() -> {
			Label name = HeadlessClient.actors(Label.class).stream()
					.filter(l -> l.getText().toString().equals("[YELLOW]Bobwarrior :")).findFirst().get();
			HeadlessClient.click(name);
			TextButton option = HeadlessClient.actors(TextButton.class).stream().filter(b -> b.getText().toString()
					.equals(LanguageManager.getTranslation("game_contextual_menu_private_message"))).findFirst().get();
			HeadlessClient.click(option);
			return null;
		});
		assertEquals("/p Bobwarrior ", field.getText());
		send(field.getText() + "psst, only you");
		assertRow("[YELLOW]" + LanguageManager.getTranslation("game_chat_label_to") + " Bobwarrior :", "psst, only you");
		assertRow("[YELLOW]" + LanguageManager.getTranslation("game_chat_label_from") + " Bobwarrior :", "psst, only you");

		send("/p Nobody hello?");
		assertRow("[YELLOW]" + LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_not_online", "Nobody"));
	}

	/** Types the text into the chat field and releases Enter, as a user does. */
	private static void send(String text) throws Exception {
		HeadlessClient.onRenderThread(() -> {
			field.setText(text);
			InputEvent enter = new InputEvent();
			enter.setType(InputEvent.Type.keyUp);
			enter.setKeyCode(Input.Keys.ENTER);
			field.fire(enter);
			return null;
		});
	}

	/** The chat rows as "name|text", each label beside the one before it. */
	private static List<String> rows() {
		List<String> rows = new ArrayList<>();
		List<Label> labels = HeadlessClient.actors(Label.class);
		for (int i = 1; i < labels.size(); i++) {
			rows.add(labels.get(i - 1).getText() + "|" + labels.get(i).getText());
		}
		return rows;
	}

	/** Waits for a chat row: this name label, then this text. */
	private static void assertRow(String name, String text) throws Exception {
		HeadlessClient.waitFor(() -> rows().contains(name + "|" + text), 10, "no chat row \"" + name + "|" + text + "\"");
	}
}
