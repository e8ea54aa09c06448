package com.jalsavel.game.client.screen;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.lang.LanguageManager;
import com.soltedor.shared.utils.cipher.CipherHelper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.jalsavel.game.client.HeadlessClient.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Between two players of region 1, against the game server stand-in: Alicewizard on the client and
 * Bobwarrior on a second link (Bob's client as lines on the wire). A trade Alice asks for from Bob's
 * menu moves the armor Bob offers into her inventory once both have accepted; a group invite gives
 * both the roster, and Bob leaving ends it; Bob's challenge, answered yes on Alice's popup, starts
 * their battle.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BetweenPlayersTest {

	private static final int BOB = 1, ALICE = 4;
	private static StandInsProcess standIns;
	private static MapScreen map;
	private static Peer bob;

	@BeforeAll
	static void enterTheMap() throws Exception {
		standIns = new StandInsProcess();
		map = MapEntryTest.play("alice", "wonderland");
		bob = new Peer();
		waitFor(() -> map.getCharacter(BOB) != null, 20, "Bob is not on Alice's map");
	}

	@AfterAll
	static void stop() {
		standIns.close();
	}

	@Test
	@Order(1)
	void aTradeMovesTheOfferedStuffOnceBothAccept() throws Exception {
		choose(BOB, "game_contextual_menu_trade");
		bob.expect("ER" + ALICE);
		bob.send("EA");
		waitFor(() -> !buttons("exchange_hmi_accept").isEmpty(), 20, "no trade window");
		long armor = bob.unwornStuff;
		bob.send("ES" + armor);
		bob.expect("ES" + BOB + ",2," + armor);
		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(buttons("exchange_hmi_accept").get(0));
			return null;
		});
		bob.expect("EV" + ALICE);
		assertFalse(map.getActiveCharacter().getItemStuffInstanceMap().containsKey(armor), "moved before Bob accepted");
		bob.send("EV");
		bob.expect("EF");
		waitFor(() -> map.getActiveCharacter().getItemStuffInstanceMap().containsKey(armor), 20, "the armor is not Alice's");
	}

	@Test
	@Order(2)
	void aGroupInviteGivesTheRosterAndEndsWhenTheLastButOneLeaves() throws Exception {
		choose(BOB, "game_contextual_menu_group_request");
		bob.expect("GRAlicewizard");
		bob.send("GA");
		String roster = bob.expect("GD");
		assertTrue(roster.contains(ALICE + ",Alicewizard,") && roster.contains(BOB + ",Bobwarrior,"), roster);
		waitFor(() -> map.groupMembers.containsKey(BOB) && map.groupMembers.get(BOB).isPositionCorrect(), 20, "Bob is not placed in Alice's group");
		bob.send("GQ");
		waitFor(() -> map.groupMembers.isEmpty(), 20, "the group of one is not over");
	}

	@Test
	@Order(3)
	void aChallengeAnsweredYesStartsTheBattle() throws Exception {
		bob.send("DR" + ALICE);
		waitFor(() -> !buttons("game_request_popup_yes").isEmpty(), 20, "no challenge popup");
		HeadlessClient.onRenderThread(() -> {
			HeadlessClient.click(buttons("game_request_popup_yes").get(0));
			return null;
		});
		bob.expect("DA");
		bob.expect("BS");
		waitFor(() -> map.state == MapScreen.GameStateEnum.BATTLE_PREPARATION && map.getCharacter(BOB) != null, 20, "no battle with Bob");
	}

	/** Chooses an option in the menu of a character on the map. */
	private static void choose(int id, String key) throws Exception {
		HeadlessClient.onRenderThread(() -> {
			for (ContextualMenuOption option : map.getCharacter(id).getContextualMenuActions()) {
				if (option.getDisplayName().equals(LanguageManager.getTranslation(key))) {
					option.onSelected();
				}
			}
			return null;
		});
	}

	/** The visible buttons showing the game text of this key. */
	private static List<TextButton> buttons(String key) {
		List<TextButton> found = new ArrayList<>();
		for (TextButton button : HeadlessClient.actors(TextButton.class)) {
			if (button.ancestorsVisible() && button.getText().toString().equals(LanguageManager.getTranslation(key))) {
				found.add(button);
			}
		}
		return found;
	}

	/** Bob's client as lines on the wire: logs in, enters the map with Bobwarrior, then sends and reads lines. */
	static final class Peer {
		private final KeyPair keys = CipherHelper.generateKeyPair();
		private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		private PublicKey serverKey;
		private PrintWriter out;
		/** An instance of the stuff Bobwarrior owns and does not wear. */
		long unwornStuff;

		Peer() throws Exception {
			connect("localhost", StandInsProcess.LOGIN_PORT);
			send("HL" + cipher("bob|builder"));
			expect("HS");
			send("HC1");
			String[] gameServer = uncipher(expect("HI")).split(";");
			connect(gameServer[0], Integer.parseInt(gameServer[1]));
			send("HG" + cipher(gameServer[2]));
			expect("CL");
			send("CI" + BOB);
			String[] entry = uncipher(expect("RC")).split(";");
			connect(entry[0], Integer.parseInt(entry[1]));
			send("HR" + cipher(entry[2]));
			String[] character = expect("CD").split(",");
			for (String stuff : character[27].split("\\^")) {
				long instance = Long.parseLong(stuff.substring(stuff.indexOf(':') + 1, stuff.indexOf('=')));
				if (!("^" + character[28] + "^").contains("^" + instance + "^")) {
					unwornStuff = instance;
				}
			}
		}

		/** A new link: the server's key comes first, Bob's key goes back; its lines are read from then on. */
		private void connect(String host, int port) throws Exception {
			Socket socket = new Socket(host, port);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			serverKey = CipherHelper.getPublicKeyFromBytes(CipherHelper.decodeBase64String(in.readLine()));
			send(CipherHelper.encodeAsBase64String(CipherHelper.getPublicKeyAsBytes(keys.getPublic())));
			lines.clear();
			Thread reader = new Thread(() -> in.lines().forEach(lines::add));
			reader.setDaemon(true);
			reader.start();
		}

		void send(String line) {
			out.println(line);
		}

		/** Waits for the next line that starts with the prefix, the ones before it dropped; gives it without the prefix. */
		String expect(String prefix) throws Exception {
			for (String line = lines.poll(20, TimeUnit.SECONDS); line != null; line = lines.poll(20, TimeUnit.SECONDS)) {
				if (line.startsWith(prefix)) {
					return line.substring(2);
				}
			}
			throw new AssertionError("Bob got no " + prefix);
		}

		private String cipher(String text) throws Exception {
			return CipherHelper.encodeAsBase64String(CipherHelper.cipher(serverKey, text));
		}

		private String uncipher(String text) throws Exception {
			return CipherHelper.uncipher(keys.getPrivate(), CipherHelper.decodeBase64String(text));
		}
	}
}
