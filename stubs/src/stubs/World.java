/*
 * Stand-in (not the real server) for the game servers' view of the world: the lands, regions and
 * areas (lands.json through GameLandManager), each region's map (region-<id>.map through MapLoader)
 * as a WorldManager, the walkability rules of PathFinding on it, and one clock that runs the
 * stand-ins' timed work under the lock of the server it belongs to.
 */
package stubs;

import com.jalsavel.game.common.helper.MapLoader;
import com.jalsavel.game.common.lands.GameLandManager;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.mapblock.ModelRegion;
import com.soltedor.shared.tile.ModelTileInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class World {

	/** Timed work of a server. */
	public interface Work {
		void run() throws Exception;
	}

	public static final Random RANDOM = new Random();
	private static final Map<Integer, WorldManager> MAPS = new HashMap<>();
	private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "World clock");
		thread.setDaemon(true);
		return thread;
	});

	private World() {
	}

	/** A region of lands.json, which is read once. */
	public static synchronized ModelRegion region(int regionId) {
		if (GameLandManager.getRegion(regionId) == null) {
			GameLandManager.loadLands();
		}
		return GameLandManager.getRegion(regionId);
	}

	/** The map of a region, read once. */
	public static synchronized WorldManager map(int regionId) {
		region(regionId);
		return MAPS.computeIfAbsent(regionId, id -> {
			MapLoader loader = MapLoader.getInstance();
			loader.loadRegion(id);
			Map<Integer, ModelMapBlock> blocks = new HashMap<>(loader.mapMapBlock);
			return new WorldManager(id, blocks);
		});
	}

	/** The tile a character can stand on at that cell and elevation, as PathFinding walks it; null if none. */
	public static ModelTileInstance walkableTile(WorldManager map, int x, int y, int elevation) {
		for (ModelTileInstance tile : PathFinding.getWalkableCellWithCharacterSizePrerequisite(x, y, map.getMapData(0, x, y), null)) {
			if (tile.getElevation() == elevation && tile.isWalkable() && !tile.isObstacle()) {
				return tile;
			}
		}
		return null;
	}

	/** Runs the work after the delay, under the server's lock (as its message handlers run). */
	public static void later(GameServer server, long millis, Work work) {
		CLOCK.schedule(() -> {
			try {
				synchronized (server) {
					work.run();
				}
			} catch (Exception e) {
				System.out.println(server.getName() + ": timed work failed: " + e);
				e.printStackTrace();
			}
		}, millis, TimeUnit.MILLISECONDS);
	}
}
