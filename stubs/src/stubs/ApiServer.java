/*
 * Stand-in (not the real server) for the HTTP API, on this machine. POST /authenticate reads the
 * client's AuthenticationModel JSON and answers a TokenModel: success and a new token for a known
 * account and its password, success false otherwise.
 */
package stubs;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.soltedor.shared.noobfuscation.api.authentication.AuthenticationModel;
import com.soltedor.shared.noobfuscation.api.authentication.TokenModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ApiServer {

	private final Accounts accounts;

	public ApiServer(Accounts accounts) {
		this.accounts = accounts;
	}

	public void start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/authenticate", this::authenticate);
		server.start();
	}

	private void authenticate(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		TokenModel token = new TokenModel(false, null);
		try {
			AuthenticationModel authentication = new Json().fromJson(AuthenticationModel.class, body);
			if (accounts.check(authentication.getUsername(), authentication.getPassword())) {
				token = new TokenModel(true, accounts.issueApiToken(authentication.getUsername()));
			}
		} catch (Exception e) {
			System.out.println("ApiServer: unreadable authentication \"" + body + "\": " + e);
		}
		answer(exchange, 200, new Json(JsonWriter.OutputType.json).toJson(token, TokenModel.class));
	}

	static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
