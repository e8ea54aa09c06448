/*
 * Stand-in (not the real server) for what the game gives and takes from a character's inventory,
 * for the features that do it (loot, trades, …): each call changes the stored character and tells its
 * player with the lines the client parses: AS<stuffId>;<instanceId>;<quality> (a new stuff
 * instance), As<instanceId> (a stuff taken; a worn one is first taken off with Cs<ordinal>;0, and
 * the others in the region get CsU), AI<itemId>;<count> and Ai<itemId>;<count> (items given, taken).
 */
package stubs;

public class Inventory {

	/** Gives a new instance of a stuff; returns it. */
	public static PlayerCharacter.Stuff giveStuff(Player player, int stuffId, int quality) {
		PlayerCharacter.Stuff stuff = storeStuff(player, stuffId, quality);
		player.send("AS" + stuff.stuffId + ";" + stuff.instanceId + ";" + stuff.quality);
		return stuff;
	}

	/** Gives a new instance of a stuff without the AS line, for a feature whose own line tells the client (battle loot in Cx); returns it. */
	public static PlayerCharacter.Stuff storeStuff(Player player, int stuffId, int quality) {
		PlayerCharacter.Stuff stuff = new PlayerCharacter.Stuff(stuffId, player.server.characters.newInstanceId(), quality, false);
		synchronized (player.character) {
			player.character.stuffs.add(stuff);
		}
		return stuff;
	}

	/** Gives a stuff instance that changes hands (a trade): it keeps its instance id and is not worn. */
	public static void giveStuff(Player player, PlayerCharacter.Stuff stuff) {
		stuff.equipped = false;
		synchronized (player.character) {
			player.character.stuffs.add(stuff);
		}
		player.send("AS" + stuff.stuffId + ";" + stuff.instanceId + ";" + stuff.quality);
	}

	/** Takes a stuff instance of the character; false when it has none of that id. */
	public static boolean takeStuff(Player player, long instanceId) {
		PlayerCharacter character = player.character;
		PlayerCharacter.Stuff taken = null;
		synchronized (character) {
			for (PlayerCharacter.Stuff stuff : character.stuffs) {
				if (stuff.instanceId == instanceId) {
					taken = stuff;
				}
			}
			if (taken == null) {
				return false;
			}
			character.stuffs.remove(taken);
		}
		if (taken.equipped) {
			player.send("Cs" + CharacterSheet.model(taken).getType().ordinal() + ";0");
			player.server.sendToRegion(character.regionId, "CsU" + character.id + ";" + character.equippedStuff(), player);
		}
		player.send("As" + instanceId);
		return true;
	}

	/** Gives count items of that id. */
	public static void giveItems(Player player, int itemId, int count) {
		storeItems(player, itemId, count);
		player.send("AI" + itemId + ";" + count);
	}

	/** Gives count items of that id without the AI line, for a feature whose own line tells the client (battle loot in Cx). */
	public static void storeItems(Player player, int itemId, int count) {
		synchronized (player.character) {
			player.character.items.merge(itemId, count, Integer::sum);
		}
	}

	/** Takes count items of that id; false (and nothing taken) when the character has fewer. */
	public static boolean takeItems(Player player, int itemId, int count) {
		PlayerCharacter character = player.character;
		synchronized (character) {
			int left = character.items.getOrDefault(itemId, 0) - count;
			if (count <= 0 || left < 0) {
				return false;
			}
			if (left == 0) {
				character.items.remove(itemId);
			} else {
				character.items.put(itemId, left);
			}
		}
		player.send("Ai" + itemId + ";" + count);
		return true;
	}
}
