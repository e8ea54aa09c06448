package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Gdx;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A local jar that differs from the one the asset server serves is replaced by the served one,
 * which the client starts again before it exits. (The jar that matches is kept: StartPathTest.)
 */
class JarUpdateTest {

	@Test
	void aDifferentJarIsDownloadedPutInPlaceAndTheClientExits() throws Exception {
		File local = new File("gameClient.jar");
		Files.write(local.toPath(), "an older client".getBytes());
		File served = File.createTempFile("served", ".jar");
		Files.write(served.toPath(), "the client as built".getBytes());
		try (StandInsProcess standIns = new StandInsProcess(served)) {
			StandInsProcess.pointClientAtStandIns();
			HeadlessClient.start();

			long end = System.currentTimeMillis() + 30_000;
			while (!"the client as built".equals(new String(Files.readAllBytes(local.toPath()))) && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertEquals("the client as built", new String(Files.readAllBytes(local.toPath())));
			assertFalse(new File(Gdx.files.getExternalStoragePath(), "exodedata/gameClient.exode").exists(), "moved, not copied");
			assertTrue(HeadlessClient.stopped(10), "the client exits after starting the new jar");
		}
	}
}
