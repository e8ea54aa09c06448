/*
 * Stand-in (not the real server) for a mob's turn in a battle. With the spells of its deck
 * (lands.json, one unit a spell) it casts on the nearest enemy while the rules the players are held
 * to allow it (Battle.launch); when it cannot, it first walks, within its PM, to the cell reachable
 * by PathFinding from which it can cast, or else to the one nearest to an enemy; then it passes its
 * turn. Each action comes a moment after the last, so that the clients can play them.
 */
package stubs;

import com.jalsavel.game.common.battle.Obstacle;
import com.jalsavel.game.common.battle.ZoneCalculator;
import com.jalsavel.game.common.serialization.SerializationHelper;
import com.jalsavel.game.common.spell.GameSpellManager;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitActive;
import com.soltedor.shared.utils.Point2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MobTurn {

	/** Milliseconds before the mob's first action, after a cast, and a step of a walk (as the client walks in battle). */
	private static final int START = 1500, AFTER_CAST = 2000, STEP = 400;
	private static final int MAX_CASTS = 4;

	private final Battle battle;
	private final Fighter mob;
	private final int token;
	private boolean walked;
	private int casts;

	private MobTurn(Battle battle, Fighter mob, int token) {
		this.battle = battle;
		this.mob = mob;
		this.token = token;
	}

	static void play(Battle battle, Fighter mob, int token) {
		MobTurn turn = new MobTurn(battle, mob, token);
		World.later(battle.server, START, turn::act);
	}

	private void act() {
		if (battle.token != token) {
			return;
		}
		if (casts < MAX_CASTS && castOnNearest()) {
			casts++;
			World.later(battle.server, AFTER_CAST, this::act);
			return;
		}
		if (!walked) {
			walked = true;
			String path = bestWalk();
			if (path != null) {
				List<ModelNode> nodes = SerializationHelper.deserializePath(path);
				battle.walk(mob, nodes, path);
				World.later(battle.server, STEP * nodes.size() + 600, this::act);
				return;
			}
		}
		battle.nextTurn();
	}

	/** Casts the first spell it can on the nearest enemy it can hit. */
	private boolean castOnNearest() {
		for (Fighter enemy : enemies()) {
			for (int unitId : mob.getSpellBook()) {
				if (battle.launch(mob, unitId, enemy.x, enemy.y, enemy.elevation)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The living enemies, nearest first. */
	private List<Fighter> enemies() {
		List<Fighter> enemies = new ArrayList<>();
		for (Fighter fighter : battle.fighters) {
			if (fighter.team != mob.team && fighter.isSpellLauncherAlive()) {
				enemies.add(fighter);
			}
		}
		enemies.sort(Comparator.comparingInt(this::distance));
		return enemies;
	}

	private int distance(Fighter other) {
		return Math.abs(other.x - mob.x) + Math.abs(other.y - mob.y);
	}

	/** The walk (start first, serialized) to the best cell it can reach this turn; null when none is better than where it stands. */
	private String bestWalk() {
		int pm = mob.caracteristics.getCurrentPM();
		List<Fighter> enemies = enemies();
		if (pm <= 0 || enemies.isEmpty()) {
			return null;
		}
		List<Obstacle> obstacles = new ArrayList<>();
		for (Fighter fighter : battle.fighters) {
			if (fighter != mob && fighter.isSpellLauncherAlive()) {
				obstacles.add(new Obstacle(new ClickedCell(fighter.x, fighter.y, fighter.elevation), true));
			}
		}
		ZoneCoordinatesToRender zone = new ZoneCoordinatesToRender(mob.x - pm, mob.y - pm, mob.x + pm, mob.y + pm);
		String best = null;
		int bestScore = score(mob.x, mob.y, enemies), bestLength = 0;
		for (Point2D point : ZoneCalculator.generateZone(mob.x, mob.y, 1, pm, ZoneCalculator.TypeZoneLaunch.NORMAL)) {
			for (ClickedCell cell : ZoneCalculator.getWorldCellsCoordinates(List.of(point), battle.map)) {
				if (battle.fighterAt(cell.isoX, cell.isoY, cell.elevation) != null) {
					continue;
				}
				List<ModelNode> path = PathFinding.findShortestPath(battle.map, zone, mob.x, mob.y, mob.elevation,
						cell.isoX, cell.isoY, cell.elevation, true, true, true, obstacles);
				if (path.size() > 1 && path.size() <= pm + 1) {
					int score = score(cell.isoX, cell.isoY, enemies);
					if (score < bestScore || (score == bestScore && best != null && path.size() < bestLength)) {
						List<ModelNode> startFirst = new ArrayList<>(path);
						Collections.reverse(startFirst);
						best = SerializationHelper.serializePath(startFirst);
						bestScore = score;
						bestLength = path.size();
					}
				}
				PathFinding.freePathNodes(path);
			}
		}
		return best;
	}

	/** How good a cell is to stand on: 0 when a spell can hit an enemy from it, else the distance to the nearest enemy. */
	private int score(int x, int y, List<Fighter> enemies) {
		int nearest = Integer.MAX_VALUE;
		for (Fighter enemy : enemies) {
			for (int unitId : mob.getSpellBook()) {
				ModelSpellUnit unit = GameSpellManager.getSpellUnit(unitId);
				if (unit instanceof ModelSpellUnitActive && unit.getLaunchCost() <= mob.caracteristics.getCurrentMana()) {
					for (Point2D cell : battle.targetable(mob, (ModelSpellUnitActive) unit, x, y)) {
						if (cell.x == enemy.x && cell.y == enemy.y) {
							return 0;
						}
					}
				}
			}
			nearest = Math.min(nearest, Math.abs(enemy.x - x) + Math.abs(enemy.y - y));
		}
		return nearest;
	}
}
