/*
 * Stand-in (not the real server) for the HTTP API, on this machine. POST /authenticate reads the
 * client's AuthenticationModel JSON and answers a TokenModel: success and a new token for a known
 * account and its password, success false otherwise. GET /interests/region/<id>?username=&token=
 * answers the InterestPoint array of that region from stubs/interests.txt (regionId;x;y;comment a
 * line), for a username and the token issued to it only.
 */
package stubs;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.soltedor.shared.noobfuscation.api.authentication.AuthenticationModel;
import com.soltedor.shared.noobfuscation.api.authentication.TokenModel;
import com.soltedor.shared.noobfuscation.api.interestpoint.InterestPoint;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

	private final Accounts accounts;
	private final List<InterestPoint> interestPoints = new ArrayList<>();

	public ApiServer(Accounts accounts, Path interestPointFile) throws IOException {
		this.accounts = accounts;
		int id = 0;
		for (String line : Files.readAllLines(interestPointFile, StandardCharsets.UTF_8)) {
			String[] fields = line.split(";", 4);
			if (fields.length == 4) {
				interestPoints.add(new InterestPoint(++id, Integer.parseInt(fields[0]), Integer.parseInt(fields[1]),
						Integer.parseInt(fields[2]), fields[3]));
			}
		}
	}

	public void start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/authenticate", this::authenticate);
		server.createContext("/interests/region/", this::interests);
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

	private void interests(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			int separator = parameter.indexOf('=');
			if (separator > 0) {
				parameters.put(URLDecoder.decode(parameter.substring(0, separator), StandardCharsets.UTF_8),
						URLDecoder.decode(parameter.substring(separator + 1), StandardCharsets.UTF_8));
			}
		}
		if (!accounts.checkApiToken(parameters.get("username"), parameters.get("token"))) {
			answer(exchange, 403, "[]");
			return;
		}
		String path = exchange.getRequestURI().getPath();
		int regionId = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
		List<InterestPoint> points = new ArrayList<>();
		for (InterestPoint point : interestPoints) {
			if (point.getIdRegion() == regionId) {
				points.add(point);
			}
		}
		answer(exchange, 200, new Json(JsonWriter.OutputType.json).toJson(points.toArray(new InterestPoint[0]), InterestPoint[].class));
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
