package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.classes.GameClassManager;
import com.jalsavel.game.common.lands.GameLandManager;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The start as a user runs it: UpdateScreen checks the jar against jar.crc, fetches the file list
 * and every file from the asset stand-in, then LoadingScreen loads the packs and the login screen
 * opens.
 */
class StartPathTest {

	@Test
	void updatesFromTheAssetServerThenLoadsUpToTheLoginScreen() throws Exception {
		try (StandInsProcess standIns = new StandInsProcess()) {
			StandInsProcess.pointClientAtStandIns();
			Game game = HeadlessClient.start();

			HeadlessClient.waitForScreen(game, LoadingScreen.class, 120);
			File downloaded = new File(Gdx.files.getExternalStoragePath(), "exodedata/output/lands.json");
			assertArrayEquals(Files.readAllBytes(new File(System.getProperty("basedir"), "src/main/resources/output/lands.json").toPath()),
					Files.readAllBytes(downloaded.toPath()));
			assertFalse(new File(Gdx.files.getExternalStoragePath(), "exodedata/gameClient.exode").exists(),
					"the jar matched jar.crc: no new jar is fetched");

			HeadlessClient.waitForScreen(game, LoginScreen.class, 120);
			assertEquals(1f, Assets.getInstance().getProgress());
			assertNotNull(GameClassManager.getClass(1));
			assertNotNull(GameLandManager.getRegion(1));
		}
	}
}
