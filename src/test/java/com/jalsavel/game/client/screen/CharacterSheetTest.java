/*
 * Drives the headless client through Bobwarrior's character sheet, inventory, spell book and
 * action bar, then checks both the widgets and the character model. One process and one character
 * are set up before all tests and closed after them. Tests run in method-name order because the
 * spell book, once opened, covers the sheet. Widget work runs on the render thread through small
 * helpers: openWith clicks a shortcut button by its image, and drag fires press, move and release
 * events onto a point that a hit test reaches. Results change later, so assertions poll with
 * waitFor under a timeout.
 */
package com.jalsavel.game.client.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionItemBar;
import com.jalsavel.game.client.hmi.components.Character.GameMenuCharacterCharacteriticsItem;
import com.jalsavel.game.client.hmi.components.Character.GameMenuCharacterItem;
import com.jalsavel.game.client.hmi.components.GameMenuDrop;
import com.jalsavel.game.client.hmi.components.GameMenuInventoryItem;
import com.jalsavel.game.client.hmi.components.GameMenuSpellDetailBody;
import com.jalsavel.game.client.hmi.components.GameMenuSpellDetailHeader;
import com.jalsavel.game.client.hmi.components.GameMenuSpellItem;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristic;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics.CaracteristicNamesEnum;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static com.jalsavel.game.client.HeadlessClient.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Bobwarrior (level 2: one point to spend; worn hat, boots and axe; leather armor in the bag; Strike,
 * Whirlwind and War cry in the first three slots) on the character sheet, the inventory, the spell
 * book and the action bar, against the game server stand-in.
 */
@TestMethodOrder(MethodOrderer.MethodName.class) // the spell book opened last covers the sheet
class CharacterSheetTest {

	private static StandInsProcess standIns;
	/**
	 * The active character's model, which the tests read directly while they look up widgets on
	 * the render thread.
	 */
	private static CharacterAnim bob;

	@BeforeAll
	static void enterTheMap() throws Exception {
		standIns = new StandInsProcess();
		bob = MapEntryTest.play("bob", "builder").getActiveCharacter();
		// Map entry returns before the sheet rows exist, so this wait lets every test assume the
		// sheet is built.
		waitFor(() -> !HeadlessClient.actors(GameMenuCharacterCharacteriticsItem.class).isEmpty(), 10, "no character sheet");
	}

	@AfterAll
	static void stop() {
		standIns.close();
	}

	@Test
	void plusSpendsThePointOnLife() throws Exception {
		Caracteristic life = bob.getCaracteristics().getCaracteristic(CaracteristicNamesEnum.LIFE);
		int max = (int) life.getMaxValue();
		HeadlessClient.onRenderThread(() -> {
			for (GameMenuCharacterCharacteriticsItem row : HeadlessClient.actors(GameMenuCharacterCharacteriticsItem.class)) {
				// Matches by identity: only the row holding this exact Caracteristic object is
				// clicked.
				if (row.getCaracteristic() == life) {
					// The row's first Button child is taken as its plus button.
					HeadlessClient.click(child(row, Button.class));
				}
			}
			return null;
		});
		waitFor(() -> life.getPointBoostUsed() == 1, 10, "the point is not spent");
		// The spent point adds 5 to the maximum, so a maximum of 50 becomes 55 and the life bar
		// must then read "55 / 55".
		assertEquals(max + 5, (int) life.getMaxValue(), "the class's life boost");
		String bar = (max + 5) + " / " + (max + 5);
		waitFor(() -> HeadlessClient.actors(Label.class).stream().anyMatch(l -> l.getText().toString().equals(bar)), 10, "the life bar does not show " + bar);
		// With the only point spent, no row that holds a caracteristic may still show its button;
		// rows without a caracteristic are skipped.
		assertFalse(HeadlessClient.onRenderThread(() -> HeadlessClient.actors(GameMenuCharacterCharacteriticsItem.class).stream()
				.anyMatch(row -> row.getCaracteristic() != null && child(row, Button.class).isVisible())), "no point left");
	}

	@Test
	void armorDraggedOnItsSlotIsWornThenDraggedOffIsNot() throws Exception {
		int defense = bob.getCaracteristics().getCurrentPhysicalDefense();
		// Both windows are opened so that the armor slot and the bag item exist as actors before
		// the lookups below; get throws if either is missing.
		openWith(UIImageManager.uiTextureButtonCharacter);
		openWith(UIImageManager.uiTextureButtonInventory);
		GameMenuCharacterItem slot = HeadlessClient.onRenderThread(() -> HeadlessClient.actors(GameMenuCharacterItem.class).stream()
				.filter(s -> s.getCharacterItemType() == ModelItemStuff.TypeStuff.armor).findFirst().get());
		GameMenuInventoryItem armor = HeadlessClient.onRenderThread(() -> HeadlessClient.actors(GameMenuInventoryItem.class).stream()
				.filter(i -> i.getModelItemInstanceAbstract() instanceof ModelItemStuffInstance
						&& ((ModelItemStuffInstance) i.getModelItemInstanceAbstract()).getModelItemStuff().getType() == ModelItemStuff.TypeStuff.armor)
				.findFirst().get());
		waitFor(() -> armor.getIconObject() != null, 10, "no armor icon in the bag");
		// The target is passed as a supplier so it is resolved on the render thread at the moment
		// of the move.
		drag(armor, () -> slot);
		waitFor(() -> slot.getIconObject() != null, 10, "the armor is not worn");
		// The worn instance must be the very object that was in the bag, not an equal copy.
		assertSame(armor.getModelItemInstanceAbstract(), slot.getModelItemStuffInstance());
		assertEquals(defense + 4, bob.getCaracteristics().getCurrentPhysicalDefense());
		assertFalse(bob.getInventoryItems().contains(slot.getModelItemStuffInstance()), "no longer in the bag");

		// Several drop actors may exist, so only a visible one is used as the place to drag the
		// armor off.
		drag(slot, () -> HeadlessClient.actors(GameMenuDrop.class).stream().filter(Actor::isVisible).findFirst().get());
		waitFor(() -> slot.getModelItemStuffInstance() == null, 10, "the armor is still worn");
		assertEquals(defense, bob.getCaracteristics().getCurrentPhysicalDefense());
		assertTrue(bob.getInventoryItems().contains(armor.getModelItemInstanceAbstract()), "back in the bag");
	}

	@Test
	void spellsDraggedOnTheTenthSlotFillItWhenLearntAndDraggedOffEmptyIt() throws Exception {
		openWith(UIImageManager.uiTextureButtonAttack2);
		GameMenuSpellItem strike = HeadlessClient.onRenderThread(() -> HeadlessClient.actors(GameMenuSpellItem.class).stream()
				.filter(s -> s.getModelSpell().getId() == 1).findFirst().get());
		waitFor(() -> strike.getIconObject() != null, 10, "no Strike icon in the spell book");
		// Among the bar slots numbered 0, the filter keeps one with more than one listener.
		GameActionItemBar tenth = HeadlessClient.onRenderThread(() -> HeadlessClient.actors(GameActionItemBar.class).stream()
				.filter(s -> s.getNumber() == 0 && s.getListeners().size > 1).findFirst().get());
		// Rank 2 needs level 3: refused, the slot stays empty.
		HeadlessClient.onRenderThread(() -> {
			// Rank 2 is selected first, so the next drag must be refused and the slot must stay
			// empty.
			HeadlessClient.click(strike.getGameMenuSpellUnitItem2());
			return null;
		});
		drag(strike, () -> tenth);
		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(strike.getGameMenuSpellUnitItem1());
			return null;
		});
		drag(strike, () -> tenth);
		// An entry of -1 marks an empty slot, and index 9 is the tenth.
		waitFor(() -> bob.getSpellBook()[9] != -1, 10, "the tenth slot stays empty");
		assertEquals(101, bob.getSpellBook()[9], "rank 1, after the refused rank 2");
		assertEquals(1, tenth.getGameMenuSpellItem().getModelSpell().getId(), "Strike on the bar");

		drag(tenth, () -> strike);
		waitFor(() -> bob.getSpellBook()[9] == -1, 10, "the tenth slot is not emptied");
		assertNull(tenth.getGameMenuSpellItem());
		// Strike rank 1 is also stored as 101 in the first slot, which emptying the tenth slot
		// must leave untouched.
		assertEquals(101, bob.getSpellBook()[0], "the other slots are kept");
	}

	@Test
	void theRowsOfTheSheetAndTheSpellBookShowTheirTextOverTheirBackground() throws Exception {
		openWith(UIImageManager.uiTextureButtonAttack2);
		GameMenuSpellItem strike = HeadlessClient.onRenderThread(() -> HeadlessClient.actors(GameMenuSpellItem.class).stream()
				.filter(s -> s.getModelSpell().getId() == 1).findFirst().get());
		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(strike);
			return null;
		});
		waitFor(() -> !HeadlessClient.actors(GameMenuSpellDetailBody.class).isEmpty(), 10, "no detail of Strike");
		HeadlessClient.onRenderThread(() -> {
			List<Group> rows = new ArrayList<>(HeadlessClient.actors(GameMenuCharacterCharacteriticsItem.class));
			rows.add(strike);
			rows.addAll(HeadlessClient.actors(GameMenuSpellDetailHeader.class));
			rows.addAll(HeadlessClient.actors(GameMenuSpellDetailBody.class));
			for (Group row : rows) {
				List<Texture> drawn = HeadlessClient.drawn(row);
				// The first texture drawn for each row must be its background, plain or hover; a
				// background drawn later would hide the row's text.
				assertTrue(drawn.get(0) == UIImageManager.uiTextureSpellItemMenu.getTexture()
						|| drawn.get(0) == UIImageManager.uiTextureSpellItemMenuOver.getTexture(), row.getClass().getSimpleName() + " covers its text");
			}
			return null;
		});
	}

	/** Clicks the shortcut button that shows this image, as the player opens a window. */
	private static void openWith(TextureRegion image) throws Exception {
		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(HeadlessClient.actors(Button.class).stream().filter(b -> b.getStyle().up instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) b.getStyle().up).getRegion() == image).findFirst().get());
			return null;
		});
		// A fixed pause that gives the window time to appear before the next lookup.
		Thread.sleep(200);
	}

	/** Presses the left button on the actor, moves onto the target, holds and releases there, as a mouse drag does. */
	private static void drag(Actor from, Supplier<Actor> to) throws Exception {
		HeadlessClient.onRenderThread(() -> fire(from, InputEvent.Type.touchDown, middle(from)));
		HeadlessClient.onRenderThread(() -> fire(from, InputEvent.Type.touchDragged, middle(from).add(20, 20)));
		// The pause between the first move and the move onto the target keeps the press held, as a
		// real drag does.
		Thread.sleep(300);
		HeadlessClient.onRenderThread(() -> fire(from, InputEvent.Type.touchDragged, reachable(to.get())));
		HeadlessClient.onRenderThread(() -> fire(from, InputEvent.Type.touchUp, reachable(to.get())));
	}

	private static Vector2 middle(Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** A point of the actor that a touch reaches (the headless screen has no size, so widgets overlap). */
	private static Vector2 reachable(Actor actor) {
		// Scans a 5 by 5 grid of fractions of the actor, top row first (y from 0.9 down to 0.1)
		// and left to right (x from 0.1 to 0.9). It returns the first point whose stage hit lands
		// on the actor or a descendant, and falls back to the centre when none does.
		for (float y = 0.9f; y > 0; y -= 0.2f) {
			for (float x = 0.1f; x < 1; x += 0.2f) {
				Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() * x, actor.getHeight() * y));
				Actor hit = actor.getStage().hit(point.x, point.y, true);
				if (hit != null && hit.isDescendantOf(actor)) {
					return point;
				}
			}
		}
		return middle(actor);
	}

	/**
	 * Returns Void so that the call can be the result of an onRenderThread lambda.
	 */
	private static Void fire(Actor actor, InputEvent.Type type, Vector2 at) {
		InputEvent event = new InputEvent();
		event.setType(type);
		event.setStage(actor.getStage());
		event.setStageX(at.x);
		event.setStageY(at.y);
		// The event is fired on the source actor with stage coordinates only, so it is the
		// source's listeners that handle the whole drag.
		actor.fire(event);
		return null;
	}

	/**
	 * Looks only at direct children and returns the first one of the type, or null when there is
	 * none.
	 */
	private static <T extends Actor> T child(Group group, Class<T> type) {
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) {
				return type.cast(actor);
			}
		}
		return null;
	}
}
