/*
 * Stand-in (not the real server) for a stored character: what the game server stand-ins keep of
 * one character (looks, place, XP, boosts, spell deck, stuff and items) and the forms in which the
 * client reads it (the character list entry, CD on entering the map, CA for the others).
 */
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayerCharacter {

	/** One piece of stuff the character owns. */
	public static class Stuff {
		public final int stuffId;
		public final long instanceId;
		public int quality;
		public boolean equipped;

		public Stuff(int stuffId, long instanceId, int quality, boolean equipped) {
			this.stuffId = stuffId;
			this.instanceId = instanceId;
			this.quality = quality;
			this.equipped = equipped;
		}
	}

	public final int id;
	public final String account;
	public final String name;
	public final int classId;
	public final int sexe;
	/** Hair, stuff and skin colours, RGB each, 0–255. */
	public final int[] colours;
	public int regionId;
	public int x;
	public int y;
	public int elevation;
	public int totalXp;
	/** Boosts used: life, physical attack, magical attack, physical defense, magical defense, debuff power, debuff resistance, buff power. */
	public final int[] boosts = new int[8];
	/** Ten spell unit ids; -1 is an empty slot. */
	public final int[] deck = new int[10];
	public final List<Stuff> stuffs = new ArrayList<>();
	/** Item id → count. */
	public final Map<Integer, Integer> items = new LinkedHashMap<>();

	public PlayerCharacter(int id, String account, String name, int classId, int sexe, int[] colours) {
		this.id = id;
		this.account = account;
		this.name = name;
		this.classId = classId;
		this.sexe = sexe;
		this.colours = colours;
		Arrays.fill(deck, -1);
	}

	/** id,x,y,elevation,class,sexe,9 colours,name,totalXp,equipped stuff: a CL entry, and the body of CA. */
	public String listEntry() {
		return id + "," + x + "," + y + "," + elevation + "," + classId + "," + sexe + "," + join(colours, ",") + ","
				+ name + "," + totalXp + "," + equippedStuff();
	}

	/** The 30 fields of CD. */
	public String mapEntry() {
		StringBuilder inventory = new StringBuilder();
		StringBuilder equipped = new StringBuilder();
		for (Stuff stuff : stuffs) {
			append(inventory, stuff.stuffId + ":" + stuff.instanceId + "=" + stuff.quality);
			if (stuff.equipped) {
				append(equipped, String.valueOf(stuff.instanceId));
			}
		}
		StringBuilder itemList = new StringBuilder();
		for (Map.Entry<Integer, Integer> item : items.entrySet()) {
			append(itemList, item.getKey() + ":" + item.getValue());
		}
		return id + "," + regionId + "," + x + "," + y + "," + elevation + "," + classId + "," + sexe + ","
				+ join(colours, ",") + "," + name + "," + totalXp + "," + join(boosts, ",") + "," + join(deck, "^") + ","
				+ inventory + "," + equipped + "," + itemList;
	}

	/** stuffId=quality^… of the equipped stuff. */
	public String equippedStuff() {
		StringBuilder list = new StringBuilder();
		for (Stuff stuff : stuffs) {
			if (stuff.equipped) {
				append(list, stuff.stuffId + "=" + stuff.quality);
			}
		}
		return list.toString();
	}

	private static void append(StringBuilder list, String entry) {
		if (list.length() > 0) {
			list.append('^');
		}
		list.append(entry);
	}

	private static String join(int[] values, String separator) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			text.append(i > 0 ? separator : "").append(values[i]);
		}
		return text.toString();
	}
}
