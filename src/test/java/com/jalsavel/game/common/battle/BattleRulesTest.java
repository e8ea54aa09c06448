/*
 * Checks the battle rules on plain data, with no game running. A small Fighter class stands in for
 * each spell launcher, and a unit helper builds spells that differ only in cost, launch limits,
 * interval and target kind. Launch checks go through one SpellLaunchConditionManager per test. It
 * answers false for a launcher it was never given, and its counters move only as the test reports
 * turn starts and launches to it. Zones come from ZoneCalculator's static methods and are turned
 * into "x,y" strings to compare. Concerned fighters come from TargetConcernedCalculator, given the
 * impact cells, both teams and a lambda that finds the living fighter on a cell.
 */
package com.jalsavel.game.common.battle;

import com.badlogic.gdx.utils.Json;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;
import com.jalsavel.game.common.battle.condition.SpellLaunchConditionManager;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitActive;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect.TargetConcernedEnum;
import com.soltedor.shared.utils.Point2D;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules a cast rests on, on the client and in the battle stand-in: whether a spell may be
 * launched (mana, launches a turn and a target, turns between launches, kind of target), the cells
 * it can aim at (range, launch shape, line of sight) and hits (impact zone), and who its effects
 * concern there.
 */
class BattleRulesTest {

	/** A fighter with a mob's characteristics (100 mana), in a team, at a cell. */
	private static final class Fighter implements ISpellLauncher {
		/**
		 * Read from inline mob JSON, so every fighter starts with 100 mana and 30 life; the tests
		 * set life to 0 to make a fighter dead.
		 */
		final Caracteristics caracteristics = new Caracteristics(new Json().fromJson(ModelMob.class, "{mana:100,pm:3,lifePoints:30}"), 1);
		final int team;
		final boolean mob;
		/**
		 * Read only by the map lambda of the effects test, to find who stands on a cell; the
		 * launch rules never see these values.
		 */
		final int x, y;

		Fighter(int team, boolean mob, int x, int y) {
			this.team = team;
			this.mob = mob;
			this.x = x;
			this.y = y;
		}

		/**
		 * Alive while current life is above 0; the effects test's map lambda relies on this to
		 * leave dead fighters out.
		 */
		public boolean isSpellLauncherAlive() {
			return caracteristics.getCurrentLife() > 0;
		}

		public Caracteristics getSpellLauncherCaracteristics() {
			return caracteristics;
		}

		/**
		 * The rules under test take the spell unit as an argument, so the book is empty and
		 * setSpellBook ignores what it is given.
		 */
		public int[] getSpellBook() {
			return new int[0];
		}

		public void setSpellBook(int[] param) {
		}

		public int getTeamId() {
			return team;
		}

		public boolean isMob() {
			return mob;
		}
	}

	/**
	 * Shared by all tests and never reset, so each unit gets an id no other unit in the run has.
	 */
	private static int units;

	/** A new spell unit (its own id: the launch counters are kept by id) of range 1 in a cross, on one cell. */
	private static ModelSpellUnitActive unit(int cost, int byTurn, int byTarget, int interval, String target) {
		// Only cost, the two launch limits, the interval and the target kind vary; every other
		// argument is the same for each unit built here.
		return new ModelSpellUnitActive(++units, 1, 1, 1, cost, byTurn, byTarget, interval, 1, 1, 0, true, "cross", "nozone", target, 800);
	}

	@Test
	void launchesAreLimitedByManaTurnsAndTargets() {
		// The manager is given no cells, so these positions play no part in the launch checks.
		Fighter launcher = new Fighter(1, false, 0, 0), enemy = new Fighter(2, true, 1, 0), other = new Fighter(2, true, 0, 1);
		SpellLaunchConditionManager conditions = new SpellLaunchConditionManager();
		// Cost 40, two launches a turn, one per target, no interval, enemies only.
		ModelSpellUnitActive strike = unit(40, 2, 1, 0, "ennemy");
		assertFalse(conditions.canLaunchOnTarget(launcher, strike, enemy), "a launcher not in the battle");
		conditions.addSpellLauncher(launcher);
		conditions.entityStartsItsTurn(launcher);
		assertTrue(conditions.canLaunchOnTarget(launcher, strike, enemy));
		conditions.spellLauncherLaunchSpell(launcher, strike, enemy);
		// With one launch per target, the same enemy is refused while another team-2 mob is still
		// allowed; that second launch uses up the two a turn, so even a new target is then
		// refused.
		assertFalse(conditions.canLaunchOnTarget(launcher, strike, enemy), "once a turn on the same target");
		assertTrue(conditions.canLaunchOnTarget(launcher, strike, other));
		conditions.spellLauncherLaunchSpell(launcher, strike, other);
		assertFalse(conditions.canLaunchOnTarget(launcher, strike, new Fighter(2, true, 2, 0)), "twice a turn");
		// A turn start clears both the per-turn and the per-target counts.
		conditions.entityStartsItsTurn(launcher);
		assertTrue(conditions.canLaunchOnTarget(launcher, strike, enemy), "a new turn");

		// Taking 61 of the 100 leaves 39, one short of the cost of 40; resetMana refills the pool
		// so later checks are not refused for mana.
		launcher.caracteristics.useMana(61);
		assertFalse(conditions.canLaunchOnTarget(launcher, strike, enemy), "39 mana left for a cost of 40");
		launcher.caracteristics.resetMana();

		ModelSpellUnitActive whirlwind = unit(40, 1, 2, 2, "everyone");
		// Launched here with no target, as its everyone kind allows.
		conditions.spellLauncherLaunchSpell(launcher, whirlwind, null);
		conditions.entityStartsItsTurn(launcher);
		// Refused the turn after the launch with one turn still to wait, then allowed at the
		// second turn start.
		assertFalse(conditions.hasPrerequisiteToLaunch(launcher, whirlwind), "the turn after");
		assertEquals(1, conditions.getRelaunchInterval(launcher, whirlwind));
		conditions.entityStartsItsTurn(launcher);
		assertTrue(conditions.hasPrerequisiteToLaunch(launcher, whirlwind), "two turns after");

		// Dead launchers are refused even with mana refilled and no launch this turn.
		launcher.caracteristics.getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE).setCurrentValue(0);
		assertFalse(conditions.canLaunchOnTarget(launcher, strike, enemy), "a dead launcher");
	}

	@Test
	void theKindOfTargetDecides() {
		Fighter launcher = new Fighter(1, false, 0, 0), ally = new Fighter(1, false, 0, 1), enemy = new Fighter(2, true, 1, 0);
		// Team 0 stands for no team.
		Fighter teamless = new Fighter(0, true, 2, 0);
		SpellLaunchConditionManager conditions = new SpellLaunchConditionManager();
		conditions.addSpellLauncher(launcher);
		// Each unit here costs nothing and has no interval, so the outcomes turn on the target
		// kind alone.
		assertTrue(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "ennemy"), enemy));
		assertFalse(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "ennemy"), ally));
		assertFalse(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "ennemy"), teamless), "no team is no enemy");
		assertFalse(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "ennemy"), null), "an empty cell");
		// An ally spell accepts the launcher itself.
		assertTrue(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "ally"), launcher));
		assertFalse(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "ally"), enemy));
		// A null target is an empty cell: emptycell needs one, and everyone takes it too.
		assertTrue(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "emptycell"), null));
		assertFalse(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "emptycell"), enemy));
		assertTrue(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "mobennemy"), enemy));
		assertFalse(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "perso"), enemy));
		assertTrue(conditions.canLaunchOnTarget(launcher, unit(0, 0, 9, 0, "everyone"), null));
	}

	@Test
	void rangeShapeSightAndImpact() {
		// Range 2 to 3 around (10,10) in row and column steps: distance d holds 4d cells, so 8 +
		// 12 = 20. (9,8) is 1 + 2 = 3 away; (12,12) is 4 away and out.
		Set<String> ring = cells(ZoneCalculator.generateZone(10, 10, 2, 3, ZoneCalculator.TypeZoneLaunch.NORMAL));
		assertEquals(20, ring.size(), "8 cells at 2, 12 at 3");
		assertTrue(ring.containsAll(Set.of("12,10", "10,13", "9,8")));
		assertFalse(ring.contains("11,10") || ring.contains("10,10") || ring.contains("12,12"));
		// LINE keeps only cells on the same row or column.
		assertEquals(Set.of("9,10", "8,10", "11,10", "12,10", "10,9", "10,8", "10,11", "10,12"),
				cells(ZoneCalculator.generateZone(10, 10, 1, 2, ZoneCalculator.TypeZoneLaunch.LINE)));
		// DIAGO counts diagonal steps, so (12,12) is 2 steps away and in range, though it is 4
		// away in rows and columns.
		assertEquals(Set.of("11,11", "12,12", "9,9", "8,8", "9,11", "8,12", "11,9", "12,8"),
				cells(ZoneCalculator.generateZone(10, 10, 1, 2, ZoneCalculator.TypeZoneLaunch.DIAGO)));

		// A rock at (0,2) hides (0,3) but not (0,1); a fighter at (1,0) can be hit but hides (3,0); a rock at (1,1) hides (2,2).
		List<Obstacle> obstacles = List.of(new Obstacle(new ClickedCell(0, 2, 0), false), new Obstacle(new ClickedCell(1, 0, 0), true),
				new Obstacle(new ClickedCell(1, 1, 0), false));
		List<Point2D> aimed = List.of(new Point2D(0, 3), new Point2D(0, 1), new Point2D(1, 0), new Point2D(3, 0), new Point2D(2, 2), new Point2D(2, 1));
		// Only the listed cells are checked; the result keeps those seen from (0,0).
		assertEquals(Set.of("0,1", "1,0"), cells(ZoneCalculator.processLineOfSight(0, 0, aimed, obstacles)));

		// The circle impact centred on (5,5) gives that cell and its four neighbours.
		ModelSpellUnitActive circle = new ModelSpellUnitActive(1, 1, 1, 1, 0, 1, 1, 0, 0, 0, 1, false, "all", "circle", "everyone", 800);
		assertEquals(Set.of("5,5", "4,5", "6,5", "5,4", "5,6"), cells(ZoneCalculator.getImpactZone(circle, 5, 5, 5, 5)));
		ModelSpellUnitActive line = new ModelSpellUnitActive(1, 1, 1, 1, 0, 1, 1, 0, 1, 5, 3, true, "cross", "line", "everyone", 800);
		// Aimed at (0,2) from (0,0), the line starts on the aimed cell and runs away from the
		// launcher. list keeps the order, so the assertion checks it.
		assertEquals(List.of("0,2", "0,3", "0,4"), list(ZoneCalculator.getImpactZone(line, 0, 0, 0, 2)), "onward from the launcher");
	}

	@Test
	void effectsConcernTheFightersOfTheirKindOnTheImpactZone() {
		// Team 1 is at (0,0) and (1,0); team 2 is at (2,0), (3,0) and (9,9), off the impact row.
		Fighter launcher = new Fighter(1, false, 0, 0), ally = new Fighter(1, false, 1, 0), enemy = new Fighter(2, true, 2, 0);
		Fighter dead = new Fighter(2, true, 3, 0), far = new Fighter(2, true, 9, 9);
		dead.caracteristics.getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE).setCurrentValue(0);
		List<ISpellLauncher> team1 = List.of(launcher, ally), team2 = List.of(enemy, dead, far);
		List<Fighter> all = List.of(launcher, ally, enemy, dead, far);
		// Gives the living fighter on a cell or null, so the dead one at (3,0) is never found.
		IMapBattleKnowledge map = (x, y, elevation) -> all.stream().filter(f -> f.x == x && f.y == y && f.isSpellLauncherAlive()).findFirst().orElse(null);
		List<ClickedCell> impact = new ArrayList<>();
		for (int x = 0; x <= 3; x++) {
			impact.add(new ClickedCell(x, 0, 0));
		}
		// Only enemy: dead is hidden by the map, and far is off the impact cells.
		assertEquals(List.of(enemy), concerned(TargetConcernedEnum.ennemytargeted, launcher, impact, team1, team2, map));
		assertEquals(List.of(launcher, ally), concerned(TargetConcernedEnum.allytargeted, launcher, impact, team1, team2, map));
		assertEquals(List.of(launcher), concerned(TargetConcernedEnum.myself, launcher, impact, team1, team2, map));
		// allennemy takes the living of the other team wherever they stand: far is in, dead is
		// out.
		assertEquals(List.of(enemy, far), concerned(TargetConcernedEnum.allennemy, launcher, impact, team1, team2, map), "the living, anywhere");
		// With an enemy launching, team 1 becomes the enemy side, so the enemy list follows the
		// launcher's team.
		assertEquals(List.of(launcher, ally), concerned(TargetConcernedEnum.allennemy, enemy, impact, team1, team2, map));
	}

	private static List<ISpellLauncher> concerned(TargetConcernedEnum kind, ISpellLauncher launcher, List<ClickedCell> impact,
			List<ISpellLauncher> team1, List<ISpellLauncher> team2, IMapBattleKnowledge map) {
		// Only the target kind varies between calls.
		ModelSpellUnitEffect effect = new ModelSpellUnitEffect(1, ModelSpellUnitEffect.Effect.inflict_physical_damage, "8,12", kind, 0, 0, 0, 0,
				ModelSpell.TypeEffectEnum.damage, false);
		return TargetConcernedCalculator.getTargetConcerned(effect, launcher, impact, team1, team2, map);
	}

	/**
	 * A set drops order, for zones compared regardless of order.
	 */
	private static Set<String> cells(List<Point2D> points) {
		return points.stream().map(p -> p.x + "," + p.y).collect(Collectors.toSet());
	}

	private static List<String> list(List<Point2D> points) {
		return points.stream().map(p -> p.x + "," + p.y).collect(Collectors.toList());
	}
}
