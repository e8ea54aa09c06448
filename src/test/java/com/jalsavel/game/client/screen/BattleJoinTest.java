package com.jalsavel.game.client.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinBattleItem;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinMenuItem;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.common.mobs.GameMobManager;
import com.soltedor.clientside.interfaceui.UIImageManager;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.jalsavel.game.client.HeadlessClient.onRenderThread;
import static com.jalsavel.game.client.HeadlessClient.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A battle of another player, against the game server stand-in: Bobwarrior (on the wire) attacks a
 * mob group of the meadow; Alicewizard's "battles" button lists it ("1 vs n", open) and its rosters
 * (BB, Ba, Bx); "Watch" makes her a spectator of it (BSs: its fighters, Bob among them), "Leave"
 * (Bw) brings her back to the map, where "Join team 1" puts her in Bob's team (BS; Bob gets her BA).
 */
class BattleJoinTest {

	@Test
	void theListOfBattlesThenWatchingLeavingAndJoining() throws Exception {
		try (StandInsProcess standIns = new StandInsProcess()) {
			MapScreen map = MapEntryTest.play("alice", "wonderland");
			BetweenPlayersTest.Peer bob = new BetweenPlayersTest.Peer();
			String[] group;
			do {
				group = bob.expect("MA").split(";");
			} while (Integer.parseInt(group[1]) < 25 || Integer.parseInt(group[2]) >= 25);
			int mobs = group[4].split(",").length;
			bob.send("MB" + group[0]);
			bob.expect("BS");

			click("actionbar_hmi_battle_list");
			String listed = "1 vs " + mobs + " => " + LanguageManager.getTranslation("join_battle_hmi_battle_state_OPEN");
			waitFor(() -> labels().contains(listed), 20, "the battle is not listed as " + listed);
			onRenderThread(() -> {
				HeadlessClient.click(HeadlessClient.actors(GameBattleJoinBattleItem.class).get(0));
				return null;
			});
			String mob = LanguageManager.getTranslation(GameMobManager.getMob(Integer.parseInt(group[4].split(",")[0])).getName());
			waitFor(() -> labels().stream().anyMatch(l -> l.startsWith("Bobwarrior - "))
					&& labels().stream().filter(l -> l.startsWith(mob + " - ")).count() == mobs, 10, "no rosters");
			onRenderThread(() -> {
				for (GameBattleJoinMenuItem row : HeadlessClient.actors(GameBattleJoinMenuItem.class)) {
					assertSame(UIImageManager.uiTextureSpellItemMenu.getTexture(), HeadlessClient.drawn(row).get(0), "a roster row covers its text");
				}
				return null;
			});

			click("join_battle_hmi_spectator");
			waitFor(() -> map.state == MapScreen.GameStateEnum.SPECTATOR && map.getCharacter(1) != null
					&& map.getAliveCharacters().size() == 1 + mobs, 20, "not watching Bob's battle");
			click("battle_quit_spectator_button");
			waitFor(() -> map.state == MapScreen.GameStateEnum.EXPLORATION && map.getCharacter(1) == null
					&& !map.getGameBattleJoinStateMap().isEmpty(), 20, "not back on the map");

			click("actionbar_hmi_battle_list");
			waitFor(() -> labels().contains(listed), 10, "the battle is not listed again");
			onRenderThread(() -> {
				HeadlessClient.click(HeadlessClient.actors(GameBattleJoinBattleItem.class).get(0));
				return null;
			});
			click("join_battle_hmi_join_team");
			assertTrue(bob.expect("BA").contains(",Alicewizard,"));
			waitFor(() -> map.state == MapScreen.GameStateEnum.BATTLE_PREPARATION && map.getCharacter(1) != null, 20, "not in Bob's team");
		}
	}

	/** Clicks the visible button that shows the game text of this key (with "1" for a team). */
	private static void click(String key) throws Exception {
		String text = LanguageManager.getTranslation(key, "1");
		waitFor(() -> HeadlessClient.actors(TextButton.class).stream().anyMatch(b -> b.ancestorsVisible() && b.getText().toString().equals(text)),
				10, "no button " + text);
		onRenderThread(() -> {
			HeadlessClient.actors(TextButton.class).stream().filter(b -> b.ancestorsVisible() && b.getText().toString().equals(text))
					.findFirst().ifPresent(HeadlessClient::click);
			return null;
		});
	}

	/** The texts of the visible labels. */
	private static List<String> labels() {
		List<String> texts = new ArrayList<>();
		for (Label label : HeadlessClient.actors(Label.class)) {
			if (label.ancestorsVisible()) {
				texts.add(label.getText().toString());
			}
		}
		return texts;
	}
}
