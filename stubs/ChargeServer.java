/*
 * Stand-in for the charge server and the download server, which are not here. Run it with
 *   java stubs/ChargeServer.java PORT FOLDER [key=value ...]
 * POST /charge/judgeIfBlack.htm answers an empty body (the device is refused) when a posted
 * key=value pair is one of those given at the start, else "ok".
 * POST /charge/generateOrd.htm answers unpaid: {"pxResult":1,"baseResult":1,"baseMsg":"..."}
 * naming the posted orderId; nothing marks an order paid.
 * GET /NAME serves the file NAME of FOLDER.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class ChargeServer {

	public static void main(String[] args) throws IOException {
		Path folder = Paths.get(args[1]);
		List<String> refused = Arrays.asList(args).subList(2, args.length);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/charge/judgeIfBlack.htm", exchange -> {
			boolean black = posted(exchange).stream().anyMatch(refused::contains);
			answer(exchange, black ? "" : "ok");
		});
		server.createContext("/charge/generateOrd.htm", exchange -> {
			String orderId = "";
			for (String pair : posted(exchange)) {
				if (pair.startsWith("orderId=")) {
					orderId = pair.substring("orderId=".length());
				}
			}
			answer(exchange, "{\"pxResult\":1,\"baseResult\":1,\"baseMsg\":\"order " + orderId + " unpaid\"}");
		});
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
			if (Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(200, Files.size(file));
				Files.copy(file, exchange.getResponseBody());
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("charge server on 127.0.0.1:" + args[0] + ", files from " + folder.toAbsolutePath());
	}

	/** The posted key=value pairs; the pay module may start them with '?'. */
	static List<String> posted(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		return Arrays.asList(body.replaceFirst("^\\?", "").split("&"));
	}

	static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
