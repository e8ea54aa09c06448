/*
 * Stand-in (not the real server) for the character sheet, the equipment and the spell deck on a
 * game server, checked on the stored character with the project's rules:
 * CB<CARACTERISTIC> → CB<CARACTERISTIC>;1 when Caracteristics.canBoostCaracteristic allows one more
 * point at the character's level (GameLevelManager), else ;0;
 * Cs<TypeStuff name>;<instanceId> → the instance must be the character's, of that type, of its class
 * and of a level it has reached; it replaces what the slot held (instance 0 empties the slot); the
 * answer Cs<TypeStuff ordinal>;<instanceId> tells what the slot holds now (the old content when
 * refused), and the others in the region get CsU<characterId>;<equipped stuff> when it changed;
 * CS<spellUnitId>;<slot 0-9> → the unit must be of a spell of the character's class, of a level it
 * has reached, and the deck must stay within the weight of its Caracteristics; -1 empties the slot;
 * answer CS<spellUnitId>;<slot>;<1|0>.
 */
package stubs;

import com.jalsavel.game.common.classes.GameClassManager;
import com.jalsavel.game.common.items.GameStuffManager;
import com.jalsavel.game.common.spell.GameSpellManager;
import com.soltedor.shared.classcharacter.GameLevelManager;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;

public class CharacterSheet {

	public static void register(GameServer server) {
		if (GameStuffManager.getItemStuffMap().isEmpty()) {
			GameStuffManager.loadStuffs();
		}
		server.on("CB", CharacterSheet::boost);
		server.on("Cs", CharacterSheet::equip);
		server.on("CS", CharacterSheet::deck);
	}

	private static void boost(Player player, String params) {
		Caracteristics.CaracteristicNamesEnum name;
		try {
			name = Caracteristics.CaracteristicNamesEnum.valueOf(params.trim());
		} catch (IllegalArgumentException e) {
			return;
		}
		PlayerCharacter character = player.character;
		boolean done = false;
		synchronized (character) {
			// The eight boost counters of CD are the first eight characteristics, in order.
			if (name.ordinal() < character.boosts.length && caracteristics(character).canBoostCaracteristic(name, 1)) {
				character.boosts[name.ordinal()]++;
				done = true;
			}
		}
		player.send("CB" + name.name() + ";" + (done ? 1 : 0));
	}

	private static void equip(Player player, String params) {
		String[] fields = params.split(";");
		ModelItemStuff.TypeStuff type;
		long instanceId;
		try {
			type = ModelItemStuff.TypeStuff.valueOf(fields[0].trim());
			instanceId = Long.parseLong(fields[1].trim());
		} catch (RuntimeException e) {
			return;
		}
		PlayerCharacter character = player.character;
		PlayerCharacter.Stuff worn;
		boolean changed = false;
		synchronized (character) {
			worn = worn(character, type);
			PlayerCharacter.Stuff wanted = instanceId == 0 ? null : find(character, instanceId);
			if (instanceId == 0 || (wanted != null && wearable(character, wanted, type))) {
				if (worn != null) {
					worn.equipped = false;
				}
				if (wanted != null) {
					wanted.equipped = true;
				}
				changed = worn != wanted;
				worn = wanted;
			}
		}
		player.send("Cs" + type.ordinal() + ";" + (worn == null ? 0 : worn.instanceId));
		if (changed) {
			player.server.sendToRegion(character.regionId, "CsU" + character.id + ";" + character.equippedStuff(), player);
		}
	}

	private static void deck(Player player, String params) {
		String[] fields = params.split(";");
		int unitId;
		int slot;
		try {
			unitId = Integer.parseInt(fields[0].trim());
			slot = Integer.parseInt(fields[1].trim());
		} catch (RuntimeException e) {
			return;
		}
		PlayerCharacter character = player.character;
		boolean done = false;
		synchronized (character) {
			if (slot >= 0 && slot < character.deck.length && (unitId == -1 || learnt(character, unitId, slot))) {
				character.deck[slot] = unitId;
				done = true;
			}
		}
		player.send("CS" + unitId + ";" + slot + ";" + (done ? 1 : 0));
	}

	/** The stuff worn in the slot of that type, or null. */
	private static PlayerCharacter.Stuff worn(PlayerCharacter character, ModelItemStuff.TypeStuff type) {
		for (PlayerCharacter.Stuff stuff : character.stuffs) {
			if (stuff.equipped && model(stuff).getType() == type) {
				return stuff;
			}
		}
		return null;
	}

	private static PlayerCharacter.Stuff find(PlayerCharacter character, long instanceId) {
		for (PlayerCharacter.Stuff stuff : character.stuffs) {
			if (stuff.instanceId == instanceId) {
				return stuff;
			}
		}
		return null;
	}

	private static boolean wearable(PlayerCharacter character, PlayerCharacter.Stuff stuff, ModelItemStuff.TypeStuff type) {
		ModelItemStuff model = model(stuff);
		return model.getType() == type && model.getClassList() != null && model.getClassList().contains(character.classId)
				&& model.getLvl() <= level(character);
	}

	/** Whether the unit may take that slot of the deck: its spell is of the class, its level reached, the weight kept. */
	private static boolean learnt(PlayerCharacter character, int unitId, int slot) {
		ModelSpellUnit unit = GameSpellManager.getSpellUnit(unitId);
		ModelSpell spell = unit == null ? null : GameSpellManager.getSpell(unit);
		if (spell == null || unit.getLvlmin() > level(character)) {
			return false;
		}
		boolean ofClass = false;
		for (ModelSpell classSpell : GameClassManager.getClass(character.classId).getListspell()) {
			ofClass |= classSpell.getId() == spell.getId();
		}
		int weight = unit.getWeight();
		for (int i = 0; i < character.deck.length; i++) {
			ModelSpellUnit other = i == slot ? null : GameSpellManager.getSpellUnit(character.deck[i]);
			weight += other == null ? 0 : other.getWeight();
		}
		return ofClass && weight <= caracteristics(character).getBaseWeight();
	}

	private static Caracteristics caracteristics(PlayerCharacter character) {
		int[] b = character.boosts;
		return new Caracteristics(GameClassManager.getClass(character.classId), null, level(character),
				b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7]);
	}

	private static int level(PlayerCharacter character) {
		return GameLevelManager.getLevelFromTotalXP(character.totalXp);
	}

	static ModelItemStuff model(PlayerCharacter.Stuff stuff) {
		return GameStuffManager.getItemStuffMap().get(String.valueOf(stuff.stuffId));
	}
}
