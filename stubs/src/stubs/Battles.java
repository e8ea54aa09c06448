/*
 * Stand-in (not the real server) for the battles of a game server. MB<groupId> starts one against a
 * mob group of the player's region, on the fight area of the group's map block (the group leaves
 * the map: MR), and a duel or an assault (Duel) one between two players of a region (fight); the
 * player's BP, BR, BM, BC and Bt go to its battle (Battle). BA<id>,1|2 joins a
 * team of a battle still in preparation; BA<id>,0 watches a battle: BSs<phase 1|2>,<blockX>,
 * <blockY>, its fighters (BA/BX), Bl, and once it runs Bs, then Bv<id>,<life>,<mana>,<pm> and
 * Be<id>,<1 on its turn>,<seconds left>,<effects> of each fighter (BD for the fallen); Bw ends the
 * watch (Bw, then the region again). Fighters and spectators leave the region's view (CR to the
 * others) for the battle's. The players of the region see its battles: BB<id>,<team 1 cell>,
 * <team 2 cell>,<1 in preparation|0> (the cells where the teams' first fighters stood), the rosters
 * Ba<id>,<team>,<name>,<level> and Bx<id>,<team>,<mobId>,<level>, Bq<id>,<team>,<name>,<level> when
 * a player leaves it, Bo<id> when it begins, Bb<id> when it is over; a player entering the region
 * gets BB and the rosters of those under way.
 */
package stubs;

import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Battles {

	private static final Map<GameServer, Battles> OF_SERVER = new ConcurrentHashMap<>();
	/** Battle ids, and ids of the mobs in battle (negative, below those of NPCs). */
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1), NEXT_MOB = new AtomicInteger(-1000);

	final GameServer server;
	private final Map<Integer, Battle> battles = new LinkedHashMap<>();
	/** The battle each player fights or watches. */
	private final Map<Player, Battle> ofPlayer = new HashMap<>();
	/** Battles the region has been told of (BB). */
	private final Map<Battle, Boolean> announced = new HashMap<>();

	private Battles(GameServer server) {
		this.server = server;
	}

	public static void register(GameServer server) {
		Battles battles = new Battles(server);
		OF_SERVER.put(server, battles);
		server.on("MB", battles::attack);
		server.on("BA", battles::join);
		server.on("Bw", battles::stopWatching);
		server.on("BP", (player, params) -> battles.of(player, battle -> battle.place(player, params)));
		server.on("BR", (player, params) -> battles.of(player, battle -> battle.ready(player)));
		server.on("BM", (player, params) -> battles.of(player, battle -> battle.move(player, params)));
		server.on("BC", (player, params) -> battles.of(player, battle -> battle.cast(player, params)));
		server.on("Bt", (player, params) -> battles.of(player, battle -> battle.endTurn(player)));
		server.onEnterRegion(battles::showBattles);
		server.onDisconnect(player -> {
			Battle battle = battles.ofPlayer.remove(player);
			if (battle != null) {
				battle.leave(player);
			}
		});
	}

	/** The battles of a server, for the features that start one (Duel). */
	public static Battles ofServer(GameServer server) {
		return OF_SERVER.get(server);
	}

	private void of(Player player, java.util.function.Consumer<Battle> action) {
		Battle battle = ofPlayer.get(player);
		if (battle != null) {
			action.accept(battle);
		}
	}

	/** MB<groupId>: a battle against a mob group of the player's region. */
	private void attack(Player player, String params) {
		MobGroups.Group group;
		try {
			group = MobGroups.of(server).get(Integer.parseInt(params.trim()));
		} catch (NumberFormatException e) {
			return;
		}
		if (group == null || ofPlayer.containsKey(player) || group.regionId != player.character.regionId
				|| Battle.startCells(group.block, 1).isEmpty() || Battle.startCells(group.block, 2).size() < group.size()) {
			System.out.println(server.getName() + ": no battle against group " + params + " for " + player.character.name);
			return;
		}
		MobGroups.of(server).remove(group);
		Battle battle = create(group.regionId, group.block);
		battle.join(new Fighter(player), 1);
		for (int i = 0; i < group.size(); i++) {
			battle.join(new Fighter(NEXT_MOB.getAndDecrement(), group.getMobList().get(i), group.getLvlList().get(i),
					group.getX(), group.getY(), group.getElevation()), 2);
		}
		battle.sendTimeline();
		announce(battle);
	}

	/**
	 * A battle between two players of a region on the fight area of a map block, the first in team 1
	 * (a duel or an assault); false when one of them fights or watches already or a team has no start cell.
	 */
	public boolean fight(Player first, Player second, ModelMapBlock block) {
		if (first == second || ofPlayer.containsKey(first) || ofPlayer.containsKey(second)
				|| Battle.startCells(block, 1).isEmpty() || Battle.startCells(block, 2).isEmpty()) {
			return false;
		}
		Battle battle = create(first.character.regionId, block);
		battle.join(new Fighter(first), 1);
		battle.join(new Fighter(second), 2);
		battle.sendTimeline();
		announce(battle);
		return true;
	}

	/** A new battle on the fight area of a map block (a duel or an assault starts one the same way, joins its players, then announces it). */
	Battle create(int regionId, ModelMapBlock block) {
		Battle battle = new Battle(NEXT_ID.getAndIncrement(), this, regionId, block);
		battles.put(battle.id, battle);
		return battle;
	}

	/** The region sees the battle and its rosters from now on. */
	void announce(Battle battle) {
		announced.put(battle, true);
		for (Player other : server.playersIn(battle.regionId)) {
			showBattle(other, battle);
		}
	}

	/** BA<id>,<1|2|0>: joins a team of a battle in preparation, or watches it. */
	private void join(Player player, String params) {
		int[] fields = Battle.ints(params, 2);
		Battle battle = fields == null ? null : battles.get(fields[0]);
		if (battle == null || ofPlayer.containsKey(player) || battle.regionId != player.character.regionId) {
			return;
		}
		if (fields[1] == 0) {
			watch(player, battle);
		} else if ((fields[1] == 1 || fields[1] == 2) && battle.join(new Fighter(player), fields[1])) {
			battle.sendTimeline();
		}
	}

	private void watch(Player player, Battle battle) {
		server.leaveRegion(player);
		battle.spectators.add(player);
		ofPlayer.put(player, battle);
		boolean running = battle.phase == Battle.Phase.FIGHT;
		player.send("Cr");
		player.send("BSs" + (running ? 2 : 1) + "," + battle.block.getBlockPosX() + "," + battle.block.getBlockPosY());
		StringBuilder ids = new StringBuilder();
		for (Fighter fighter : battle.fighters) {
			player.send((fighter.isMob() ? "BX" : "BA") + fighter.joinEntry());
			ids.append(ids.length() > 0 ? "," : "").append(fighter.id);
		}
		player.send("Bl" + ids + "^" + battle.secondsLeft());
		if (!running) {
			return;
		}
		player.send("Bs");
		for (Fighter fighter : battle.fighters) {
			player.send("Bv" + fighter.id + "," + fighter.life() + "," + fighter.caracteristics.getCurrentMana() + ","
					+ fighter.caracteristics.getCurrentPM());
			StringBuilder effects = new StringBuilder();
			for (ModelSpellUnitEffect effect : fighter.caracteristics.getAppliedEffects()) {
				effects.append(effects.length() > 0 ? "^" : "").append(effect.getId()).append(':').append(effect.getNbtourdelay())
						.append(':').append(effect.getNbtourduration()).append(':').append(idOf(effect.getLauncher()))
						.append(':').append(idOf(effect.getTarget()));
			}
			player.send("Be" + fighter.id + "," + (fighter == battle.current ? 1 : 0) + "," + battle.secondsLeft() + "," + effects);
			if (!fighter.isSpellLauncherAlive()) {
				player.send("BD" + fighter.id);
			}
		}
	}

	/** The id of a player fighter of an effect; 0 for a mob or none. */
	private static int idOf(Object fighter) {
		return fighter instanceof Fighter && !((Fighter) fighter).isMob() ? ((Fighter) fighter).id : 0;
	}

	/** Bw: a spectator stops watching, back to the region. */
	private void stopWatching(Player player, String params) {
		Battle battle = ofPlayer.get(player);
		if (battle == null || !battle.spectators.remove(player)) {
			return;
		}
		ofPlayer.remove(player);
		player.send("Bw");
		player.send("Cr");
		server.enterRegion(player);
	}

	/** A player entering a region sees the battles there. */
	private void showBattles(Player player) {
		for (Battle battle : battles.values()) {
			if (announced.containsKey(battle) && battle.regionId == player.character.regionId) {
				showBattle(player, battle);
			}
		}
	}

	private void showBattle(Player player, Battle battle) {
		player.send("BB" + battle.id + "," + marker(battle, 1) + "," + marker(battle, 2) + ","
				+ (battle.phase == Battle.Phase.PREPARATION ? 1 : 0));
		for (Fighter fighter : battle.fighters) {
			player.send(rosterEntry(battle, fighter, fighter.isMob() ? "Bx" : "Ba"));
		}
	}

	/** Where the first fighter of a team stood before the battle. */
	private static String marker(Battle battle, int team) {
		for (Fighter fighter : battle.fighters) {
			if (fighter.team == team) {
				return fighter.fromX + "," + fighter.fromY + "," + fighter.fromElevation;
			}
		}
		ClickedCell cell = Battle.startCells(battle.block, team).get(0);
		return cell.isoX + "," + cell.isoY + "," + cell.elevation;
	}

	private static String rosterEntry(Battle battle, Fighter fighter, String prefix) {
		return prefix + battle.id + "," + fighter.team + "," + (fighter.isMob() ? fighter.mob.getId() : fighter.character.name) + ","
				+ fighter.level;
	}

	private void toRegion(Battle battle, String line) {
		if (announced.containsKey(battle)) {
			server.sendToRegion(battle.regionId, line, null);
		}
	}

	/** Battle → the region: a fighter joined it. */
	void joined(Battle battle, Fighter fighter) {
		if (fighter.player != null) {
			ofPlayer.put(fighter.player, battle);
		}
		toRegion(battle, rosterEntry(battle, fighter, fighter.isMob() ? "Bx" : "Ba"));
	}

	/** Battle → the region: a player left it. */
	void left(Battle battle, Fighter fighter) {
		ofPlayer.remove(fighter.player);
		toRegion(battle, rosterEntry(battle, fighter, "Bq"));
	}

	/** Battle → the region: it began. */
	void started(Battle battle) {
		toRegion(battle, "Bo" + battle.id);
	}

	/** Battle → the region: it is over. */
	void ended(Battle battle) {
		toRegion(battle, "Bb" + battle.id);
		battles.remove(battle.id);
		announced.remove(battle);
		ofPlayer.values().removeIf(b -> b == battle);
	}
}
