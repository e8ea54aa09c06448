/*
 * Stand-in (not the real server) for walking on the map: CM<x^y^e,…> (the path the client found,
 * start first) is checked step by step on the region's map (the start is where the character
 * stands or a cell of the walk it is on; each step goes to a neighbour cell, walkable, not an
 * obstacle, within PathFinding's elevation step and, diagonally, past two walkable sides), then
 * every client in the region gets CM<id,x,y,elev,speed>. When the walk is over and it ends on a
 * teleport source of the region (lands.json sourceMap), the character goes to its target
 * (targetMap of the destination region, id = the source's params): CT in the same region, else
 * Cr and the target region's CD on this server or RC to the server that hosts it.
 */
package stubs;

import com.jalsavel.game.common.serialization.SerializationHelper;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.mapblock.ModelTeleportSource;
import com.soltedor.shared.noobfuscation.mapblock.ModelTeleportTarget;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Exploration {

	/** Cells a second, as the client walks its characters. */
	static final float SPEED = 2.5f;

	/** A walk in progress: its cells and when it started. */
	private static class Walk {
		final List<ModelNode> path;
		final long start = System.currentTimeMillis();

		Walk(List<ModelNode> path) {
			this.path = path;
		}

		boolean over() {
			return System.currentTimeMillis() - start >= 1000 * path.size() / SPEED;
		}
	}

	private final GameServer server;
	private final Map<Player, Walk> walks = new WeakHashMap<>();

	private Exploration(GameServer server) {
		this.server = server;
	}

	public static void register(GameServer server) {
		Exploration exploration = new Exploration(server);
		server.on("CM", exploration::move);
	}

	private void move(Player player, String params) {
		PlayerCharacter character = player.character;
		List<ModelNode> path = SerializationHelper.deserializePath(params);
		if (!valid(character, path, walks.get(player))) {
			System.out.println(server.getName() + ": path refused for " + character.name + ": " + params);
			return;
		}
		ModelNode end = path.get(path.size() - 1);
		character.x = end.X;
		character.y = end.Y;
		character.elevation = end.elevation;
		Walk walk = new Walk(path);
		walks.put(player, walk);
		String line = "CM" + character.id + "," + end.X + "," + end.Y + "," + end.elevation + "," + SPEED;
		for (Player other : server.playersIn(character.regionId)) {
			other.send(line);
		}
		// One step more than the path: a client already walking takes the new path at the end of its step.
		World.later(server, (long) (1000 * path.size() / SPEED), () -> {
			if (walks.get(player) == walk && player.character == character && server.playersIn(character.regionId).contains(player)) {
				teleportIfOnSource(player);
			}
		});
	}

	private boolean valid(PlayerCharacter character, List<ModelNode> path, Walk walk) {
		if (path.size() < 2) {
			return false;
		}
		ModelNode first = path.get(0);
		boolean fromHere = first.X == character.x && first.Y == character.y && first.elevation == character.elevation;
		if (!fromHere && (walk == null || walk.over() || !contains(walk.path, first))) {
			return false;
		}
		WorldManager map = World.map(character.regionId);
		for (int i = 1; i < path.size(); i++) {
			ModelNode from = path.get(i - 1);
			ModelNode to = path.get(i);
			int dx = to.X - from.X;
			int dy = to.Y - from.Y;
			if (Math.abs(dx) > 1 || Math.abs(dy) > 1 || (dx == 0 && dy == 0)
					|| Math.abs(to.elevation - from.elevation) >= PathFinding.maxElevationDiff
					|| World.walkableTile(map, to.X, to.Y, to.elevation) == null) {
				return false;
			}
			if (dx != 0 && dy != 0 && (World.walkableTile(map, from.X + dx, from.Y, from.elevation) == null
					|| World.walkableTile(map, from.X, from.Y + dy, from.elevation) == null)) {
				return false;
			}
		}
		return true;
	}

	private static boolean contains(List<ModelNode> path, ModelNode cell) {
		for (ModelNode node : path) {
			if (node.X == cell.X && node.Y == cell.Y && node.elevation == cell.elevation) {
				return true;
			}
		}
		return false;
	}

	/** Sends the character to the target of the teleport source it stands on, if any. */
	private void teleportIfOnSource(Player player) throws Exception {
		PlayerCharacter character = player.character;
		for (ModelTeleportSource source : World.region(character.regionId).getSourceMap().values()) {
			if (character.x < source.getXmindepart() || character.x > source.getXmaxdepart()
					|| character.y < source.getYmindepart() || character.y > source.getYmaxdepart()
					|| character.elevation < source.getElevationmindepart() || character.elevation > source.getElevationmaxdepart()) {
				continue;
			}
			for (ModelTeleportTarget target : World.region(source.getIdRegionDest()).getTargetMap().values()) {
				if (String.valueOf(target.getId()).equals(source.getParams())) {
					teleport(player, source.getIdRegionDest(), target);
					return;
				}
			}
		}
	}

	private void teleport(Player player, int regionId, ModelTeleportTarget target) throws Exception {
		walks.remove(player);
		teleport(server, player, regionId, target.getXdestination(), target.getYdestination(), target.getElevationdestination());
	}

	/** Puts the character on a cell: CT in its region, else Cr and the region's CD here or RC to the server that hosts it. */
	static void teleport(GameServer server, Player player, int regionId, int x, int y, int elevation) throws Exception {
		PlayerCharacter character = player.character;
		if (regionId == character.regionId) {
			character.x = x;
			character.y = y;
			character.elevation = elevation;
			player.send("CT" + character.x + "," + character.y + "," + character.elevation);
			server.sendToRegion(regionId, "CR" + character.id, player);
			server.sendToRegion(regionId, "CA" + character.listEntry(), player);
			return;
		}
		server.leaveRegion(player);
		player.send("Cr");
		character.regionId = regionId;
		character.x = x;
		character.y = y;
		character.elevation = elevation;
		if (server.getRegionIds().contains(regionId)) {
			player.send("CD" + character.mapEntry());
			player.send("TS" + GameServer.timeOfDay());
			server.enterRegion(player);
		} else {
			server.reconnect(player, character);
		}
	}
}
