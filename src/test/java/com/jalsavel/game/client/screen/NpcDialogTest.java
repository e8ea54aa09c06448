package com.jalsavel.game.client.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.hmi.components.popup.GamePopupDialog;
import com.jalsavel.game.client.lang.LanguageManager;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.jalsavel.game.client.HeadlessClient.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Talking to the NPCs of region 1 as Bobwarrior (level 2, 120 XP, 3 herbs, a hat), against the game
 * server stand-in: the merchant's trade for five herbs is refused (dd); the elder offers the answers
 * whose conditions hold, an answer without actions opens the next dialog at once (where the level-3
 * answer is hidden), and one with actions is accepted (da): next dialog, herbs and XP.
 */
class NpcDialogTest {

	private static MapScreen map;

	@Test
	void answersAreFilteredFollowedLocallyAndAcceptedOrRefusedByTheServer() throws Exception {
		try (StandInsProcess standIns = new StandInsProcess()) {
			map = MapEntryTest.play("bob", "builder");
			CharacterAnim bob = map.getActiveCharacter();

			talk(-2);
			assertEquals(texts("dialog_text_5", "dialog_answer_11", "dialog_answer_10"), dialog("dialog_text_5"));
			answer("dialog_answer_11");
			waitFor(() -> HeadlessClient.actors(Label.class).stream().anyMatch(l -> l.getText().toString().equals("Refus dialogue serveur")), 10, "no refusal line");
			assertNull(dialog(null), "the refused answer closed the dialog");

			talk(-1);
			assertEquals(texts("dialog_text_1", "dialog_answer_1", "dialog_answer_2", "dialog_answer_3", "dialog_answer_4"), dialog("dialog_text_1"));
			answer("dialog_answer_1");
			assertEquals(texts("dialog_text_2", "dialog_answer_5", "dialog_answer_7"), dialog("dialog_text_2"));
			answer("dialog_answer_5");
			dialog("dialog_text_1");
			answer("dialog_answer_2");
			assertEquals(texts("dialog_text_3", "dialog_answer_8"), dialog("dialog_text_3"));
			assertEquals(170, bob.getTotalXp());
			assertEquals(6, bob.getItemInstanceMap().get(1).getNbOccurrences());
		}
	}

	/** Chooses "talk" in the NPC's menu. */
	private static void talk(int npcId) throws Exception {
		HeadlessClient.onRenderThread(() -> {
			for (ContextualMenuOption option : map.getCharacter(npcId).getContextualMenuActions()) {
				if (option.getDisplayName().equals(LanguageManager.getTranslation("game_contextual_menu_talk"))) {
					option.onSelected();
				}
			}
			return null;
		});
	}

	/**
	 * Waits for the shown dialog to have the text of this key (any text if null) and gives its text
	 * and answers; null when no dialog is shown.
	 */
	private static List<String> dialog(String textKey) throws Exception {
		List<String> shown = null;
		for (int i = 0; i < 100 && (shown == null || textKey != null && !shown.get(0).equals(LanguageManager.getTranslation(textKey))); i++) {
			Thread.sleep(textKey == null ? 20 : 100);
			shown = HeadlessClient.onRenderThread(() -> {
				for (GamePopupDialog popup : HeadlessClient.actors(GamePopupDialog.class)) {
					if (popup.isVisible()) {
						List<String> texts = new ArrayList<>();
						for (Label label : HeadlessClient.actors(Label.class)) {
							// The first child is the NPC's name.
							if (label.isDescendantOf(popup) && label != popup.getChildren().get(0)) {
								texts.add(label.getText().toString().trim());
							}
						}
						return texts;
					}
				}
				return null;
			});
		}
		return shown;
	}

	/** Clicks the answer of the shown dialog. */
	private static void answer(String key) throws Exception {
		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(HeadlessClient.actors(Label.class).stream()
					.filter(l -> l.getText().toString().equals(" " + LanguageManager.getTranslation(key))).findFirst().get());
			return null;
		});
	}

	private static List<String> texts(String... keys) {
		List<String> texts = new ArrayList<>();
		for (String key : keys) {
			texts.add(LanguageManager.getTranslation(key));
		}
		return texts;
	}
}
