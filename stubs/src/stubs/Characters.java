/*
 * Stand-in (not the real server) for the character store: one store shared by both game server
 * stand-ins, kept in memory while they run. It is seeded from stubs/characters.txt
 * (account;name,class,sexe,9 colours[;region,x,y,elevation[;totalXp]] a line, # for comments)
 * and creates characters with the creation screen's rules: each starts in its class's region and
 * departure cell (classes.json) with the class's level-1 spells in its deck and some stuff and items.
 */
package stubs;

import com.jalsavel.game.common.GlobalParameters;
import com.jalsavel.game.common.classes.GameClassManager;
import com.soltedor.shared.noobfuscation.classcharacter.ModelClass;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Characters {

	/** Characters an account may have. */
	public static final int MAX_PER_ACCOUNT = 5;
	/** Stuff every new character owns (hat, armor, boots) and the weapon of each class; the first two and the weapon are worn. */
	private static final int[] STARTING_STUFF = {1, 2, 6};
	private static final int[] STARTING_WORN = {1, 6};
	private static final Map<Integer, Integer> CLASS_WEAPON = Map.of(1, 3, 2, 4);
	/** Items every new character owns: item id → count. */
	private static final Map<Integer, Integer> STARTING_ITEMS = Map.of(1, 3);

	private final Map<Integer, PlayerCharacter> byId = new LinkedHashMap<>();
	private int nextId = 1;
	private long nextInstanceId = 1;

	public Characters(Path seed) throws Exception {
		if (GameClassManager.getClass(1) == null) {
			GameClassManager.loadClasses();
		}
		if (seed == null || !Files.exists(seed)) {
			return;
		}
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			String[] parts = line.trim().split(";");
			if (line.trim().isEmpty() || line.startsWith("#") || parts.length < 2) {
				continue;
			}
			PlayerCharacter character = create(parts[0], parts[1]);
			if (character == null) {
				System.out.println("Characters: seed line refused: " + line);
				continue;
			}
			if (parts.length > 2) {
				String[] place = parts[2].split(",");
				character.regionId = Integer.parseInt(place[0]);
				character.x = Integer.parseInt(place[1]);
				character.y = Integer.parseInt(place[2]);
				character.elevation = Integer.parseInt(place[3]);
			}
			if (parts.length > 3) {
				character.totalXp = Integer.parseInt(parts[3]);
			}
		}
	}

	/**
	 * Creates a character from the text the creation screen sends after CD
	 * (name,class,sexe,hairR,hairG,hairB,stuffR,stuffG,stuffB,skinR,skinG,skinB). Null when a
	 * field breaks the rules, the name is taken or the account is full.
	 */
	public synchronized PlayerCharacter create(String account, String request) {
		String[] fields = request.split(",", -1);
		if (fields.length != 12 || !validName(fields[0]) || findByName(fields[0]) != null
				|| ofAccount(account).size() >= MAX_PER_ACCOUNT) {
			return null;
		}
		int[] numbers = new int[11];
		try {
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = Integer.parseInt(fields[i + 1].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		ModelClass modelClass = GameClassManager.getClass(numbers[0]);
		if (modelClass == null || (numbers[1] != 1 && numbers[1] != 2)) {
			return null;
		}
		int[] colours = new int[9];
		for (int i = 0; i < colours.length; i++) {
			colours[i] = numbers[i + 2];
			if (colours[i] < 0 || colours[i] > 255) {
				return null;
			}
		}
		PlayerCharacter character = new PlayerCharacter(nextId++, account, fields[0], numbers[0], numbers[1], colours);
		character.regionId = modelClass.getIdregion();
		character.x = modelClass.getPositiondeparturex();
		character.y = modelClass.getPositiondeparturey();
		character.elevation = modelClass.getPositionDepartureElevation();
		int slot = 0;
		for (ModelSpell spell : modelClass.getListspell()) {
			for (ModelSpellUnit unit : spell.getListSpellUnit()) {
				if (spell.isIsobtainedauto() && unit.getLvl() == 1 && unit.getLvlmin() <= 1 && slot < character.deck.length) {
					character.deck[slot++] = unit.getId();
				}
			}
		}
		for (int stuffId : STARTING_STUFF) {
			character.stuffs.add(new PlayerCharacter.Stuff(stuffId, nextInstanceId++, 100, contains(STARTING_WORN, stuffId)));
		}
		if (CLASS_WEAPON.containsKey(character.classId)) {
			character.stuffs.add(new PlayerCharacter.Stuff(CLASS_WEAPON.get(character.classId), nextInstanceId++, 100, true));
		}
		character.items.putAll(STARTING_ITEMS);
		byId.put(character.id, character);
		return character;
	}

	private static boolean validName(String name) {
		if (name.length() < 4 || name.length() > GlobalParameters.maxLengthForCharacterName) {
			return false;
		}
		for (char c : name.toCharArray()) {
			if (GlobalParameters.validCharForCharacterName.indexOf(c) < 0) {
				return false;
			}
		}
		return true;
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	public synchronized PlayerCharacter get(int id) {
		return byId.get(id);
	}

	public synchronized PlayerCharacter findByName(String name) {
		for (PlayerCharacter character : byId.values()) {
			if (character.name.equalsIgnoreCase(name)) {
				return character;
			}
		}
		return null;
	}

	public synchronized List<PlayerCharacter> ofAccount(String account) {
		List<PlayerCharacter> list = new ArrayList<>();
		for (PlayerCharacter character : byId.values()) {
			if (character.account.equals(account)) {
				list.add(character);
			}
		}
		return list;
	}

	/** A new stuff instance id, unique in the store. */
	public synchronized long newInstanceId() {
		return nextInstanceId++;
	}
}
