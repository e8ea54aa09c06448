/*
 * Stand-in (not the real server) for what one player asks another on the map and the answer, as
 * the client speaks it for duels (D), trades (E) and groups (G): the asker's request goes to the
 * other as <kind>R<what>; the other's yes <kind>A or no <kind>C, or the asker's cancel <kind>C,
 * goes to both (it closes their request popups), and a yes then carries out the outcome. A player
 * takes part in one request at a time, as the client has one request popup: a request to or from
 * a busy player is answered <kind>C at once. A request dies with the link of either player, or when
 * either leaves the map of its region (a battle: the client's BS closes its request popup).
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

public class Requests {

	/** What a yes does, from a handler of that server. */
	public interface Outcome {
		void carryOut(GameServer server, Player asker, Player asked) throws Exception;
	}

	private static class Request {
		final String kind;
		final Player asker;
		final Player asked;
		final Outcome outcome;

		Request(String kind, Player asker, Player asked, Outcome outcome) {
			this.kind = kind;
			this.asker = asker;
			this.asked = asked;
			this.outcome = outcome;
		}

		boolean involves(Player player) {
			return asker == player || asked == player;
		}
	}

	/** The requests of every game server (a group may be asked of a player on another server). */
	private static final List<Request> PENDING = new ArrayList<>();

	/** Registers the answers of a kind (A, C) and drops its requests of a player whose link closes. */
	public static void register(GameServer server, String kind) {
		server.on(kind + "A", (player, params) -> answer(server, kind, player, true));
		server.on(kind + "C", (player, params) -> answer(server, kind, player, false));
		server.onDisconnect(player -> {
			synchronized (PENDING) {
				for (Request request : new ArrayList<>(PENDING)) {
					if (request.kind.equals(kind) && request.involves(player)) {
						PENDING.remove(request);
						Chat.deliver(server, request.asker == player ? request.asked : request.asker, kind + "C");
					}
				}
			}
		});
	}

	/** Asks: the other gets <kind>R<what>; a busy player makes the asker get <kind>C instead. */
	public static void ask(GameServer server, String kind, Player asker, Player asked, String what, Outcome outcome) {
		synchronized (PENDING) {
			if (asked == null || asked == asker || busy(server, asker) || busy(server, asked)) {
				asker.send(kind + "C");
				return;
			}
			PENDING.add(new Request(kind, asker, asked, outcome));
		}
		Chat.deliver(server, asked, kind + "R" + what);
	}

	/** A yes (only the asked player's) or a no (either's): both get it; a yes carries out the outcome. */
	private static void answer(GameServer server, String kind, Player player, boolean yes) throws Exception {
		Request request = null;
		synchronized (PENDING) {
			for (Request pending : PENDING) {
				if (pending.kind.equals(kind) && (yes ? pending.asked == player : pending.involves(player))) {
					request = pending;
				}
			}
			if (request == null) {
				return;
			}
			PENDING.remove(request);
		}
		// The client reads the other's id after EA (the trade window); DA and GA carry it unread.
		Chat.deliver(server, request.asker, kind + (yes ? "A" + request.asked.character.id : "C"));
		Chat.deliver(server, request.asked, kind + (yes ? "A" + request.asker.character.id : "C"));
		if (yes) {
			request.outcome.carryOut(server, request.asker, request.asked);
		}
	}

	/** Whether the player asks or is asked something, from a handler of that server; dead requests are dropped first. */
	public static boolean busy(GameServer server, Player player) {
		synchronized (PENDING) {
			PENDING.removeIf(request -> gone(server, request.asker) || gone(server, request.asked));
			for (Request request : PENDING) {
				if (request.involves(player)) {
					return true;
				}
			}
			return false;
		}
	}

	/** Its link closed, or (a player of this server) off the map of its region: fighting or watching a battle. */
	private static boolean gone(GameServer server, Player player) {
		return player.character == null || !player.connection.open
				|| (player.server == server && !server.playersIn(player.character.regionId).contains(player));
	}
}
