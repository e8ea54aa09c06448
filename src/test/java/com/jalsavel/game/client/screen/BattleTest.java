package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.animation.AnimationManager;
import com.jalsavel.game.client.hmi.components.Battle.GameBattleListPlayersItem;
import com.jalsavel.game.client.hmi.components.Battle.GameBattleMenuEndPlayerItem;
import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.Point2D;
import org.junit.jupiter.api.Test;

import java.util.Comparator;
import java.util.List;

import static com.jalsavel.game.client.HeadlessClient.onRenderThread;
import static com.jalsavel.game.client.HeadlessClient.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A battle against a mob group of the meadow, from MB to BE, against the game server stand-in:
 * the "attack" option of a slime starts it (fight area and start zones shown), Bobwarrior takes
 * another start cell of his team and is ready; on each of his turns he walks to a cell the client
 * shows as reachable next to the nearest slime and strikes it (key 1, a click on its cell), then
 * passes (Space), while the slimes play theirs; a slime hit loses life, a slime killed disappears.
 * At the end the window lists the fighters and Bobwarrior has gained XP.
 */
class BattleTest {

	@Test
	void aMobGroupAttackedFoughtAndBeaten() throws Exception {
		try (StandInsProcess standIns = new StandInsProcess()) {
			MapScreen map = MapEntryTest.play("bob", "builder");
			CharacterAnim bob = map.getActiveCharacter();
			waitFor(() -> meadowGroup(map) != null, 20, "no mob group in the meadow");
			ClientMobGroup group = onRenderThread(() -> meadowGroup(map));
			int mobs = group.size(), xp = bob.getTotalXp();
			onRenderThread(() -> {
				List<ContextualMenuOption> options = group.getAnims().iterator().next().getContextualMenuActions();
				options.get(options.size() - 1).onSelected();
				return null;
			});

			waitFor(() -> map.state == MapScreen.GameStateEnum.BATTLE_PREPARATION && map.team2.size() == mobs, 20, "no preparation");
			onRenderThread(() -> {
				for (GameBattleListPlayersItem row : HeadlessClient.actors(GameBattleListPlayersItem.class)) {
					assertSame(UIImageManager.uiTexturePlayerListItemBackground.getTexture(), HeadlessClient.drawn(row).get(0), "a fighter's row covers its name and bars");
				}
				return null;
			});
			PlayerContext context = bob.getCharacterContext();
			assertTrue(context.displayFightArea && context.displayDepartureTeam1 && context.displayDepartureTeam2);
			ClickedCell start = onRenderThread(() -> otherStartCell(map, bob));
			click(map, start);
			waitFor(() -> bob.getCurrentX() == start.isoX && bob.getCurrentY() == start.isoY, 20, "not moved to the start cell chosen");
			waitFor(() -> readyButton() != null, 10, "no ready button");
			onRenderThread(() -> {
				HeadlessClient.click(readyButton());
				return null;
			});

			long end = System.currentTimeMillis() + 300_000;
			while (onRenderThread(() -> map.state) != MapScreen.GameStateEnum.EXPLORATION) {
				assertTrue(System.currentTimeMillis() < end, "the battle does not end");
				if (onRenderThread(() -> map.state == MapScreen.GameStateEnum.BATTLE_MY_TURN && !AnimationManager.getInstance().isAnimating())) {
					playTurn(map, bob);
				}
				Thread.sleep(200);
			}

			waitFor(() -> HeadlessClient.actors(GameBattleMenuEndPlayerItem.class).stream().filter(Actor::ancestorsVisible).count() == 1 + mobs,
					20, "the end window does not list the fighters");
			assertTrue(bob.getTotalXp() > xp, "the XP of the beaten mobs");
		}
	}

	/** Walks next to the nearest slime, strikes it while it stands and the spell allows, then passes the turn. */
	private static void playTurn(MapScreen map, CharacterAnim bob) throws Exception {
		PlayerContext context = bob.getCharacterContext();
		CharacterAnim slime = onRenderThread(() -> map.getAliveCharacters().stream().filter(c -> c.getId() < 0)
				.min(Comparator.comparingInt(c -> distance(bob, c.getCurrentX(), c.getCurrentY()))).get());
		if (distance(bob, slime.getCurrentX(), slime.getCurrentY()) > 1) {
			waitFor(() -> !context.pathTargetableCellsPosition.isEmpty() || bob.getPM() == 0, 10, "no reachable cell shown");
			ClickedCell cell = onRenderThread(() -> {
				int best = -1;
				for (int i = 0; i < context.pathTargetableCellsPosition.size(); i++) {
					Point2D p = context.pathTargetableCellsPosition.get(i);
					if (best < 0 || distance(slime, p.x, p.y) < distance(slime, context.pathTargetableCellsPosition.get(best).x,
							context.pathTargetableCellsPosition.get(best).y)) {
						best = i;
					}
				}
				return best < 0 ? null : new ClickedCell(context.pathTargetableCellsPosition.get(best).x,
						context.pathTargetableCellsPosition.get(best).y, context.pathTargetableCells.get(best).getElevation());
			});
			if (cell != null) {
				click(map, cell);
				waitFor(() -> bob.getCurrentX() == cell.isoX && bob.getCurrentY() == cell.isoY && !AnimationManager.getInstance().isAnimating(),
						20, "the walk is not shown");
			}
		}
		for (int strike = 0; strike < 2 && slime.isAlive() && distance(bob, slime.getCurrentX(), slime.getCurrentY()) == 1; strike++) {
			int life = slime.getCaracteristics().getCurrentLife();
			onRenderThread(() -> map.keyDown(Input.Keys.NUM_1));
			waitFor(() -> context.spellTargetableCellsPosition.stream().anyMatch(p -> p.x == slime.getCurrentX() && p.y == slime.getCurrentY()),
					10, "the slime's cell is not targetable");
			click(map, new ClickedCell(slime.getCurrentX(), slime.getCurrentY(), (int) slime.getElevation()));
			waitFor(() -> slime.getCaracteristics().getCurrentLife() < life, 20, "the strike does not hurt");
		}
		if (!slime.isAlive()) {
			waitFor(() -> !slime.isVisible(), 20, "the killed slime stays");
		}
		onRenderThread(() -> map.keyDown(Input.Keys.NUM_1));
		onRenderThread(() -> map.keyDown(Input.Keys.ESCAPE));
		assertEquals(-1, map.spellIndex, "Escape does not unselect the spell");
		onRenderThread(() -> map.keyDown(Input.Keys.SPACE));
		waitFor(() -> map.state != MapScreen.GameStateEnum.BATTLE_MY_TURN, 60, "the turn does not pass");
	}

	/** The visible button that makes the player ready. */
	private static TextButton readyButton() {
		String text = LanguageManager.getTranslation("battle_ready_button");
		return HeadlessClient.actors(TextButton.class).stream().filter(b -> b.ancestorsVisible() && b.getText().toString().equals(text))
				.findFirst().orElse(null);
	}

	/** A group in the meadow's block that has a fight area (map block 2 of region 1). */
	private static ClientMobGroup meadowGroup(MapScreen map) {
		for (ClientMobGroup group : map.mobGroups.values()) {
			WorldCoordinates at = new WorldCoordinates(group.getX(), group.getY());
			if (at.getBlockX() == 1 && at.getBlockY() == 0) {
				return group;
			}
		}
		return null;
	}

	/** A start cell of Bobwarrior's team other than his. */
	private static ClickedCell otherStartCell(MapScreen map, CharacterAnim bob) {
		WorldCoordinates at = new WorldCoordinates(bob.getCurrentX(), bob.getCurrentY());
		ModelMapBlock block = map.map.getBlockAtPosition(at.getBlockX(), at.getBlockY());
		for (WorldCoordinates cell : block.getBattleStartCells()) {
			for (ModelTileInstance tile : map.map.getMapData(0, cell.getWorldX(), cell.getWorldY())) {
				if (tile.getTeamPositionDeparture() == bob.getTeamId() && distance(bob, cell.getWorldX(), cell.getWorldY()) > 0) {
					return new ClickedCell(cell.getWorldX(), cell.getWorldY(), tile.getElevation());
				}
			}
		}
		throw new AssertionError("no other start cell");
	}

	private static int distance(CharacterAnim character, int x, int y) {
		return Math.abs(character.getCurrentX() - x) + Math.abs(character.getCurrentY() - y);
	}

	/** A left click on a cell, as the battle input hands it. */
	private static void click(MapScreen map, ClickedCell cell) throws Exception {
		onRenderThread(() -> {
			map.clickListener.onLeftClickDown(0, 0, new Vector3(), cell);
			return null;
		});
	}
}
