/*
 * Stand-in (not the real server) for one client link on a game server stand-in: its connection,
 * its account once the token is checked (HG or HR) and, on the map (after HR), its character.
 */
package stubs;

public class Player {

	public final GameServer server;
	public final LineServer.Connection connection;
	public String account;
	/** Set once the player is on the map. */
	public PlayerCharacter character;

	public Player(GameServer server, LineServer.Connection connection) {
		this.server = server;
		this.connection = connection;
	}

	public void send(String line) {
		server.send(connection, line);
	}

	public boolean onMap() {
		return character != null;
	}
}
