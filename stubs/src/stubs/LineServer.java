/*
 * Stand-in (not the real server): the TCP side shared by the login and game server stand-ins.
 * It runs on the project's own TcpServer/Parser, puts the raw reads back together into lines
 * (one UTF-8 line a message, as TcpClient speaks) and does the RSA handshake: the server sends
 * its public key first, the first line back is the client's public key.
 */
package stubs;

import com.soltedor.shared.utils.cipher.CipherHelper;
import com.soltedor.shared.utils.network.Parser;
import com.soltedor.shared.utils.network.TcpServer;

import java.io.ByteArrayOutputStream;
import java.nio.channels.SelectionKey;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;

public abstract class LineServer extends Parser {

	/** One client link: its pending bytes and, once it has sent it, its public key. */
	public static class Connection {
		final SelectionKey key;
		final ByteArrayOutputStream pending = new ByteArrayOutputStream();
		PublicKey clientKey;
		boolean open = true;

		Connection(SelectionKey key) {
			this.key = key;
		}
	}

	protected final KeyPair keyPair;

	protected LineServer() throws Exception {
		keyPair = CipherHelper.generateKeyPair();
	}

	/** Binds the port and serves on a thread of its own. */
	public void start(int port) throws Exception {
		final TcpServer server = new TcpServer(port, this);
		Thread thread = new Thread(() -> {
			try {
				server.ServerLoop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void OnClientConnected(SelectionKey key) {
		Connection connection = new Connection(key);
		key.attach(connection);
		send(connection, CipherHelper.encodeAsBase64String(CipherHelper.getPublicKeyAsBytes(keyPair.getPublic())));
	}

	@Override
	public void OnRecvData(SelectionKey key, byte[] data) {
		Connection connection = (Connection) key.attachment();
		for (byte b : data) {
			if (b != '\n') {
				connection.pending.write(b);
				continue;
			}
			String line = connection.pending.toString(StandardCharsets.UTF_8);
			connection.pending.reset();
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			try {
				synchronized (this) {
					if (connection.clientKey == null) {
						connection.clientKey = CipherHelper.getPublicKeyFromBytes(CipherHelper.decodeBase64String(line));
					} else {
						onLine(connection, line);
					}
				}
			} catch (Exception e) {
				System.out.println(getClass().getSimpleName() + ": cannot handle \"" + line + "\": " + e);
			}
		}
	}

	@Override
	public void OnClientDisconnected(SelectionKey key) {
		Connection connection = (Connection) key.attachment();
		if (connection != null && connection.open) {
			connection.open = false;
			synchronized (this) {
				onDisconnected(connection);
			}
		}
	}

	/** Sends one line; safe from any thread. */
	public synchronized void send(Connection connection, String line) {
		if (connection.open) {
			m_server.send(connection.key, (line + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Base64 of the payload ciphered with the client's key, as the client's uncipher expects. */
	protected String cipherFor(Connection connection, String payload) throws Exception {
		return CipherHelper.encodeAsBase64String(CipherHelper.cipher(connection.clientKey, payload));
	}

	/** The plain text of a payload the client ciphered with this server's key. */
	protected String uncipher(String payload) throws Exception {
		return CipherHelper.uncipher(keyPair.getPrivate(), CipherHelper.decodeBase64String(payload));
	}

	protected abstract void onLine(Connection connection, String line) throws Exception;

	protected abstract void onDisconnected(Connection connection);
}
