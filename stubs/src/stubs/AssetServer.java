/*
 * Stand-in (not the real server) for the asset/update server, over HTTP on this machine.
 * GET /<path> answers the client's file from the one copy that ships with the main code
 * (src/main/resources); /gameClient.exode is the client jar that the build makes; /jar.crc,
 * /small.crc and /all.crc are the lists UpdateScreen reads, computed at each request from the
 * files served, with the project's own ChecksumHelper, so a file that changes is fetched again.
 */
package stubs;

import com.soltedor.shared.utils.fileupdate.ChecksumHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AssetServer {

	private final Path root;
	private final File jar;

	public AssetServer(Path root, File jar) {
		this.root = root;
		this.jar = jar;
	}

	public void start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		try {
			switch (name) {
			case "jar.crc":
				answer(exchange, 200, ChecksumHelper.getFileChecksum(jar).getBytes(StandardCharsets.UTF_8));
				break;
			case "gameClient.exode":
				answer(exchange, 200, Files.readAllBytes(jar.toPath()));
				break;
			case "all.crc":
				answer(exchange, 200, allCrc());
				break;
			case "small.crc":
				File list = File.createTempFile("all", ".crc");
				Files.write(list.toPath(), allCrc());
				answer(exchange, 200, ChecksumHelper.getFileChecksum(list).getBytes(StandardCharsets.UTF_8));
				list.delete();
				break;
			default:
				Path file = root.resolve(name).normalize();
				if (file.startsWith(root) && Files.isRegularFile(file)) {
					answer(exchange, 200, Files.readAllBytes(file));
				} else {
					answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			answer(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One line a served file: path;size;checksum. */
	private byte[] allCrc() throws Exception {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		StringBuilder list = new StringBuilder();
		for (Path file : files) {
			list.append(root.relativize(file).toString().replace(File.separatorChar, '/')).append(';')
					.append(Files.size(file)).append(';').append(ChecksumHelper.getFileChecksum(file.toFile())).append('\n');
		}
		return list.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
