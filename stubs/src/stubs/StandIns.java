/*
 * Stand-ins (not the real servers) for the game's servers, all started by one command on this
 * machine: the asset/update server (HTTP). Ports and paths are system properties, with the
 * defaults that stubs/start hands to the client.
 * Run from the folder that holds output/ (src/main/resources): the project's managers read the
 * game data there, as a server does.
 */
package stubs;

import com.jalsavel.game.client.config.Configuration;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StandIns {

	public static void main(String[] args) throws Exception {
		Configuration.isClient = false;
		Path root = Paths.get(System.getProperty("stubs.assets", ".")).toAbsolutePath().normalize();
		File jar = new File(System.getProperty("stubs.jar", "gameClient.jar"));

		new AssetServer(root, jar).start(Integer.getInteger("stubs.assetPort", 18080));
		System.out.println("stand-ins ready");
	}
}
