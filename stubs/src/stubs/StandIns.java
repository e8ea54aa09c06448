/*
 * Stand-ins (not the real servers) for the game's servers, all started by one command on this
 * machine: the asset/update server and the API (HTTP), the login server and two game servers
 * (TCP). Ports and paths are system properties, with the
 * defaults that stubs/start hands to the client.
 * Run from the folder that holds output/ (src/main/resources): the project's managers read the
 * game data there, as a server does.
 */
package stubs;

import com.jalsavel.game.client.config.Configuration;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class StandIns {

	public static void main(String[] args) throws Exception {
		Configuration.isClient = false;
		Path root = Paths.get(System.getProperty("stubs.assets", ".")).toAbsolutePath().normalize();
		File jar = new File(System.getProperty("stubs.jar", "gameClient.jar"));

		Path accountsFile = Paths.get(System.getProperty("stubs.accounts", "accounts.txt"));
		Accounts accounts = new Accounts(accountsFile);
		String host = System.getProperty("stubs.host", "localhost");

		new AssetServer(root, jar).start(Integer.getInteger("stubs.assetPort", 18080));
		new ApiServer(accounts, accountsFile.resolveSibling("interests.txt")).start(Integer.getInteger("stubs.apiPort", 18081));
		List<GameServer> gameServers = new ArrayList<>();
		LoginServer loginServer = new LoginServer(accounts, gameServers);
		loginServer.start(Integer.getInteger("stubs.loginPort", 15555));
		// One character store for both game servers, seeded from characters.txt beside accounts.txt.
		Characters characters = new Characters(Paths.get(System.getProperty("stubs.characters",
				accountsFile.resolveSibling("characters.txt").toString())));
		gameServers.add(new GameServer(1, "Alpha", host, List.of(1), loginServer, gameServers, characters));
		gameServers.add(new GameServer(2, "Beta", host, List.of(2), loginServer, gameServers, characters));
		int gamePort = Integer.getInteger("stubs.gamePort", 15556);
		for (GameServer gameServer : gameServers) {
			gameServer.start(gamePort++);
		}
		System.out.println("stand-ins ready");
	}
}
