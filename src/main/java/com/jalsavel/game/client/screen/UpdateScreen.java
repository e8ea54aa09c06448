/*
 * Runs a startup update sequence as a libGDX screen: each render frame advances a phase state
 * machine that polls the shared DownloadManager and FileCRCCheckManager singletons. On desktop
 * builds outside development it first compares the running jar's checksum with a downloaded one
 * and, on mismatch, downloads a replacement, renames it into place and relaunches. Otherwise it
 * compares a downloaded small.crc with the checksum of the local all.crc; on mismatch it fetches
 * all.crc, feeds its entries to the CRC checker and queues the files it reports. When download
 * progress reaches 1 it sets a preference flag and switches to LoadingScreen.
 */
package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.render.customtexture.CalculatedTexture;
import com.soltedor.clientside.sound.MusicManager;
import com.soltedor.clientside.sound.SoundEffectManager;
import com.soltedor.clientside.spriteanim.SpriteAnim;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.StringUtils;
import com.soltedor.shared.utils.fileupdate.ChecksumHelper;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.client.resources.DownloadManager;
import com.jalsavel.game.client.resources.FileCRCCheckManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class UpdateScreen implements Screen {

	/**
	 * Phases in the order render reaches them; DOWNLOAD_NEW_JAR ends the process instead of
	 * continuing, and VERSION_CRC_CHECK can jump straight to FILE_DOWNLOAD.
	 */
	private enum UpdatePhase {
		JAR_CRC_CHECK, DOWNLOAD_NEW_JAR, VERSION_CRC_CHECK, DOWNLOAD_CRC_LIST_FILE, FILE_CRC_PROCESS, FILE_DOWNLOAD;
	}

	private SpriteBatch batch;
	private OrthographicCamera camera;
	private SpriteAnim anim = new SpriteAnim("minimalAssets/loading/loading.png",
			0, 0, 0, 10, 3, 0.05f);
	private CalculatedTexture loadingBar = new CalculatedTexture(Assets.getFileHandle("minimalAssets/loading/loadbar.png"), CalculatedTexture.ProgressVariationType.HORIZONTAL);
	private UpdatePhase phase;
	/**
	 * Checksum of the local all.crc; null when that file is missing or unreadable, which forces
	 * the list download.
	 */
	private String actualVersionSmallCRC = null;
	/**
	 * Null when gameClient.jar could not be checksummed, which always leads to a jar download.
	 */
	private String jarVersionCrc = null;
	private UILabel progressInfo;
	private List<String> fileToDownloadList = new LinkedList<String>();
	private Preferences prefs;

	public UpdateScreen() {
		prefs = Gdx.app.getPreferences("exodepreferences");

		// The flag is only true when the previous run reached the end of FILE_DOWNLOAD, so after
		// an interrupted run the cached checksum files are deleted; with all.crc gone, the version
		// check must fetch the full list again. Deletion failures are ignored.
		if (!prefs.getBoolean("downloaded")) {
			try {
				Assets.getFileHandle("all.crc").delete();
			} catch (Exception e) {
			}
			try {
				Assets.getFileHandle("small.crc").delete();
			} catch (Exception e) {
			}
			try {
				Assets.getFileHandle("jar.crc").delete();
			} catch (Exception e) {
			}

		}
		// Cleared at once so that a crash or exit before the update finishes leaves it false for
		// the next start.
		prefs.putBoolean("downloaded", false);
		prefs.flush();

		// Only stored values within 0..1 are applied; a stored 1.5, for example, is ignored and
		// the Configuration default kept.
		if (prefs.contains("musicVolume")) {
			if (prefs.getFloat("musicVolume") >= 0
					&& prefs.getFloat("musicVolume") <= 1) {
				Configuration.musicVolume = prefs.getFloat("musicVolume");
			}
		}

		if (prefs.contains("soundEffectVolume")) {
			if (prefs.getFloat("soundEffectVolume") >= 0
					&& prefs.getFloat("soundEffectVolume") <= 1) {
				Configuration.soundEffectVolume = prefs.getFloat("soundEffectVolume");
			}
		}

		MusicManager.getInstance().setMusicVolume(Configuration.musicVolume);
		SoundEffectManager.getInstance().setMusicVolume(Configuration.soundEffectVolume);
		// getBoolean yields false for an absent key, so both channels start unmuted by default.
		MusicManager.getInstance().setMute(prefs.getBoolean("musicMuted"));
		SoundEffectManager.getInstance().setMute(prefs.getBoolean("soundEffectMuted"));

		// The system language is uppercased, e.g. "fr" becomes "FR"; a saved "language" preference
		// applied afterwards overrides it.
		try {
			String lang = Locale.getDefault().getLanguage().toUpperCase();
			System.out.println(lang);
			Configuration.setLanguage(lang);
		} catch (Exception e) {
			HorodatedTrace.print(e.getMessage());
			e.printStackTrace();
		}

		if (prefs.contains("language")) {
			Configuration.setLanguage(prefs.getString("language"));
		}

		batch = new SpriteBatch();

		camera = new OrthographicCamera();
		camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f,
				0);
		camera.update();

		anim.setSize(200, 200);
		anim.repeatAnimation(true);
		anim.setDebug(true);

		// Centres the 200x200 animation; resize repeats this with the new dimensions.
		anim.setPosition(Gdx.graphics.getWidth() / 2 - anim.getWidth() / 2f,
				Gdx.graphics.getHeight() / 2 - anim.getHeight() / 2f);

		loadingBar.setValue(0);

		// Mobile and development builds skip the jar self-update and start at the asset version
		// check.
		if (!Configuration.isMobile && !Configuration.isDevelopment){
		initializeJarVersionCheckPhase();
		} else {
			initializeVersionCheckPhase();
		}

		// Placeholder text; render replaces it every frame with the current phase's translation.
		progressInfo = new UILabel("Test");
		progressInfo.getLabel().setColor(Color.BLACK);

	}

	private void initializeJarVersionCheckPhase() {
		phase = UpdatePhase.JAR_CRC_CHECK;
		File jarFile;
		try {
			jarFile = new File("gameClient.jar");
			// The jar path is relative to the working directory; any failure, such as the jar not
			// being there, leaves the checksum null.
			jarVersionCrc = ChecksumHelper.getFileChecksum(jarFile);
			HorodatedTrace.print("Jar CRC = " + jarVersionCrc);
		} catch (Exception e) {
			jarVersionCrc = null;
		}

		DownloadManager.getInstance().addFileToDownload("jar.crc");

	}

	/**
	 * Also reached from the jar check when the jar's checksum matches; render then waits for
	 * small.crc.
	 */
	private void initializeVersionCheckPhase() {
		phase = UpdatePhase.VERSION_CRC_CHECK;
		FileHandle file = Assets.getFileHandle("all.crc");
		if (file.exists()) {
			try {
				actualVersionSmallCRC = ChecksumHelper.getFileChecksum(file.file());
			} catch (Exception e) {
				actualVersionSmallCRC = null;
			}
		}
		DownloadManager.getInstance().addFileToDownload("small.crc");
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		// Clear the screen
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Overall download progress; FILE_CRC_PROCESS overrides it later in the frame with the
		// checker's progress.
		loadingBar.setValue(DownloadManager.getInstance().getProgress());

		batch.begin();
		anim.act(delta);
		anim.draw(batch, 1);

		String labelText = "";

		// A false result is treated as fatal and the application exits; the rest of this frame
		// still runs.
		if (!DownloadManager.getInstance().update()) {
			HorodatedTrace.print("AH !");
			Gdx.app.exit();
		}

		switch (phase) {
		case JAR_CRC_CHECK:

			labelText = LanguageManager
					.getTranslationFor("UpdateCheckJarModification");

			if (DownloadManager.getInstance().isDownloaded("jar.crc")) {
				if (jarVersionCrc != null) {
					FileHandle jarCrc = Assets.getFileHandle("jar.crc");
					String content = jarCrc.readString();
					content = content.trim();
					// Trimmed and compared case-insensitively, so a trailing newline or a
					// difference in letter case does not cause a mismatch.
					if (content.equalsIgnoreCase(jarVersionCrc)) {
						initializeVersionCheckPhase();
					} else {
						initializeDownloadNewJarPhase();
					}

				} else {
					initializeDownloadNewJarPhase();
				}

			}
			break;
		case DOWNLOAD_NEW_JAR:
			labelText = LanguageManager
					.getTranslationFor("UpdateStep0DownloadJar");
			if (DownloadManager.getInstance().isDownloaded("gameClient.exode")) {
				FileHandle jar = Assets.getFileHandle("gameClient.exode");
				File jarFile = jar.file();
				File jarCurrentLocationMacOS = new File("gameClient.jar");
				File jarCurrentLocationWindows = new File("./gameClient2.jar");
				// First tries to move the download onto gameClient.jar and relaunch it directly;
				// if that rename fails it writes gameClient2.jar and relaunches through the batch
				// script; if both fail the app exits.
				if (jarFile.renameTo(jarCurrentLocationMacOS)) {
					restartExode(false);
				} else if (jarFile.renameTo(jarCurrentLocationWindows)) {
					restartExode(true);
				} else {
					HorodatedTrace.print("I suck ...");
					Gdx.app.exit();
				}
			}
			break;
		case VERSION_CRC_CHECK:
			labelText = LanguageManager
					.getTranslationFor("UpdateStep1CheckVersionModification");
			if (DownloadManager.getInstance().isDownloaded("small.crc")) {
				if (actualVersionSmallCRC != null) {
					FileHandle file = Assets.getFileHandle("small.crc");
					String content = file.readString();
					content = content.trim();
					// A match means the cached list is current, so nothing new is queued and
					// FILE_DOWNLOAD finishes as soon as progress reads 1.
					if (content.equalsIgnoreCase(actualVersionSmallCRC)) {
						phase = UpdatePhase.FILE_DOWNLOAD;
					} else {
						phase = UpdatePhase.DOWNLOAD_CRC_LIST_FILE;
						initializeDownloadCrcListFile();
					}

				} else {
					phase = UpdatePhase.DOWNLOAD_CRC_LIST_FILE;
					initializeDownloadCrcListFile();
				}

			}
			break;

		case DOWNLOAD_CRC_LIST_FILE:
			labelText = LanguageManager
					.getTranslationFor("UpdateStep2DownloadCRCList");
			if (DownloadManager.getInstance().isDownloaded("all.crc")) {
				phase = UpdatePhase.FILE_CRC_PROCESS;
				initializeFileCrcProcess();
			}
			break;
		case FILE_CRC_PROCESS:
			labelText = LanguageManager
					.getTranslationFor("UpdateStep3ProcessFileModification");
			loadingBar.setValue(FileCRCCheckManager.getInstance().getProgress());
			// Once checking is done, the files whose CRC differs are queued for download.
			if (FileCRCCheckManager.getInstance().update()) {
				fileToDownloadList = FileCRCCheckManager.getInstance()
						.getFileToUpdate();
				phase = UpdatePhase.FILE_DOWNLOAD;

				for (String file : fileToDownloadList) {
					DownloadManager.getInstance().addFileToDownload(file);
				}

			}
			break;

		case FILE_DOWNLOAD:
			labelText = LanguageManager
					.getTranslationFor("UpdateStep4DownloadingFiles");
			// Requires progress to equal exactly 1.
			if (DownloadManager.getInstance().getProgress() == 1) {
				prefs.putBoolean("downloaded", true);
				prefs.flush();
				Game g = (Game) Gdx.app.getApplicationListener();
				g.setScreen(new LoadingScreen());
				// The return below skips the batch.end at the bottom, so the batch is ended here
				// before dispose releases it.
				batch.end();
				dispose();
				return;
			}
			break;
		}

		progressInfo.setText(labelText);
		progressInfo.getLabel().setPosition(12, 62);
		progressInfo.getLabel().draw(batch, 1);
		// Bar spans the screen width minus a 10 pixel margin on each side and is 50 pixels tall;
		// the label sits just above it at y 62.
		batch.draw(loadingBar.getTextureToDraw(), 10, 10, Gdx.graphics.getWidth() - 20,
				50);

		batch.end();
	}

	/**
	 * Either launches a new process and exits, or exits after logging a failure; this screen never
	 * continues afterwards.
	 */
	private void restartExode(boolean callBat) {
		try {
			if (!callBat)
				Runtime.getRuntime().exec("java -jar gameClient.jar");
			else
				Runtime.getRuntime().exec("cmd /c start \"\" manageWindaube.bat");
			Gdx.app.exit();
		} catch (Exception e) {
			HorodatedTrace.print("I suck too ...");
			Gdx.app.exit();
		}
	}

	private void initializeDownloadNewJarPhase() {
		phase = UpdatePhase.DOWNLOAD_NEW_JAR;
		DownloadManager.getInstance().addFileToDownload("gameClient.exode");

	}

	/**
	 * Each non-empty line reads "path;size;crc", e.g. "data/a.png;1024;AB12" registers data/a.png
	 * with AB12; lines with fewer than three fields are skipped, and a non-numeric size throws,
	 * which exits the application.
	 */
	private void initializeFileCrcProcess() {
		try {
			FileHandle file = Assets.getFileHandle("all.crc");
			InputStream is = file.read();

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {

			while (reader.ready()) {
				String line = reader.readLine();
				if (line.length() > 0) {
					List<String> tokens = StringUtils.splitPreserveAllTokens(line, ';');
					if (tokens.size() >= 3) {
						String filePath = tokens.get(0);
						// The size column is only validated, not used
						Long.parseLong(tokens.get(1));
						String crc = tokens.get(2);
						FileCRCCheckManager.getInstance().addFileToCheck(filePath, crc);
					}
				}
			}

			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Gdx.app.exit();
		}
	}

	private void initializeDownloadCrcListFile() {
		DownloadManager.getInstance().addFileToDownload("all.crc");
	}

	@Override
	public void resize(int width, int height) {
		camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f,
				0);
		camera.update();

		anim.setPosition(width / 2 - anim.getWidth() / 2f, height / 2
				- anim.getHeight() / 2f);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		// Also called by render itself when the update completes, after the screen has been
		// switched.
		batch.dispose();
		anim.dispose();
		loadingBar.dispose();
	}

}
