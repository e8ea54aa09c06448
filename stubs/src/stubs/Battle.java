/*
 * Stand-in (not the real server) for one battle on the fight area of a map block, between two teams
 * of fighters (players and/or mobs: a mob group's attack, a duel and an assault start it with the
 * same rules), watched by spectators.
 * Preparation: each player gets Cr and BS<x,y,e> (a free start cell of its team), BA/BX of the
 * fighters already there, the others BA/BX of it, everyone Bl<ids>^<seconds left>; BP<x,y,e> moves
 * a player to a free start cell of its team (BP<id>,x,y,e to all), BR toggles its ready state
 * (BR<id>,1|0); when every fighter is ready, or the time is out, the fight begins: Bl<turn order>^
 * <turn seconds>, Bs, then Bt<id>,<seconds> for each turn. A turn resets the fighter's
 * characteristics and counts its spell effects down, as the client does (applyChangeTurn).
 * On its turn a player's BM<path> (start first, each step to a side neighbour on a free standable
 * fight-area cell, no more steps than its PM) and BC<x,y,e,unit> (a unit of its deck, a cell in the
 * unit's launch zone and line of sight, the launch conditions of SpellLaunchConditionManager) are
 * applied and echoed (BM<id>;<path>, BC<id>,x,y,e,unit); each effect of the unit hits the fighters
 * TargetConcernedCalculator gives on the impact zone (ZoneCalculator): damage and heals (the
 * effect's "min,max" scaled by attack against defense, or by buff power) go out as Bd<id>,<amount>
 * (negative: healed), a fighter left at 0 life as BD<id>; other effects are added to the target's
 * Caracteristics. Bt or the turn's time running out passes the turn; mobs play theirs (MobTurn).
 * When a team has no fighter standing: each player gets BE<x,y,e> (where it stands; a loser at the
 * region's cemetery), Cx<winners>;<losers> (the winners share the XP of the mobs they beat and draw
 * their loot from the mobs' drop lists, kept on the character), CX<xp>, then Cr and the region
 * again (GameServer.enterRegion); spectators get BE at their own cell and the region.
 */
package stubs;

import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import com.jalsavel.game.common.battle.Obstacle;
import com.jalsavel.game.common.battle.TargetConcernedCalculator;
import com.jalsavel.game.common.battle.ZoneCalculator;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;
import com.jalsavel.game.common.battle.condition.SpellLaunchConditionManager;
import com.jalsavel.game.common.serialization.SerializationHelper;
import com.jalsavel.game.common.spell.GameSpellManager;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.item.ModelDropAreaItem;
import com.soltedor.shared.noobfuscation.item.ModelDropAreaStuff;
import com.soltedor.shared.noobfuscation.mapblock.ModelRegion;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitActive;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.Point2D;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Battle implements IMapBattleKnowledge {

	static final int PREPARATION_SECONDS = 60, TURN_SECONDS = 30;

	enum Phase { PREPARATION, FIGHT, OVER }

	final int id;
	final GameServer server;
	final Battles battles;
	final int regionId;
	final ModelMapBlock block;
	final WorldManager map;
	final List<Fighter> fighters = new ArrayList<>();
	final List<ISpellLauncher> team1 = new ArrayList<>(), team2 = new ArrayList<>();
	final List<Player> spectators = new ArrayList<>();
	final SpellLaunchConditionManager conditions = new SpellLaunchConditionManager();
	Phase phase = Phase.PREPARATION;
	/** End of the preparation, then of the current turn. */
	private long deadline;
	private List<Fighter> order;
	private int turn = -1;
	/** Counts the turns (and the end): timed work of an older turn does nothing. */
	int token;
	Fighter current;

	Battle(int id, Battles battles, int regionId, ModelMapBlock block) {
		this.id = id;
		this.battles = battles;
		this.server = battles.server;
		this.regionId = regionId;
		this.block = block;
		this.map = World.map(regionId);
		deadline = System.currentTimeMillis() + PREPARATION_SECONDS * 1000L;
		World.later(server, PREPARATION_SECONDS * 1000L, () -> {
			if (phase == Phase.PREPARATION) {
				start();
			}
		});
	}

	/** The start cells of a team on the block's fight area. */
	List<ClickedCell> startCells(int team) {
		return startCells(block, team);
	}

	/** The start cells of a team on the fight area of a map block. */
	static List<ClickedCell> startCells(ModelMapBlock block, int team) {
		List<ClickedCell> cells = new ArrayList<>();
		for (int i = 0; i < block.getWidth(); i++) {
			for (int j = 0; j < block.getHeight(); j++) {
				for (ModelTileInstance tile : block.getMapData(0, i, j)) {
					if (tile.isFightArea() && tile.getTeamPositionDeparture() == team) {
						WorldCoordinates world = new WorldCoordinates(block.getBlockPosX(), i, block.getBlockPosY(), j);
						cells.add(new ClickedCell(world.getWorldX(), world.getWorldY(), tile.getElevation()));
					}
				}
			}
		}
		return cells;
	}

	/** A free start cell of the team, drawn at random; null when none is left. */
	ClickedCell freeStartCell(int team) {
		List<ClickedCell> free = new ArrayList<>();
		for (ClickedCell cell : startCells(team)) {
			if (fighterAt(cell.isoX, cell.isoY, cell.elevation) == null) {
				free.add(cell);
			}
		}
		return free.isEmpty() ? null : free.get(World.RANDOM.nextInt(free.size()));
	}

	/** A fighter joins a team on a free start cell (false when there is none or the fight began). */
	boolean join(Fighter fighter, int team) {
		ClickedCell cell = phase == Phase.PREPARATION ? freeStartCell(team) : null;
		if (cell == null) {
			return false;
		}
		fighter.team = team;
		fighter.x = cell.isoX;
		fighter.y = cell.isoY;
		fighter.elevation = cell.elevation;
		fighters.add(fighter);
		(team == 1 ? team1 : team2).add(fighter);
		conditions.addSpellLauncher(fighter);
		String line = (fighter.isMob() ? "BX" : "BA") + fighter.joinEntry();
		if (fighter.player != null) {
			Player player = fighter.player;
			server.leaveRegion(player);
			player.send("Cr");
			player.send("BS" + fighter.cell());
			for (Fighter other : fighters) {
				if (other != fighter) {
					player.send((other.isMob() ? "BX" : "BA") + other.joinEntry());
				}
			}
		}
		sendAll(line, fighter.player);
		battles.joined(this, fighter);
		return true;
	}

	/** Sends the fighters list with the seconds left of the preparation. */
	void sendTimeline() {
		sendAll("Bl" + ids(fighters) + "^" + secondsLeft(), null);
	}

	/** BP: a player moves to a free start cell of its team. */
	void place(Player player, String params) {
		Fighter fighter = fighterOf(player);
		int[] cell = ints(params, 3);
		if (fighter == null || phase != Phase.PREPARATION || cell == null || fighterAt(cell[0], cell[1], cell[2]) != null) {
			return;
		}
		for (ClickedCell start : startCells(fighter.team)) {
			if (start.isoX == cell[0] && start.isoY == cell[1] && start.elevation == cell[2]) {
				fighter.x = cell[0];
				fighter.y = cell[1];
				fighter.elevation = cell[2];
				sendAll("BP" + fighter.id + "," + fighter.cell(), null);
				return;
			}
		}
	}

	/** BR: a player toggles its ready state; the fight begins when every fighter is ready. */
	void ready(Player player) {
		Fighter fighter = fighterOf(player);
		if (fighter == null || phase != Phase.PREPARATION) {
			return;
		}
		fighter.ready = !fighter.ready;
		sendAll("BR" + fighter.id + "," + (fighter.ready ? 1 : 0), null);
		for (Fighter other : fighters) {
			if (!other.ready) {
				return;
			}
		}
		start();
	}

	/** The fight begins: turn order (the teams in turn), life and the rest refilled, Bs, the first turn. */
	void start() {
		if (phase != Phase.PREPARATION) {
			return;
		}
		phase = Phase.FIGHT;
		order = new ArrayList<>();
		for (int i = 0; i < Math.max(team1.size(), team2.size()); i++) {
			for (List<ISpellLauncher> team : List.of(team1, team2)) {
				if (i < team.size()) {
					order.add((Fighter) team.get(i));
				}
			}
		}
		for (Fighter fighter : fighters) {
			fighter.resetForFight();
		}
		sendAll("Bl" + ids(order) + "^" + TURN_SECONDS, null);
		sendAll("Bs", null);
		battles.started(this);
		nextTurn();
	}

	/** The next fighter standing in the order plays; a mob plays at once, a player until Bt or the time is out. */
	void nextTurn() {
		if (phase != Phase.FIGHT) {
			return;
		}
		Fighter next = null;
		for (int i = 1; i <= order.size() && next == null; i++) {
			Fighter candidate = order.get((turn + i) % order.size());
			if (candidate.isSpellLauncherAlive() && fighters.contains(candidate)) {
				turn = (turn + i) % order.size();
				next = candidate;
			}
		}
		if (next == null) {
			return;
		}
		current = next;
		int myToken = ++token;
		// As the client does on Bt: the others' characteristics reset, the fighter's too, then its effects count down.
		for (Fighter fighter : fighters) {
			fighter.caracteristics.resetCaracteristics();
		}
		next.caracteristics.decrementNbTurnOnEffects();
		conditions.entityStartsItsTurn(next);
		deadline = System.currentTimeMillis() + TURN_SECONDS * 1000L;
		sendAll("Bt" + next.id + "," + TURN_SECONDS, null);
		World.later(server, TURN_SECONDS * 1000L, () -> {
			if (token == myToken) {
				nextTurn();
			}
		});
		if (next.isMob()) {
			MobTurn.play(this, next, myToken);
		}
	}

	/** Bt: the player whose turn it is passes it. */
	void endTurn(Player player) {
		if (phase == Phase.FIGHT && current != null && current.player == player) {
			nextTurn();
		}
	}

	/** BM: the player whose turn it is walks its path. */
	void move(Player player, String params) {
		Fighter fighter = fighterOf(player);
		if (phase == Phase.FIGHT && fighter != null && fighter == current) {
			List<ModelNode> path = SerializationHelper.deserializePath(params);
			if (validPath(fighter, path)) {
				walk(fighter, path, params);
			} else {
				System.out.println(server.getName() + ": battle move refused for " + fighter.id + ": " + params);
			}
		}
	}

	/** Whether the fighter may walk this path (start first) now. */
	boolean validPath(Fighter fighter, List<ModelNode> path) {
		if (path.size() < 2 || path.size() - 1 > fighter.caracteristics.getCurrentPM()
				|| !fighter.at(path.get(0).X, path.get(0).Y, path.get(0).elevation)) {
			return false;
		}
		for (int i = 1; i < path.size(); i++) {
			ModelNode from = path.get(i - 1), to = path.get(i);
			if (Math.abs(to.X - from.X) + Math.abs(to.Y - from.Y) != 1 || Math.abs(to.elevation - from.elevation) >= PathFinding.maxElevationDiff
					|| !standable(to.X, to.Y, to.elevation) || fighterAt(to.X, to.Y, to.elevation) != null) {
				return false;
			}
		}
		return true;
	}

	/** The fighter walks a valid path: PM spent, BM<id>;<path> to all. */
	void walk(Fighter fighter, List<ModelNode> path, String text) {
		ModelNode end = path.get(path.size() - 1);
		fighter.caracteristics.usePM(path.size() - 1);
		fighter.x = end.X;
		fighter.y = end.Y;
		fighter.elevation = end.elevation;
		sendAll("BM" + fighter.id + ";" + text, null);
	}

	/** BC: the player whose turn it is casts. */
	void cast(Player player, String params) {
		Fighter fighter = fighterOf(player);
		int[] fields = ints(params, 4);
		if (phase == Phase.FIGHT && fighter != null && fighter == current && fields != null
				&& !launch(fighter, fields[3], fields[0], fields[1], fields[2])) {
			System.out.println(server.getName() + ": spell refused for " + fighter.id + ": " + params);
		}
	}

	/** A fighter casts a unit of its deck on a cell, if the rules allow it; false (nothing done) when not. */
	boolean launch(Fighter fighter, int unitId, int x, int y, int elevation) {
		ModelSpellUnit unit = inDeck(fighter, unitId) ? GameSpellManager.getSpellUnit(unitId) : null;
		if (!(unit instanceof ModelSpellUnitActive) || !standable(x, y, elevation)
				|| !contains(targetable(fighter, (ModelSpellUnitActive) unit, fighter.x, fighter.y), x, y)) {
			return false;
		}
		ISpellLauncher target = getCharacterAtPosition(x, y, elevation);
		if (!conditions.canLaunchOnTarget(fighter, unit, target)) {
			return false;
		}
		fighter.caracteristics.useMana(unit.getLaunchCost());
		conditions.spellLauncherLaunchSpell(fighter, unit, target);
		sendAll("BC" + fighter.id + "," + x + "," + y + "," + elevation + "," + unitId, null);
		List<ClickedCell> impact = ZoneCalculator.getWorldCellsCoordinates(ZoneCalculator.getImpactZone(unit, fighter.x, fighter.y, x, y), map);
		for (ModelSpellUnitEffect effect : unit.getListSpellEffects()) {
			for (ISpellLauncher concerned : TargetConcernedCalculator.getTargetConcerned(effect, fighter, impact, team1, team2, this)) {
				Fighter hit = (Fighter) concerned;
				ModelSpellUnitEffect copy = new ModelSpellUnitEffect(effect);
				copy.setLauncher(fighter);
				copy.setTarget(hit);
				hit.caracteristics.addEffect(copy);
				Integer amount = amount(effect, fighter, hit);
				if (amount != null) {
					hit.damage(amount);
					sendAll("Bd" + hit.id + "," + amount, null);
					if (!hit.isSpellLauncherAlive()) {
						sendAll("BD" + hit.id, null);
					}
				}
			}
		}
		checkEnd();
		return true;
	}

	/** Damage (positive) or heal (negative) of an effect on a target; null for an effect of another kind. */
	private static Integer amount(ModelSpellUnitEffect effect, Fighter launcher, Fighter target) {
		String kind = effect.getEffect();
		String[] range = effect.getValue().split(",");
		int min = Integer.parseInt(range[0].trim());
		int base = min + World.RANDOM.nextInt(Math.max(1, Integer.parseInt(range[range.length - 1].trim()) - min + 1));
		if (kind.equals(ModelSpellUnitEffect.Effect.inflict_physical_damage.name())) {
			return Math.max(1, base * (100 + launcher.caracteristics.getCurrentPhysicalAttack())
					/ (100 + target.caracteristics.getCurrentPhysicalDefense()));
		}
		if (kind.equals(ModelSpellUnitEffect.Effect.inflict_magical_damage.name())) {
			return Math.max(1, base * (100 + launcher.caracteristics.getCurrentMagicalAttack())
					/ (100 + target.caracteristics.getCurrentMagicalDefense()));
		}
		if (kind.equals(ModelSpellUnitEffect.Effect.heal.name())) {
			return -Math.min(base * (100 + launcher.caracteristics.getCurrentBuffPower()) / 100, target.maxLife() - target.life());
		}
		return null;
	}

	/** The cells a fighter standing at (fromX, fromY) can aim the unit at: its launch zone on the fight area, in line of sight. */
	List<Point2D> targetable(Fighter fighter, ModelSpellUnitActive unit, int fromX, int fromY) {
		ModelSpellUnitActive.LaunchZoneType launch = unit.getLaunchZoneType();
		ZoneCalculator.TypeZoneLaunch type = launch == ModelSpellUnitActive.LaunchZoneType.cross ? ZoneCalculator.TypeZoneLaunch.LINE
				: launch == ModelSpellUnitActive.LaunchZoneType.diagonal ? ZoneCalculator.TypeZoneLaunch.DIAGO
				: launch == ModelSpellUnitActive.LaunchZoneType.star ? ZoneCalculator.TypeZoneLaunch.STAR : ZoneCalculator.TypeZoneLaunch.NORMAL;
		List<Point2D> cells = new ArrayList<>();
		for (Point2D point : ZoneCalculator.generateZone(fromX, fromY, unit.getMinpo(), unit.getMaxpo(), type)) {
			if (!ZoneCalculator.getWorldCellsCoordinates(List.of(point), map).isEmpty()) {
				cells.add(point);
			}
		}
		if (!unit.isLineofsight()) {
			return cells;
		}
		List<Obstacle> obstacles = new ArrayList<>(block.getObstacles());
		for (Fighter other : fighters) {
			if (other != fighter && other.isSpellLauncherAlive()) {
				obstacles.add(new Obstacle(new ClickedCell(other.x, other.y, other.elevation), true));
			}
		}
		return ZoneCalculator.processLineOfSight(fromX, fromY, cells, obstacles);
	}

	/** Whether a fighter can stand on that cell of the fight area (as PathFinding walks in battle). */
	boolean standable(int x, int y, int elevation) {
		for (ClickedCell cell : ZoneCalculator.getWorldCellsCoordinates(List.of(new Point2D(x, y)), map)) {
			if (cell.elevation == elevation) {
				return true;
			}
		}
		return false;
	}

	/** When a team has no fighter standing, the battle ends. */
	void checkEnd() {
		boolean team1Standing = standing(team1), team2Standing = standing(team2);
		if (phase != Phase.OVER && (!team1Standing || !team2Standing)) {
			end(team1Standing ? 1 : 2);
		}
	}

	private static boolean standing(List<ISpellLauncher> team) {
		for (ISpellLauncher fighter : team) {
			if (fighter.isSpellLauncherAlive()) {
				return true;
			}
		}
		return false;
	}

	/** The end: winners share the XP of the mobs beaten and draw their loot; everyone back to the map. */
	void end(int winner) {
		List<Fighter> winners = new ArrayList<>(), losers = new ArrayList<>();
		int xp = 0, winningPlayers = 0;
		for (Fighter fighter : fighters) {
			(fighter.team == winner ? winners : losers).add(fighter);
			if (fighter.team != winner && fighter.isMob()) {
				xp += fighter.mob.getXpWhenKilled() * fighter.level;
			}
			if (fighter.team == winner && !fighter.isMob()) {
				winningPlayers++;
			}
		}
		int share = winningPlayers == 0 ? 0 : xp / winningPlayers;
		Map<Fighter, String> entries = new LinkedHashMap<>();
		for (Fighter fighter : fighters) {
			if (fighter.isMob()) {
				entries.put(fighter, "2^" + fighter.mob.getId() + "^" + fighter.level);
			} else {
				String loot = fighter.team == winner ? loot(fighter, losers) : "";
				entries.put(fighter, "1^" + fighter.character.name + "^" + fighter.level + "^" + (fighter.team == winner ? share : 0) + "^" + loot);
			}
		}
		String results = "Cx" + join(winners, entries) + ";" + join(losers, entries);
		ModelRegion region = World.region(regionId);
		List<Player> back = new ArrayList<>();
		for (Fighter fighter : fighters) {
			if (fighter.isMob() || fighter.player.character != fighter.character) {
				continue;
			}
			PlayerCharacter character = fighter.character;
			boolean cemetery = fighter.team != winner && region.getCemeteryRegionId() == regionId;
			synchronized (character) {
				character.x = cemetery ? region.getCemeteryX() : fighter.x;
				character.y = cemetery ? region.getCemeteryY() : fighter.y;
				character.elevation = cemetery ? region.getCemeteryElevation() : fighter.elevation;
			}
			Player player = fighter.player;
			player.send("BE" + character.x + "," + character.y + "," + character.elevation);
			player.send(results);
			if (fighter.team == winner && share > 0) {
				synchronized (character) {
					character.totalXp += share;
				}
				player.send("CX" + share);
			}
			back.add(player);
		}
		over(back);
	}

	/** The battle is gone: spectators get BE at their own cell; they and the players given back to the map. */
	private void over(List<Player> back) {
		phase = Phase.OVER;
		token++;
		for (Player spectator : spectators) {
			if (spectator.character != null) {
				spectator.send("BE" + spectator.character.x + "," + spectator.character.y + "," + spectator.character.elevation);
				back.add(spectator);
			}
		}
		battles.ended(this);
		for (Player player : back) {
			if (player.character != null && player.character.regionId == regionId) {
				player.send("Cr");
				server.enterRegion(player);
			}
		}
	}

	/** The loot a winner draws from the drop lists of the mobs beaten: items and stuff kept on its character; the Cx list of it. */
	private String loot(Fighter winner, List<Fighter> losers) {
		Map<Integer, Integer> items = new LinkedHashMap<>();
		StringBuilder list = new StringBuilder();
		for (Fighter loser : losers) {
			if (!loser.isMob()) {
				continue;
			}
			for (ModelDropAreaItem drop : loser.mob.getDropAreaItemList()) {
				if (World.RANDOM.nextFloat() < drop.getDropRate()) {
					items.merge(drop.getModelItem().getId(), 1, Integer::sum);
				}
			}
			for (ModelDropAreaStuff drop : loser.mob.getDropAreaStuffList()) {
				if (World.RANDOM.nextFloat() < drop.getDropRate()) {
					PlayerCharacter.Stuff stuff = Inventory.storeStuff(winner.player, drop.getModelItemStuff().getId(), 50 + World.RANDOM.nextInt(51));
					list.append(list.length() > 0 ? ":" : "").append("1=").append(stuff.stuffId).append('=').append(stuff.instanceId).append('=').append(stuff.quality);
				}
			}
		}
		for (Map.Entry<Integer, Integer> item : items.entrySet()) {
			Inventory.storeItems(winner.player, item.getKey(), item.getValue());
			list.append(list.length() > 0 ? ":" : "").append("2=").append(item.getKey()).append('=').append(item.getValue());
		}
		return list.toString();
	}

	/** A player leaves (its link closed, or it enters the map again): a spectator goes, a fighter quits (BQ). */
	void leave(Player player) {
		spectators.remove(player);
		Fighter fighter = fighterOf(player);
		if (fighter == null || phase == Phase.OVER) {
			return;
		}
		fighters.remove(fighter);
		team1.remove(fighter);
		team2.remove(fighter);
		conditions.removeSpellLauncher(fighter);
		sendAll("BQ" + fighter.id, null);
		battles.left(this, fighter);
		if (fighters.stream().allMatch(Fighter::isMob)) {
			over(new ArrayList<>());
			return;
		}
		checkEnd();
		if (phase == Phase.PREPARATION && fighters.stream().allMatch(f -> f.ready)) {
			start();
		} else if (current == fighter) {
			nextTurn();
		}
	}

	Fighter fighterOf(Player player) {
		for (Fighter fighter : fighters) {
			if (fighter.player == player) {
				return fighter;
			}
		}
		return null;
	}

	/** The fighter standing at that cell, or null. */
	Fighter fighterAt(int x, int y, int elevation) {
		for (Fighter fighter : fighters) {
			if (fighter.at(x, y, elevation) && (phase == Phase.PREPARATION || fighter.isSpellLauncherAlive())) {
				return fighter;
			}
		}
		return null;
	}

	@Override
	public ISpellLauncher getCharacterAtPosition(int x, int y, int elevation) {
		return fighterAt(x, y, elevation);
	}

	/** Seconds left of the preparation or of the turn. */
	int secondsLeft() {
		return (int) Math.max(0, (deadline - System.currentTimeMillis()) / 1000);
	}

	/** A line to the players fighting and watching, but one. */
	void sendAll(String line, Player except) {
		for (Fighter fighter : fighters) {
			if (fighter.player != null && fighter.player != except) {
				fighter.player.send(line);
			}
		}
		for (Player spectator : spectators) {
			if (spectator != except) {
				spectator.send(line);
			}
		}
	}

	private static boolean inDeck(Fighter fighter, int unitId) {
		for (int id : fighter.getSpellBook()) {
			if (id == unitId) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(List<Point2D> cells, int x, int y) {
		for (Point2D cell : cells) {
			if (cell.x == x && cell.y == y) {
				return true;
			}
		}
		return false;
	}

	private static String ids(List<Fighter> fighters) {
		StringBuilder ids = new StringBuilder();
		for (Fighter fighter : fighters) {
			ids.append(ids.length() > 0 ? "," : "").append(fighter.id);
		}
		return ids.toString();
	}

	private static String join(List<Fighter> fighters, Map<Fighter, String> entries) {
		StringBuilder text = new StringBuilder();
		for (Fighter fighter : fighters) {
			text.append(text.length() > 0 ? "," : "").append(entries.get(fighter));
		}
		return text.toString();
	}

	/** The first count comma-separated integers of the text, or null. */
	static int[] ints(String text, int count) {
		String[] fields = text.split(",");
		if (fields.length < count) {
			return null;
		}
		int[] values = new int[count];
		try {
			for (int i = 0; i < count; i++) {
				values[i] = Integer.parseInt(fields[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return values;
	}
}
