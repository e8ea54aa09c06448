/*
 * Stand-in (not the real server) for the mob groups of a game server's regions. Each map block gets
 * between its area's minGroupByMapBlock and maxGroupByMapBlock groups of mobGroupMinSize to
 * mobGroupMaxSize mobs, drawn from the area's modelMobList (by spawnProbability, level between the
 * mob's lvlMin and lvlMax), on walkable cells outside fight areas. Players entering a region get
 * MA<id;x;y;elev;mobIds;levels> for each group there; now and then a group walks a few cells
 * inside its block (MM<id;x;y;elev> to the region), and after a while it leaves (MR<id>) and a new
 * group appears in its block (MA).
 */
package stubs;

import com.jalsavel.game.common.battle.ZoneCalculator;
import com.jalsavel.game.common.gameentities.mob.MobGroup;
import com.jalsavel.game.common.lands.GameLandManager;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.mapblock.ModelArea;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.Point2D;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobGroups {

	/** Cells a group walks at most at a time; seconds between its walks and of its stay on the map. */
	private static final int WANDER = 3, MOVE_MIN = 8, MOVE_MAX = 20, STAY_MIN = 180, STAY_MAX = 360;

	/** A group on the map of a region, in one map block. */
	public static class Group extends MobGroup {
		final int regionId;
		final ModelMapBlock block;

		Group(int regionId, ModelMapBlock block, ClickedCell cell) {
			super(cell.isoX, cell.isoY, cell.elevation);
			this.regionId = regionId;
			this.block = block;
		}

		@Override
		public void move(ClickedCell cell) {
			setX(cell.isoX);
			setY(cell.isoY);
			setElevation(cell.elevation);
		}

		String entry() {
			StringBuilder mobs = new StringBuilder();
			StringBuilder levels = new StringBuilder();
			for (int i = 0; i < size(); i++) {
				mobs.append(i > 0 ? "," : "").append(getMobList().get(i).getId());
				levels.append(i > 0 ? "," : "").append(getLvlList().get(i));
			}
			return getId() + ";" + getX() + ";" + getY() + ";" + getElevation() + ";" + mobs + ";" + levels;
		}
	}

	private static final Map<GameServer, MobGroups> OF_SERVER = new ConcurrentHashMap<>();

	private final GameServer server;
	/** Group id → group, of every region of the server. */
	private final Map<Integer, Group> groups = new LinkedHashMap<>();

	private MobGroups(GameServer server) {
		this.server = server;
	}

	public static void register(GameServer server) {
		MobGroups mobGroups = new MobGroups(server);
		OF_SERVER.put(server, mobGroups);
		for (int regionId : server.getRegionIds()) {
			for (ModelMapBlock block : World.map(regionId).getBlocks()) {
				ModelArea area = block.getIdArea() == null ? null : GameLandManager.getArea(block.getIdArea());
				if (area != null && !area.getModelMobList().isEmpty()) {
					int count = between(area.getMinGroupByMapBlock(), area.getMaxGroupByMapBlock());
					for (int i = 0; i < count; i++) {
						mobGroups.spawn(regionId, block, area);
					}
				}
			}
		}
		server.onEnterRegion(player -> {
			for (Group group : mobGroups.groups.values()) {
				if (group.regionId == player.character.regionId) {
					player.send("MA" + group.entry());
				}
			}
		});
	}

	/** The mob groups of a server. */
	public static MobGroups of(GameServer server) {
		return OF_SERVER.get(server);
	}

	/** The group of that id on this server, or null. */
	public Group get(int groupId) {
		return groups.get(groupId);
	}

	/** The group leaves the map (MR to its region); a new one appears in its block a while later. */
	public void remove(Group group) {
		if (groups.remove(group.getId()) == null) {
			return;
		}
		server.sendToRegion(group.regionId, "MR" + group.getId(), null);
		World.later(server, 1000L * between(MOVE_MIN, MOVE_MAX),
				() -> spawn(group.regionId, group.block, GameLandManager.getArea(group.block.getIdArea())));
	}

	private void spawn(int regionId, ModelMapBlock block, ModelArea area) {
		List<ClickedCell> cells = new ArrayList<>();
		WorldManager map = World.map(regionId);
		int x0 = block.getBlockPosX() * block.getWidth(), y0 = block.getBlockPosY() * block.getHeight();
		for (int x = x0; x < x0 + block.getWidth(); x++) {
			for (int y = y0; y < y0 + block.getHeight(); y++) {
				ClickedCell cell = freeCell(map, block, x, y);
				if (cell != null) {
					cells.add(cell);
				}
			}
		}
		if (cells.isEmpty()) {
			return;
		}
		Group group = new Group(regionId, block, cells.get(World.RANDOM.nextInt(cells.size())));
		int size = between(area.getMobGroupMinSize(), area.getMobGroupMaxSize());
		for (int i = 0; i < size; i++) {
			ModelMob mob = pick(area.getModelMobList());
			group.addMob(mob, between(mob.getLvlMin(), mob.getLvlMax()));
		}
		groups.put(group.getId(), group);
		server.sendToRegion(regionId, "MA" + group.entry(), null);
		scheduleWalk(group);
		World.later(server, 1000L * between(STAY_MIN, STAY_MAX), () -> remove(group));
	}

	private void scheduleWalk(Group group) {
		World.later(server, 1000L * between(MOVE_MIN, MOVE_MAX), () -> {
			if (groups.get(group.getId()) != group) {
				return;
			}
			WorldManager map = World.map(group.regionId);
			List<ClickedCell> cells = new ArrayList<>();
			for (Point2D point : ZoneCalculator.generateZone(group.getX(), group.getY(), 1, WANDER, ZoneCalculator.TypeZoneLaunch.NORMAL)) {
				ClickedCell cell = freeCell(map, group.block, point.x, point.y);
				if (cell != null) {
					cells.add(cell);
				}
			}
			if (!cells.isEmpty()) {
				ClickedCell cell = cells.get(World.RANDOM.nextInt(cells.size()));
				List<ModelNode> path = PathFinding.findShortestPath(map, WorldManager.getNetworkZone(new WorldCoordinates(group.getX(), group.getY())),
						group.getX(), group.getY(), group.getElevation(), cell.isoX, cell.isoY, cell.elevation, true);
				if (path.size() > 1) {
					group.move(cell);
					server.sendToRegion(group.regionId, "MM" + group.getId() + ";" + cell.isoX + ";" + cell.isoY + ";" + cell.elevation, null);
				}
				PathFinding.freePathNodes(path);
			}
			scheduleWalk(group);
		});
	}

	/** The cell at that elevation where a group may stand in its block: walkable, not in a fight area. */
	private static ClickedCell freeCell(WorldManager map, ModelMapBlock block, int x, int y) {
		WorldCoordinates coordinates = new WorldCoordinates(x, y);
		if (coordinates.getBlockX() != block.getBlockPosX() || coordinates.getBlockY() != block.getBlockPosY()) {
			return null;
		}
		List<ModelTileInstance> tiles = map.getMapData(0, x, y);
		for (ModelTileInstance tile : tiles == null ? List.<ModelTileInstance>of() : tiles) {
			if (!tile.isFightArea() && World.walkableTile(map, x, y, tile.getElevation()) != null) {
				return new ClickedCell(x, y, tile.getElevation());
			}
		}
		return null;
	}

	/** A mob of the list, drawn by its spawnProbability. */
	private static ModelMob pick(List<ModelMob> mobs) {
		float total = 0;
		for (ModelMob mob : mobs) {
			total += mob.getSpawnProbability();
		}
		float draw = World.RANDOM.nextFloat() * total;
		for (ModelMob mob : mobs) {
			draw -= mob.getSpawnProbability();
			if (draw < 0) {
				return mob;
			}
		}
		return mobs.get(mobs.size() - 1);
	}

	private static int between(int min, int max) {
		return min + World.RANDOM.nextInt(Math.max(1, max - min + 1));
	}
}
