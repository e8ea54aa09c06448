/*
 * Stand-in (not the real server) for the groups of players, across the game servers. GR<name>
 * asks the player of that name on any map (Requests: GR<asker's name>, GA/GC; Ch<name> when no one
 * of that name is on a map); a yes puts the asked player, who must have no group, in the asker's
 * group (a new one when it has none), of at most MAX_MEMBERS. On each change every member gets the
 * roster GD<member;…>, a member being id,name,totalXp,class,sexe,9 colours,regionId. GQ leaves the
 * group, and so does a member whose link closed and who is not back on a map within GONE_SECONDS;
 * when one member is left the group is over: it gets Gd. Every second each server looks where its
 * members stand: one who walked in its region → GM<id,name,x,y,elev> to the members there; one who
 * came into a region (or into the group) → GP<id,name,x,y,elev> to the members there, Gp<id> to the
 * others and Gr<id>,<regionId> to all, and it gets the same of each other member. Group chat (Chat
 * "/g") goes to the members on a map.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

public class Groups {

	/** The player and as many members as the minimap marks (six). */
	static final int MAX_MEMBERS = 7;
	static final int GONE_SECONDS = 30;

	private static class Member {
		final PlayerCharacter character;
		/** Its latest link; a member keeps its place in the group when it changes server. */
		Player player;
		/** region,x,y,elevation last told to the others; null: to be told as an arrival. */
		String place;
		/** When its link closed (0: on a map). */
		long goneSince;

		Member(Player player) {
			this.character = player.character;
			this.player = player;
		}

		boolean online() {
			return player.connection.open && player.character == character;
		}

		String position() {
			return character.id + "," + character.name + "," + character.x + "," + character.y + "," + character.elevation;
		}
	}

	/** The groups of every game server; guarded by itself. */
	private static final List<List<Member>> GROUPS = new ArrayList<>();

	public static void register(GameServer server) {
		Chat.groupOf = player -> {
			List<Player> players = new ArrayList<>();
			synchronized (GROUPS) {
				for (Member member : group(player.character)) {
					if (member.online()) {
						players.add(member.player);
					}
				}
			}
			return players;
		};
		Requests.register(server, "G");
		server.on("GR", (player, params) -> invite(server, player, params.trim()));
		server.on("GQ", (player, params) -> {
			synchronized (GROUPS) {
				leave(server, member(player.character));
			}
		});
		server.onEnterRegion(player -> {
			synchronized (GROUPS) {
				Member member = member(player.character);
				if (member != null) {
					member.player = player;
					member.goneSince = 0;
					member.place = null;
					player.send("GD" + roster(group(player.character)));
				}
			}
		});
		server.onDisconnect(player -> {
			synchronized (GROUPS) {
				Member member = member(player.character);
				if (member != null && member.player == player) {
					member.goneSince = System.currentTimeMillis();
				}
			}
		});
		World.later(server, 1000, () -> watch(server));
	}

	private static void invite(GameServer server, Player asker, String name) {
		Player asked = Chat.online(server, name);
		if (asked == null) {
			asker.send("Ch" + name);
		}
		synchronized (GROUPS) {
			if (asked != null && (member(asked.character) != null || group(asker.character).size() >= MAX_MEMBERS)) {
				asked = null;
			}
		}
		Requests.ask(server, "G", asker, asked, asker.character.name, Groups::join);
	}

	/** The asked player said yes: it joins the asker's group, if both still may. */
	private static void join(GameServer server, Player asker, Player asked) {
		synchronized (GROUPS) {
			List<Member> group = group(asker.character);
			if (member(asked.character) != null || group.size() >= MAX_MEMBERS) {
				return;
			}
			if (group.isEmpty()) {
				GROUPS.add(group);
				group.add(new Member(asker));
			}
			group.add(new Member(asked));
			for (Member member : group) {
				member.place = null;
			}
			tellRoster(server, group);
		}
	}

	/** A member leaves its group (GQ, or gone too long); a group of one is over. */
	private static void leave(GameServer server, Member leaving) {
		if (leaving == null) {
			return;
		}
		List<Member> group = group(leaving.character);
		group.remove(leaving);
		if (group.size() > 1) {
			tellRoster(server, group);
			return;
		}
		GROUPS.remove(group);
		for (Member last : group) {
			if (last.online()) {
				Chat.deliver(server, last.player, "Gd");
			}
		}
	}

	/** Every second: the members of this server that moved, and those gone too long. */
	private static void watch(GameServer server) {
		synchronized (GROUPS) {
			for (List<Member> group : new ArrayList<>(GROUPS)) {
				for (Member member : new ArrayList<>(group)) {
					if (member.player.server != server) {
						continue;
					}
					if (member.goneSince > 0 && System.currentTimeMillis() - member.goneSince > GONE_SECONDS * 1000L) {
						leave(server, member);
					} else if (member.online()) {
						moved(server, group, member);
					}
				}
			}
		}
		World.later(server, 1000, () -> watch(server));
	}

	/** Tells the others where a member is now, if it moved; after an arrival, tells it where they are. */
	private static void moved(GameServer server, List<Member> group, Member member) {
		PlayerCharacter character = member.character;
		String place = character.regionId + "," + character.x + "," + character.y + "," + character.elevation;
		if (place.equals(member.place)) {
			return;
		}
		boolean walked = member.place != null && member.place.startsWith(character.regionId + ",");
		member.place = place;
		for (Member other : group) {
			// One still to be told as an arrival tells it both ways on its own turn.
			if (other == member || !other.online() || other.place == null) {
				continue;
			}
			boolean together = other.character.regionId == character.regionId;
			if (walked) {
				Chat.deliver(server, other.player, "GM" + member.position());
				continue;
			}
			Chat.deliver(server, other.player, together ? "GP" + member.position() : "Gp" + character.id);
			Chat.deliver(server, other.player, "Gr" + character.id + "," + character.regionId);
			member.player.send(together ? "GP" + other.position() : "Gp" + other.character.id);
			member.player.send("Gr" + other.character.id + "," + other.character.regionId);
		}
	}

	private static void tellRoster(GameServer server, List<Member> group) {
		String line = "GD" + roster(group);
		for (Member member : group) {
			if (member.online()) {
				Chat.deliver(server, member.player, line);
			}
		}
	}

	private static String roster(List<Member> group) {
		StringBuilder roster = new StringBuilder();
		for (Member member : group) {
			PlayerCharacter c = member.character;
			roster.append(roster.length() > 0 ? ";" : "").append(c.id).append(',').append(c.name).append(',').append(c.totalXp)
					.append(',').append(c.classId).append(',').append(c.sexe);
			for (int colour : c.colours) {
				roster.append(',').append(colour);
			}
			roster.append(',').append(c.regionId);
		}
		return roster.toString();
	}

	private static Member member(PlayerCharacter character) {
		for (List<Member> group : GROUPS) {
			for (Member member : group) {
				if (member.character == character) {
					return member;
				}
			}
		}
		return null;
	}

	/** The group of a character; a new empty list when it has none. */
	private static List<Member> group(PlayerCharacter character) {
		for (List<Member> group : GROUPS) {
			for (Member member : group) {
				if (member.character == character) {
					return group;
				}
			}
		}
		return new ArrayList<>();
	}
}
