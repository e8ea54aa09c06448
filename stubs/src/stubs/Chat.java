/*
 * Stand-in (not the real server) for the chat of the game servers. The client sends everything
 * typed in its chat field as CH<text>:
 * - "/p <name> <text>": private message → CP<sender>,<text> to the player of that name on any game
 *   server and Cp<name>,<text> back to the sender, or Ch<name> when no one of that name is on a map;
 * - "/ping" → PG (the client times it);
 * - "/g <text>": group chat → Gm<sender>,<text> to every member of the sender's group, wherever they
 *   are (nothing without a group);
 * - anything else: CH<sender>,<text> to every player of the sender's region, the sender included
 *   (chat window line and speech bubble).
 */
package stubs;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class Chat {

	/**
	 * The members of a player's group, the player included; an empty list when it has none. Groups
	 * sets this.
	 */
	public static Function<Player, List<Player>> groupOf = player -> List.of();

	private static final ExecutorService ELSEWHERE = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "Chat");
		thread.setDaemon(true);
		return thread;
	});

	public static void register(GameServer server) {
		server.on("CH", (player, text) -> {
			String name = player.character.name;
			if (text.startsWith("/p ")) {
				String rest = text.substring(3);
				int space = rest.indexOf(' ');
				String to = space < 0 ? rest : rest.substring(0, space);
				String message = space < 0 ? "" : rest.substring(space + 1);
				Player target = online(server, to);
				if (target == null) {
					player.send("Ch" + to);
				} else if (!message.isEmpty()) {
					deliver(server, target, "CP" + name + "," + message);
					player.send("Cp" + target.character.name + "," + message);
				}
			} else if (text.equals("/ping")) {
				player.send("PG");
			} else if (text.startsWith("/g ")) {
				toGroup(server, groupOf.apply(player), name, text.substring(3));
			} else {
				server.sendToRegion(player.character.regionId, "CH" + name + "," + text, null);
			}
		});
	}

	/** Group chat: Gm<name>,<text> to each member, from a handler of this server. */
	public static void toGroup(GameServer server, List<Player> members, String name, String text) {
		for (Player member : members) {
			deliver(server, member, "Gm" + name + "," + text);
		}
	}

	/**
	 * Sends a line to a player of any game server from a handler of this one. A handler holds its
	 * server's lock and sending takes the receiver's server lock, so a line for another server goes
	 * from a thread of its own (in order), lest two servers wait for each other.
	 */
	public static void deliver(GameServer server, Player to, String line) {
		if (to.server == server) {
			to.send(line);
		} else {
			ELSEWHERE.execute(() -> to.send(line));
		}
	}

	/** The player on a map of any game server whose character has this name (any case), or null. */
	public static Player online(GameServer server, String name) {
		for (GameServer other : server.getServers()) {
			for (int regionId : other.getRegionIds()) {
				for (Player player : other.playersIn(regionId)) {
					if (player.character != null && player.character.name.equalsIgnoreCase(name)) {
						return player;
					}
				}
			}
		}
		return null;
	}
}
