/*
 * Stand-in (not the real server) for the character selection and creation on a game server:
 * CC → CC<free slots> (more than 0 opens the creation screen); CD<name,class,sexe,9 colours> →
 * the new character, then RC to the server of its region, or CF when refused (name taken or
 * breaking the creation rules, account full); CI<id> → RC for that character of the account.
 */
package stubs;

import java.util.List;

public class CharacterChoice {

	public static void register(GameServer server) {
		server.onLobby("CC", (player, params) ->
				player.send("CC" + (Characters.MAX_PER_ACCOUNT - server.characters.ofAccount(player.account).size())));
		server.onLobby("CD", (player, params) -> {
			PlayerCharacter character = server.characters.create(player.account, params);
			if (character == null) {
				player.send("CF");
			} else {
				server.reconnect(player, character);
			}
		});
		server.onLobby("CI", (player, params) -> {
			PlayerCharacter character = server.characters.get(Integer.parseInt(params.trim()));
			if (character != null && character.account.equals(player.account)) {
				server.reconnect(player, character);
			}
		});
	}

	/** The characters as CL lists them: their list entries joined by ';'. */
	public static String list(List<PlayerCharacter> characters) {
		StringBuilder list = new StringBuilder();
		for (PlayerCharacter character : characters) {
			list.append(list.length() > 0 ? ";" : "").append(character.listEntry());
		}
		return list.toString();
	}
}
