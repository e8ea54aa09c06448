package com.jalsavel.game.client.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.hmi.components.GameWorldMap.GameContinentMap;
import com.jalsavel.game.client.hmi.components.GameWorldMap.GameRegionMap;
import com.jalsavel.game.client.hmi.components.GameWorldMap.GameRegionMapCursor;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.common.lands.GameLandManager;
import com.soltedor.clientside.interfaceui.UIImageManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The maps behind the minimap, as Bobwarrior in region 1: the region map shows the interest points
 * the API stand-in gives for the session's token (stubs/interests.txt), each at its cell; the
 * continent labels each region with its levels, and a click on one opens that region's map.
 */
class WorldMapTest {

	private static StandInsProcess standIns;

	@BeforeAll
	static void enterTheMap() throws Exception {
		standIns = new StandInsProcess();
		MapEntryTest.play("bob", "builder");
		// The minimap has drawn the region's tiles, as it has by the time a user reaches for it.
		waitFor(() -> HeadlessClient.actors(GameRegionMap.class).isEmpty() ? null : true);
	}

	@AfterAll
	static void stop() {
		standIns.close();
	}

	@Test
	void theRegionMapShowsTheRegionsInterestPointsAtTheirCells() throws Exception {
		openTheMap("worldmap_hmi_current_region");
		// A cell (x,y) is at 64(x-y)+64, 32(x+y)+32 in the world; region 1's minimap spans
		// -8128..8256 by -6592..9792 on 1024 pixels, less half the 16-pixel cursor.
		assertEquals("{Merchant=520.0,454.0, Road to the coast=644.0,524.0, The elder's house=504.0,446.0}",
				waitFor(() -> interestPoints().size() == 3 ? interestPoints().toString() : null));
	}

	@Test
	void theContinentLabelsEachRegionWithItsLevelsAndOpensTheOneClicked() throws Exception {
		openTheMap("worldmap_hmi_continent");
		List<Label> labels = waitFor(() -> {
			List<Label> found = new ArrayList<>();
			HeadlessClient.actors(GameContinentMap.class).forEach(map -> map.getChildren().forEach(a -> {
				if (a instanceof Label) {
					found.add((Label) a);
				}
			}));
			return found.isEmpty() ? null : found;
		});
		assertEquals(List.of(GameLandManager.getRegion(1).getName() + "\n(1-5)", GameLandManager.getRegion(2).getName() + "\n(3-8)"),
				List.of(labels.get(0).getText().toString(), labels.get(1).getText().toString()));

		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(labels.get(1));
			return null;
		});
		// Region 2's map, without the player's cursor: its interest point at (3,12).
		assertEquals("{Harbour=468.0,486.0}", waitFor(() -> interestPoints().containsKey("Harbour") ? interestPoints().toString() : null));
	}

	@Test
	void aRegionMapOfTwoRowsStartsEachRowAtTheLeft() throws Exception {
		Map<Integer, List<TextureRegion>> tiles = new TreeMap<>();
		tiles.put(0, List.of(new TextureRegion(), new TextureRegion()));
		tiles.put(1, List.of(new TextureRegion(), new TextureRegion()));
		List<String> places = HeadlessClient.onRenderThread(() -> {
			List<String> found = new ArrayList<>();
			for (Actor tile : new GameRegionMap(tiles, 2, 2, 512, false).getChildren()) {
				found.add((int) tile.getX() + "," + (int) tile.getY());
			}
			return found;
		});
		assertEquals(List.of("0,0", "512,0", "0,512", "512,512"), places);
	}

	/** Clicks the minimap's button, then the map's button of this key. */
	private static void openTheMap(String key) throws Exception {
		HeadlessClient.onRenderThread(() -> {
			for (Button button : HeadlessClient.actors(Button.class)) {
				if (button.getStyle().up instanceof TextureRegionDrawable
						&& ((TextureRegionDrawable) button.getStyle().up).getRegion() == UIImageManager.uiTextureMiniMapButton) {
					HeadlessClient.click(button);
				}
			}
			String text = LanguageManager.getTranslation(key);
			HeadlessClient.click(HeadlessClient.actors(TextButton.class).stream().filter(b -> b.getText().toString().equals(text)).findFirst().get());
			return null;
		});
	}

	/** The named cursors shown on the region map, other than the player's, and their places. */
	private static Map<String, String> interestPoints() {
		Map<String, String> points = new TreeMap<>();
		for (GameRegionMap map : HeadlessClient.actors(GameRegionMap.class)) {
			for (Actor actor : map.getChildren()) {
				String name = actor instanceof GameRegionMapCursor && actor.isVisible()
						? ((Label) ((Group) actor).getChildren().get(0)).getText().toString() : "";
				if (!name.isEmpty() && !name.equals("Me")) {
					points.put(name, actor.getX() + "," + actor.getY());
				}
			}
		}
		return points;
	}

	private static <T> T waitFor(Supplier<T> found) throws Exception {
		HeadlessClient.waitFor(() -> found.get() != null, 20, "not shown after 20 s");
		return HeadlessClient.onRenderThread(found);
	}
}
