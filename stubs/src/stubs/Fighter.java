/*
 * Stand-in (not the real server) for one fighter of a battle: a player's character or a mob, with
 * the project's Caracteristics (from the class, level, boosts and worn stuff of the character, or
 * from the mob's data and level), its spell deck (the character's deck; one unit a spell for a mob,
 * as MobAnim builds it), its team and its cell. It is the ISpellLauncher the shared battle rules
 * (SpellLaunchConditionManager, TargetConcernedCalculator) work on.
 */
package stubs;

import com.jalsavel.game.common.battle.condition.ISpellLauncher;
import com.jalsavel.game.common.classes.GameClassManager;
import com.soltedor.shared.classcharacter.GameLevelManager;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;

import java.util.ArrayList;
import java.util.List;

public class Fighter implements ISpellLauncher {

	final int id;
	/** The player of a character; null for a mob. */
	final Player player;
	final PlayerCharacter character;
	final ModelMob mob;
	final int level;
	final Caracteristics caracteristics;
	private int[] deck;
	int team;
	int x, y, elevation;
	boolean ready;
	/** Where it stood on the map before the battle (a mob: its group's cell). */
	final int fromX, fromY, fromElevation;

	/** A player's character, with its class, level, boosts and worn stuff. */
	Fighter(Player player) {
		PlayerCharacter c = player.character;
		this.id = c.id;
		this.player = player;
		this.character = c;
		this.mob = null;
		this.level = GameLevelManager.getLevelFromTotalXP(c.totalXp);
		List<ModelItemStuffInstance> worn = new ArrayList<>();
		synchronized (c) {
			for (PlayerCharacter.Stuff stuff : c.stuffs) {
				if (stuff.equipped) {
					worn.add(new ModelItemStuffInstance(CharacterSheet.model(stuff), stuff.instanceId, stuff.quality));
				}
			}
			int[] b = c.boosts;
			caracteristics = new Caracteristics(GameClassManager.getClass(c.classId), () -> worn, level,
					b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7]);
			deck = c.deck.clone();
		}
		caracteristics.updateStuffBoost();
		fromX = c.x;
		fromY = c.y;
		fromElevation = c.elevation;
	}

	/** A mob of a group, ready from the start. */
	Fighter(int id, ModelMob mob, int level, int fromX, int fromY, int fromElevation) {
		this.id = id;
		this.player = null;
		this.character = null;
		this.mob = mob;
		this.level = level;
		this.caracteristics = new Caracteristics(mob, level);
		this.deck = new int[mob.getListspell().size()];
		for (int i = 0; i < deck.length; i++) {
			deck[i] = mob.getListspell().get(i).getListSpellUnit().get(0).getId();
		}
		this.ready = true;
		this.fromX = fromX;
		this.fromY = fromY;
		this.fromElevation = fromElevation;
	}

	/** Life, PM, mana and the rest back to their maximum, spell effects gone: the fight begins. */
	void resetForFight() {
		caracteristics.resetSpellEffects();
		caracteristics.getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE).setCurrentValue(maxLife());
		caracteristics.resetCaracteristics();
	}

	int life() {
		return caracteristics.getCurrentLife();
	}

	int maxLife() {
		return (int) caracteristics.getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE).getMaxValue();
	}

	/** Changes life by -damage, kept between 0 and the maximum. */
	void damage(int damage) {
		caracteristics.getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE)
				.setCurrentValue(Math.max(0, Math.min(maxLife(), life() - damage)));
	}

	boolean at(int x, int y, int elevation) {
		return this.x == x && this.y == y && this.elevation == elevation;
	}

	String cell() {
		return x + "," + y + "," + elevation;
	}

	/** The BA body of a player (team,ready,CA fields at its battle cell,8 boosts) or the BX body of a mob (team,id,cell,mobId,level). */
	String joinEntry() {
		if (mob != null) {
			return team + "," + id + "," + cell() + "," + mob.getId() + "," + level;
		}
		StringBuilder colours = new StringBuilder();
		StringBuilder boosts = new StringBuilder();
		for (int colour : character.colours) {
			colours.append(',').append(colour);
		}
		for (int boost : character.boosts) {
			boosts.append(',').append(boost);
		}
		return team + "," + (ready ? 1 : 0) + "," + id + "," + cell() + "," + character.classId + "," + character.sexe + colours
				+ "," + character.name + "," + character.totalXp + "," + character.equippedStuff() + boosts;
	}

	@Override
	public boolean isSpellLauncherAlive() {
		return life() > 0;
	}

	@Override
	public Caracteristics getSpellLauncherCaracteristics() {
		return caracteristics;
	}

	@Override
	public int[] getSpellBook() {
		return deck;
	}

	@Override
	public void setSpellBook(int[] param) {
		deck = param;
	}

	@Override
	public int getTeamId() {
		return team;
	}

	@Override
	public boolean isMob() {
		return mob != null;
	}
}
