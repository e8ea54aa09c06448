/*
 * Stand-in (not the real server) for the login server, over TCP on this machine (line protocol,
 * its own RSA key pair). HL + cipher(username|password) is checked against the accounts: HS lists
 * the game servers (id,name,characters of this account,regionId:state^...) or HK refuses; HC<id>
 * answers HI + cipher(client key, ip;port;token) of that game server, which then accepts the
 * token; HU tells the logged-in clients that a game server's state changed.
 */
package stubs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LoginServer extends LineServer {

	private final Accounts accounts;
	private final List<GameServer> gameServers;
	/** Logged-in links and their account. */
	private final Map<Connection, String> sessions = new HashMap<>();

	public LoginServer(Accounts accounts, List<GameServer> gameServers) throws Exception {
		this.accounts = accounts;
		this.gameServers = gameServers;
	}

	@Override
	protected void onLine(Connection connection, String line) throws Exception {
		if (line.startsWith("HL")) {
			String credentials = uncipher(line.substring(2));
			int separator = credentials.indexOf('|');
			String username = separator < 0 ? credentials : credentials.substring(0, separator);
			if (separator > 0 && accounts.check(username, credentials.substring(separator + 1))) {
				sessions.put(connection, username);
				send(connection, "HS" + serverList(username));
			} else {
				send(connection, "HK");
			}
		} else if (line.startsWith("HC") && sessions.containsKey(connection)) {
			int id = Integer.parseInt(line.substring(2));
			for (GameServer server : gameServers) {
				if (server.getId() == id) {
					String token = UUID.randomUUID().toString();
					server.admit(token, sessions.get(connection));
					send(connection, "HI" + cipherFor(connection, server.getHost() + ";" + server.getPort() + ";" + token));
				}
			}
		}
	}

	private String serverList(String username) {
		StringBuilder list = new StringBuilder();
		for (GameServer server : gameServers) {
			if (list.length() > 0) {
				list.append(';');
			}
			list.append(server.getId()).append(',').append(server.getName()).append(',')
					.append(server.characterCount(username)).append(',').append(regionStates(server));
		}
		return list.toString();
	}

	private static String regionStates(GameServer server) {
		StringBuilder states = new StringBuilder();
		for (int regionId : server.getRegionIds()) {
			if (states.length() > 0) {
				states.append('^');
			}
			states.append(regionId).append(':').append(server.getState().ordinal());
		}
		return states.toString();
	}

	/** Called by a game server whose state changed. */
	public synchronized void stateChanged(GameServer server) {
		for (Connection connection : sessions.keySet()) {
			send(connection, "HU" + server.getId() + ";" + regionStates(server));
		}
	}

	@Override
	protected void onDisconnected(Connection connection) {
		sessions.remove(connection);
	}
}
