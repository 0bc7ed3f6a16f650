package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's server, on a loopback port: the app's fixed URLs reach it through the
 * JVM's http.proxyHost/http.proxyPort settings. Verify always refuses (status "0"); the version
 * check offers the version it was started with, and the APK it serves, to older apps; the advert
 * answers with the image it serves, if it was given one.
 */
public class VendorServer {
	private final HttpServer server;

	public VendorServer(int version, byte[] apk, byte[] advert) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/Api/Verify/android_verify", exchange -> json(exchange, "{\"status\":\"0\"}"));
		server.createContext("/Api/Version/index_android", exchange -> {
			String sent = form(exchange).get("version");
			json(exchange, sent != null && Integer.parseInt(sent) >= version ? "{\"status\":\"0\"}"
					: "{\"status\":\"1\",\"data\":{\"version\":\"" + version + "\",\"url\":\"" + file(exchange, "app.apk") + "\"}}");
		});
		server.createContext("/Api/Nadv/getAdvIndexTow", exchange -> json(exchange, advert == null ? "{\"status\":\"0\"}"
				: "{\"status\":\"1\",\"data\":{\"img\":\"" + file(exchange, "advert.png") + "\"}}"));
		server.createContext("/files/app.apk", exchange -> send(exchange, "application/vnd.android.package-archive", apk));
		server.createContext("/files/advert.png", exchange -> send(exchange, "image/png", advert));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static String file(HttpExchange exchange, String name) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2) {
				form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
			}
		}
		return form;
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		send(exchange, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
