/*
 * Stand-in (not the real server) for a trade between two players of a region. ER<id> asks the
 * player of that character in the asker's region (Requests: ER<askerId>, EA/EC); on a yes both get
 * EA<other's id> (the client opens its trade window) and the trade is open:
 * ES<instanceId> offers a stuff the trader owns and does not wear → ES<traderId>,<stuffId>,
 * <instanceId>,<quality> to both; Es<instanceId> takes it back → Es<traderId>,<stuffId>,<instanceId>;
 * a change of the offers withdraws both validations (Ev<id> to both for each validated side);
 * EV validates, or withdraws the validation of, the sender's side → EV<id> or Ev<id> to both; once
 * both sides have validated, the offered stuffs change hands in the store (Inventory: As to the
 * giver, AS of the same instance to the taker) and both get EF, on which the client moves them
 * between its inventory and the trade window. Ec, or a trader's link closing, cancels: Ec to both
 * and nothing moves.
 */
package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Trade {

	/** The open trades of a server, by each of their two traders. */
	private static final Map<Player, Trade> OPEN = new HashMap<>();

	private final Player[] traders;
	private final Map<Player, Set<PlayerCharacter.Stuff>> offers = new HashMap<>();
	private final Set<Player> validated = new LinkedHashSet<>();

	private Trade(Player asker, Player asked) {
		traders = new Player[] {asker, asked};
		for (Player trader : traders) {
			offers.put(trader, new LinkedHashSet<>());
			OPEN.put(trader, this);
		}
	}

	public static void register(GameServer server) {
		Requests.register(server, "E");
		server.on("ER", (player, params) -> Requests.ask(server, "E", player, inRegion(player, params),
				String.valueOf(player.character.id), Trade::open));
		server.on("ES", (player, params) -> of(player, trade -> trade.offer(player, params, true)));
		server.on("Es", (player, params) -> of(player, trade -> trade.offer(player, params, false)));
		server.on("EV", (player, params) -> of(player, trade -> trade.validate(player)));
		server.on("Ec", (player, params) -> of(player, Trade::cancel));
		server.onDisconnect(player -> of(player, Trade::cancel));
	}

	/** The player on the map of the asker's region (not fighting) whose character has that id, or null. */
	static Player inRegion(Player asker, String id) {
		for (Player other : asker.server.playersIn(asker.character.regionId)) {
			if (String.valueOf(other.character.id).equals(id.trim())) {
				return other;
			}
		}
		return null;
	}

	static boolean isTrading(Player player) {
		synchronized (OPEN) {
			return OPEN.containsKey(player);
		}
	}

	private static void of(Player player, java.util.function.Consumer<Trade> action) {
		synchronized (OPEN) {
			Trade trade = OPEN.get(player);
			if (trade != null) {
				action.accept(trade);
			}
		}
	}

	/** The asked player said yes: both still in the region and free, the trade opens (EA went to both). */
	private static void open(GameServer server, Player asker, Player asked) {
		synchronized (OPEN) {
			if (OPEN.containsKey(asker) || OPEN.containsKey(asked) || inRegion(asker, String.valueOf(asked.character.id)) != asked) {
				asker.send("Ec");
				asked.send("Ec");
				return;
			}
			new Trade(asker, asked);
		}
	}

	/** ES/Es: a stuff of the trader's put on the trade, or taken back. */
	private void offer(Player player, String params, boolean add) {
		long instanceId;
		try {
			instanceId = Long.parseLong(params.trim());
		} catch (NumberFormatException e) {
			return;
		}
		PlayerCharacter.Stuff stuff = null;
		synchronized (player.character) {
			for (PlayerCharacter.Stuff owned : player.character.stuffs) {
				if (owned.instanceId == instanceId && !owned.equipped) {
					stuff = owned;
				}
			}
		}
		if (stuff == null || (add ? !offers.get(player).add(stuff) : !offers.get(player).remove(stuff))) {
			return;
		}
		for (Player trader : new ArrayList<>(validated)) {
			validated.remove(trader);
			sendBoth("Ev" + trader.character.id);
		}
		sendBoth(add ? "ES" + player.character.id + "," + stuff.stuffId + "," + stuff.instanceId + "," + stuff.quality
				: "Es" + player.character.id + "," + stuff.stuffId + "," + stuff.instanceId);
	}

	/** EV: the trader's side validated, or no longer; both validated: the stuffs change hands. */
	private void validate(Player player) {
		boolean now = validated.add(player);
		if (!now) {
			validated.remove(player);
		}
		sendBoth((now ? "EV" : "Ev") + player.character.id);
		if (validated.size() < 2) {
			return;
		}
		for (int i = 0; i < 2; i++) {
			Player giver = traders[i], taker = traders[1 - i];
			for (PlayerCharacter.Stuff stuff : offers.get(giver)) {
				if (Inventory.takeStuff(giver, stuff.instanceId)) {
					Inventory.giveStuff(taker, stuff);
				}
			}
		}
		close("EF");
	}

	private void cancel() {
		close("Ec");
	}

	private void close(String line) {
		sendBoth(line);
		for (Player trader : traders) {
			OPEN.remove(trader);
		}
	}

	private void sendBoth(String line) {
		for (Player trader : traders) {
			trader.send(line);
		}
	}
}
