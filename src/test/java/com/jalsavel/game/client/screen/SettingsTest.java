package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.sound.MusicManager;
import com.soltedor.clientside.sound.SoundEffectManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The settings menu on the map: sound settings take effect at once, "Save" keeps them and the next
 * start (UpdateScreen) reads them back; graphics settings are kept and "Apply" closes the game link
 * and reloads through LoadingScreen, whose login screen and next map show them.
 */
class SettingsTest {

	private static StandInsProcess standIns;
	private static final File PREFERENCES = new File(System.getProperty("user.home"), ".prefs/exodepreferences");

	@BeforeAll
	static void startStandIns() throws Exception {
		standIns = new StandInsProcess();
	}

	@AfterAll
	static void stopStandIns() {
		standIns.close();
	}

	/** A fresh start: no stored preferences, the managers as a new process has them. */
	private static Game enterTheMap() throws Exception {
		PREFERENCES.delete();
		MusicManager.getInstance().setMute(false);
		SoundEffectManager.getInstance().setMute(false);
		MusicManager.getInstance().setMusicVolume(Configuration.musicVolume);
		Game game = MapEntryTest.enterMap("bob", "builder", 0);
		MapEntryTest.play(game);
		return game;
	}


	@AfterEach
	void endTheGame() throws Exception {
		if (!HeadlessClient.stopped(1)) {
			Gdx.app.exit();
			assertTrue(HeadlessClient.stopped(10));
		}
		// The sockets a process closes as it ends.
		LinkToServer.disconnectFromGameServer();
		PREFERENCES.delete();
	}

	@Test
	void soundSettingsActAtOnceAndAreReadBackAtTheNextStart() throws Exception {
		enterTheMap();
		HeadlessClient.onRenderThread(() -> {
			openSettings("settings_hmi_sound");
			slider("settings_hmi_music").setValue(40);
			HeadlessClient.click(button("settings_hmi_mute_sound_effects"));
			return null;
		});
		assertEquals(0.4f, MusicManager.getInstance().getMusicVolume(), 1e-6);
		assertTrue(SoundEffectManager.getInstance().isMuted());
		assertFalse(MusicManager.getInstance().isMuted());
		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(button("settings_hmi_save"));
			HeadlessClient.click(button("settings_hmi_quit"));
			return null;
		});
		assertTrue(HeadlessClient.stopped(10), "Quit ends the program");

		// The next start, as a new process: its sockets closed, the managers as they start, then
		// the update path.
		LinkToServer.disconnectFromGameServer();
		SoundEffectManager.getInstance().setMute(false);
		MusicManager.getInstance().setMusicVolume(Configuration.musicVolume);
		Configuration.useUpdate = true;
		Game game = HeadlessClient.start();
		HeadlessClient.waitForScreen(game, LoginScreen.class, 120);
		assertEquals(0.4f, MusicManager.getInstance().getMusicVolume(), 1e-6);
		assertTrue(SoundEffectManager.getInstance().isMuted());
		assertFalse(MusicManager.getInstance().isMuted());
	}

	@Test
	void applyDisconnectsAndReloadsWithTheGraphicsSettings() throws Exception {
		Game game = enterTheMap();
		HeadlessClient.onRenderThread(() -> {
			openSettings("settings_hmi_sound");
			HeadlessClient.click(button("settings_hmi_mute_sound_effects"));
			openSettings("settings_hmi_graphics");
			assertFalse(slider("settings_hmi_music").ascendantsVisible(), "the graphics settings replace the sound settings");
			HeadlessClient.click(button("settings_hmi_character_colorisation"));
			HeadlessClient.click(button("settings_hmi_animate_water"));
			slider("settings_hmi_miniature_limit").setValue(120);
			return null;
		});
		assertTrue(Configuration.animateWater);
		assertEquals(120, Configuration.miniatureLimit);
		assertFalse(Configuration.noColorisation, "colouring changes at the reload");

		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(button("settings_hmi_apply"));
			return null;
		});
		assertThrows(IOException.class, LinkToServer::getLinkToGameServer);
		HeadlessClient.waitForScreen(game, LoginScreen.class, 60);
		assertTrue(Configuration.noColorisation, "LoadingScreen read the graphics settings again");
		assertTrue(Configuration.animateWater);
		assertEquals(120, Configuration.miniatureLimit);

		// Back on the map, the menu opens with the settings kept.
		LoginTest.logIn("bob", "builder");
		HeadlessClient.waitForScreen(game, ServerChoiceScreen.class, 20);
		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(HeadlessClient.buttons("Connection").get(0));
			return null;
		});
		MapEntryTest.play(game);
		HeadlessClient.onRenderThread(() -> {
			openSettings("settings_hmi_graphics");
			assertFalse(((CheckBox) button("settings_hmi_character_colorisation")).isChecked());
			assertTrue(((CheckBox) button("settings_hmi_animate_water")).isChecked());
			assertEquals(120, slider("settings_hmi_miniature_limit").getValue());
			assertTrue(((CheckBox) button("settings_hmi_mute_sound_effects")).isChecked());
			assertFalse(((CheckBox) button("settings_hmi_mute_music")).isChecked());
			return null;
		});
	}

	/** Clicks the settings icon, then the menu's button of this key. */
	private static void openSettings(String key) {
		for (Button icon : HeadlessClient.actors(Button.class)) {
			if (icon.getStyle().up instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) icon.getStyle().up).getRegion() == UIImageManager.uiTextureSettingsIcon) {
				HeadlessClient.click(icon);
			}
		}
		HeadlessClient.click(button(key));
	}

	/**
	 * The button (or box) that shows the translation of this key; the settings menu is the last
	 * part of the HUD, so where another button shows the same text ("Quitter") it is the last one.
	 */
	private static TextButton button(String key) {
		String text = LanguageManager.getTranslation(key);
		return HeadlessClient.actors(TextButton.class).stream().filter(b -> b.getText().toString().equals(text)).reduce((a, b) -> b).get();
	}

	/** The slider under the label that names this key's setting. */
	private static Slider slider(String key) {
		String text = LanguageManager.getTranslation(key) + " ";
		Label label = HeadlessClient.actors(Label.class).stream().filter(l -> l.getText().toString().startsWith(text)).findFirst().get();
		Actor next = label.getParent().getChildren().get(label.getParent().getChildren().indexOf(label, true) + 1);
		return (Slider) next;
	}
}
