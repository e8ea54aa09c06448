package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.jalsavel.game.client.HeadlessClient;
import com.jalsavel.game.client.StandInsProcess;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.network.LoginHelper;
import com.jalsavel.game.client.network.LoginMessageReceiver;
import com.soltedor.shared.modelserverdata.ModelServer;
import com.soltedor.shared.utils.cipher.CipherHelper;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The login on LoginScreen/LoginHMI against the API and login stand-ins: a refused password,
 * an empty field, then the server list, and a second choice after a game server that does not answer.
 */
class LoginTest {

	@Test
	void wrongPasswordIsRefusedThenTheRightOneOpensTheServerList() throws Exception {
		try (StandInsProcess standIns = new StandInsProcess()) {
			StandInsProcess.pointClientAtStandIns();
			Configuration.useUpdate = false;
			Game game = HeadlessClient.start();
			HeadlessClient.waitForScreen(game, LoginScreen.class, 60);

			logIn("carol", "not her password");
			Thread.sleep(2000);
			assertInstanceOf(LoginScreen.class, game.getScreen());

			logIn("carol", "");
			Thread.sleep(500);
			assertInstanceOf(LoginScreen.class, game.getScreen());

			logIn("carol", "redqueen");
			ServerChoiceScreen serverChoice = HeadlessClient.waitForScreen(game, ServerChoiceScreen.class, 20);
			List<String> servers = new ArrayList<>();
			for (ModelServer server : serverChoice.lstServers) {
				servers.add(server.getName() + " " + server.getCapacity() + " " + server.getServerState());
			}
			assertEquals(List.of("Alpha 0 ONLINE", "Beta 0 ONLINE"), servers);

			// The login server names a game server that does not answer; the player can choose again.
			int closedPort;
			try (ServerSocket socket = new ServerSocket(0)) {
				closedPort = socket.getLocalPort();
			}
			String info = CipherHelper.encodeAsBase64String(CipherHelper.cipher(LoginHelper.getClientPublicKey(), "localhost;" + closedPort + ";token"));
			LoginMessageReceiver.getLock();
			LoginMessageReceiver.getMessageToParse().add("HI" + info);
			LoginMessageReceiver.releaseLock();
			Thread.sleep(2000);
			HeadlessClient.onRenderThread(() -> {
				HeadlessClient.click(HeadlessClient.buttons("Connection").get(0));
				return null;
			});
			HeadlessClient.waitFor(() -> !(game.getScreen() instanceof ServerChoiceScreen), 20, "the second choice is not taken");
		}
	}

	/** Types into the two fields of the login form and presses Enter, as a user does. */
	static void logIn(String username, String password) throws Exception {
		HeadlessClient.onRenderThread(() -> {
			List<TextField> fields = HeadlessClient.actors(TextField.class);
			fields.get(0).setText(username);
			fields.get(1).setText(password);
			InputEvent enter = new InputEvent();
			enter.setType(InputEvent.Type.keyUp);
			enter.setKeyCode(Input.Keys.ENTER);
			fields.get(1).fire(enter);
			return null;
		});
	}
}
