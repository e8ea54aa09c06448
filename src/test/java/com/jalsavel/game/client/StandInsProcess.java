package com.jalsavel.game.client;

import com.jalsavel.game.client.config.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * The stand-in servers (stubs.StandIns) in a process of their own, started from the folder that
 * holds the game data, as stubs/start does; the client under test is pointed at them.
 */
public final class StandInsProcess implements AutoCloseable {

	public static final int ASSET_PORT = 38080, API_PORT = 38081, LOGIN_PORT = 38555, GAME_PORT = 38556;

	private final Process process;

	/** Serves, as the client as built, the gameClient.jar that it writes in the working folder, where the client checks it. */
	public StandInsProcess() throws Exception {
		this(clientJar());
	}

	private static File clientJar() throws Exception {
		File jar = new File("gameClient.jar");
		Files.write(jar.toPath(), "the client as built".getBytes());
		return jar;
	}

	public StandInsProcess(File jar) throws Exception {
		File base = new File(System.getProperty("basedir", "."));
		process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				"-Dstubs.jar=" + jar.getAbsolutePath(),
				"-Dstubs.accounts=" + new File(base, "stubs/accounts.txt").getAbsolutePath(),
				"-Dstubs.assetPort=" + ASSET_PORT, "-Dstubs.apiPort=" + API_PORT,
				"-Dstubs.loginPort=" + LOGIN_PORT, "-Dstubs.gamePort=" + GAME_PORT, "stubs.StandIns")
				.directory(new File(base, "src/main/resources")).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = output.readLine()) != null && !line.equals("stand-ins ready")) {
		}
		if (line == null) {
			throw new IllegalStateException("the stand-ins did not start");
		}
		new Thread(() -> output.lines().forEach(l -> {
		})).start();
	}

	/** Points the client's settings at the stand-ins, as DesktopLauncherProd does from its start. */
	public static void pointClientAtStandIns() {
		Configuration.serverAddress = "http://localhost:" + ASSET_PORT + "/";
		Configuration.apiServerAddress = "http://localhost:" + API_PORT;
		Configuration.loginServerHost = "localhost";
		Configuration.loginServerPort = LOGIN_PORT;
	}

	@Override
	public void close() {
		process.destroy();
		// The next test's stand-ins bind the same ports.
		process.onExit().join();
	}
}
