package com.jalsavel.game.client.screen;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.jalsavel.game.common.lands.GameLandManager;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.sound.MusicManager;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.MobAnim;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.util.ArrayList;
import java.util.List;

import static com.jalsavel.game.client.HeadlessClient.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Exploration against the game server stand-in: a click on a cell sends the path found and the
 * server's CM walks the character there; the region's mob groups come (MA) as their areas make
 * them and walk (MM); walking into the meadow shows its name and plays its music, and its
 * teleport takes the character to region 2, on the other game server.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExplorationTest {

	private static StandInsProcess standIns;
	private static MapScreen map;

	@BeforeAll
	static void enterTheMap() throws Exception {
		standIns = new StandInsProcess();
		map = MapEntryTest.play("bob", "builder");
	}

	@AfterAll
	static void stop() {
		standIns.close();
	}

	@Test
	@Order(1)
	void aClickOnACellWalksTheCharacterThere() throws Exception {
		clickAndWalkTo(14, 10);
	}

	@Test
	@Order(2)
	void mobGroupsComeAsTheirAreasMakeThemAndWalk() throws Exception {
		waitFor(() -> !map.mobGroups.isEmpty(), 10, "no mob group");
		List<String> places = HeadlessClient.onRenderThread(() -> {
			List<String> cells = new ArrayList<>();
			for (ClientMobGroup group : map.mobGroups.values()) {
				assertEquals(group.size(), group.getAnims().size());
				cells.addAll(cells(group));
			}
			return cells;
		});
		waitFor(() -> {
			for (ClientMobGroup group : map.mobGroups.values()) {
				if (!places.containsAll(cells(group))) {
					return true;
				}
			}
			return false;
		}, 30, "no mob group walked");
	}

	@Test
	@Order(3)
	void intoTheMeadowThenOntoItsTeleport() throws Exception {
		clickAndWalkTo(27, 12);
		String meadow = GameLandManager.getArea(2).getName();
		waitFor(() -> HeadlessClient.actors(Label.class).stream().anyMatch(l -> l.getText().toString().equals(meadow)), 10,
				"no notification " + meadow);
		// The meadow's exploration music in lands.json.
		waitFor(() -> MusicManager.getInstance().getPlayingSound().contains("fields"), 10, "the meadow's music does not play");

		float maxLife = maxLife();
		clickAndWalkTo(48, 12);
		// Region 1's teleport source 1 lands on region 2's target 1.
		waitFor(() -> map.map.getRegionId() == 2 && map.getActiveCharacter().getCurrentX() == 3
				&& map.getActiveCharacter().getCurrentY() == 12, 30, "not on region 2's target");
		// The character keeps its worn stuff's boosts across the switch, counted once.
		assertEquals(maxLife, maxLife());
		// Region 2 is Beta's: the client reconnected through RC and walks on the new link.
		clickAndWalkTo(5, 12);
	}

	/** Clicks the cell, as the exploration input hands a click on the map, and waits until the character stands there. */
	private static void clickAndWalkTo(int x, int y) throws Exception {
		HeadlessClient.onRenderThread(() -> {
			map.clickListener.onLeftClickDown(0, 0, new Vector3(), new ClickedCell(x, y, 0));
			map.clickListener.onLeftClickUp(0, 0, new Vector3(), new ClickedCell(x, y, 0));
			return null;
		});
		CharacterAnim character = map.getActiveCharacter();
		waitFor(() -> character.getCurrentX() == x && character.getCurrentY() == y && !character.isMoving(), 30,
				"not at " + x + "," + y);
	}

	private static float maxLife() throws Exception {
		return HeadlessClient.onRenderThread(() -> map.getActiveCharacter().getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE).getMaxValue());
	}

	private static List<String> cells(ClientMobGroup group) {
		List<String> cells = new ArrayList<>();
		for (MobAnim anim : group.getAnims()) {
			cells.add(anim.getCurrentX() + "," + anim.getCurrentY());
		}
		return cells;
	}
}
