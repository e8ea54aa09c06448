/*
 * Stand-in (not the real server) for the NPC dialogs on a game server: da<npcId>;<answerId> (an
 * answer that has actions, the NPC id sent positive) → the answer must be in the dialog tree of an
 * NPC of the player's region, pass its prerequisites (the project's DialogConditionManager, on the
 * stored character) and every action must be possible (items and stuff known, enough items or the
 * stuff to take, a walkable teleport cell in a region a server hosts); then the actions are carried
 * out and da follows, else dd and nothing changes. Actions, as the client parses them: giveItem
 * "id;count", consumeItem "id;count", giveStuff "id", consumeStuff "id" (an unworn instance first)
 * through Inventory (AI, Ai, AS, As); giveXp "n" → AX; startQuest "id" → AQ; teleport
 * "region;x;y;elevation" (after da) → CT in the same region, else Cr and the region's CD on this
 * server or RC to the server that hosts it.
 */
package stubs;

import com.jalsavel.game.common.dialog.DialogConditionManager;
import com.jalsavel.game.common.dialog.IDialogEntity;
import com.jalsavel.game.common.items.GameItemManager;
import com.jalsavel.game.common.items.GameStuffManager;
import com.soltedor.shared.classcharacter.GameLevelManager;
import com.soltedor.shared.noobfuscation.npc.ModelDialog;
import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswer;
import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswerAction;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NpcDialogs {

	public static void register(GameServer server) {
		if (GameItemManager.getItemMap().isEmpty()) {
			GameItemManager.loadItems();
		}
		if (GameStuffManager.getItemStuffMap().isEmpty()) {
			GameStuffManager.loadStuffs();
		}
		server.on("da", (player, params) -> answer(server, player, params));
	}

	private static void answer(GameServer server, Player player, String params) throws Exception {
		String[] ids = params.split(";");
		PlayerCharacter character = player.character;
		ModelDialogAnswer answer = ids.length == 2 ? find(server.npcsIn(character.regionId), ids[0].trim(), ids[1].trim()) : null;
		if (answer == null || !DialogConditionManager.respectPrerequisitesForAnswer(entity(character), answer)
				|| !possible(server, character, answer)) {
			player.send("dd");
			return;
		}
		String[] teleport = null;
		for (ModelDialogAnswerAction action : answer.getAnswerActionList()) {
			String[] p = action.getParams().split(";");
			switch (action.getTypeAnswerAction()) {
			case giveItem:
				Inventory.giveItems(player, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
				break;
			case consumeItem:
				Inventory.takeItems(player, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
				break;
			case giveStuff:
				Inventory.giveStuff(player, Integer.parseInt(p[0]), 100);
				break;
			case consumeStuff:
				Inventory.takeStuff(player, stuff(character, Integer.parseInt(p[0])).instanceId);
				break;
			case giveXp:
				character.totalXp += Integer.parseInt(p[0]);
				player.send("AX" + p[0]);
				break;
			case startQuest:
				player.send("AQ" + p[0]);
				break;
			case teleport:
				teleport = p;
				break;
			}
		}
		player.send("da");
		if (teleport != null) {
			Exploration.teleport(server, player, Integer.parseInt(teleport[0]), Integer.parseInt(teleport[1]),
					Integer.parseInt(teleport[2]), Integer.parseInt(teleport[3]));
		}
	}

	/** The answer of that id in the dialog tree of that NPC (positive id) of the region, or null. */
	private static ModelDialogAnswer find(List<ModelNPC> npcs, String npcId, String answerId) {
		for (ModelNPC npc : npcs) {
			if (String.valueOf(npc.getId()).equals(npcId)) {
				List<ModelDialog> dialogs = new ArrayList<>();
				Set<Integer> seen = new HashSet<>();
				if (npc.getModelDialogRoot() != null) {
					dialogs.add(npc.getModelDialogRoot());
					seen.add(npc.getModelDialogRoot().getId());
				}
				for (int i = 0; i < dialogs.size(); i++) {
					for (ModelDialogAnswer answer : dialogs.get(i).getAnswerList()) {
						if (String.valueOf(answer.getId()).equals(answerId)) {
							return answer;
						}
						ModelDialog next = answer.getModelDialogNext();
						if (next != null && seen.add(next.getId())) {
							dialogs.add(next);
						}
					}
				}
			}
		}
		return null;
	}

	/** Whether every action of the answer can be carried out on the character. */
	private static boolean possible(GameServer server, PlayerCharacter character, ModelDialogAnswer answer) {
		for (ModelDialogAnswerAction action : answer.getAnswerActionList()) {
			String[] p = action.getParams().split(";");
			try {
				switch (action.getTypeAnswerAction()) {
				case giveItem:
					if (!GameItemManager.getItemMap().containsKey(p[0]) || Integer.parseInt(p[1]) <= 0) {
						return false;
					}
					break;
				case consumeItem:
					if (character.items.getOrDefault(Integer.parseInt(p[0]), 0) < Integer.parseInt(p[1])) {
						return false;
					}
					break;
				case giveStuff:
					if (!GameStuffManager.getItemStuffMap().containsKey(p[0])) {
						return false;
					}
					break;
				case consumeStuff:
					if (stuff(character, Integer.parseInt(p[0])) == null) {
						return false;
					}
					break;
				case giveXp:
					Integer.parseInt(p[0]);
					break;
				case startQuest:
					Integer.parseInt(p[0]);
					break;
				case teleport:
					int regionId = Integer.parseInt(p[0]);
					if (host(server, regionId) == null || World.walkableTile(World.map(regionId), Integer.parseInt(p[1]),
							Integer.parseInt(p[2]), Integer.parseInt(p[3])) == null) {
						return false;
					}
					break;
				}
			} catch (RuntimeException e) {
				return false;
			}
		}
		return true;
	}

	/** An instance of that stuff the character owns, one it does not wear first; null if none. */
	private static PlayerCharacter.Stuff stuff(PlayerCharacter character, int stuffId) {
		PlayerCharacter.Stuff found = null;
		for (PlayerCharacter.Stuff stuff : character.stuffs) {
			if (stuff.stuffId == stuffId && (found == null || found.equipped)) {
				found = stuff;
			}
		}
		return found;
	}

	/** The game server stand-in that hosts the region, or null. */
	private static GameServer host(GameServer server, int regionId) {
		for (GameServer other : server.getServers()) {
			if (other.getRegionIds().contains(regionId)) {
				return other;
			}
		}
		return null;
	}

	/** The stored character as DialogConditionManager reads it. */
	private static IDialogEntity entity(PlayerCharacter character) {
		return new IDialogEntity() {
			@Override
			public boolean hasCompleteQuest(int idQuest) {
				return false;
			}

			@Override
			public boolean hasAtLeast(int nbItem, String typeItem, int idItem) {
				int count = 0;
				if (typeItem.equals("stuff")) {
					for (PlayerCharacter.Stuff stuff : character.stuffs) {
						count += stuff.stuffId == idItem ? 1 : 0;
					}
				} else if (typeItem.equals("item")) {
					count = character.items.getOrDefault(idItem, 0);
				}
				return count >= nbItem;
			}

			@Override
			public int getDialogEntityLvl() {
				return GameLevelManager.getLevelFromTotalXP(character.totalXp);
			}
		};
	}
}
