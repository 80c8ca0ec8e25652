/*
 * Stand-in for Last.fm's web service (stubs/lastfm): the real one can't be had here. It answers
 * method=track.getInfo in JSON from catalogue.txt (artist, track, album; tab-separated), points every
 * album at the placeholder image cover.png that it serves itself, and answers an unknown track with
 * Last.fm's error 6. Listens on 127.0.0.1 only.
 *   java stubs/lastfm/LastFm.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LastFm {
	public static void main(String[] args) throws Exception {
		// The data files are looked up beside the parent of this class's code-source location.
		// They are read once, so edits to catalogue.txt need a restart.
		Path here = Path.of(LastFm.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		List<String> catalogue = Files.readAllLines(here.resolve("catalogue.txt"));
		byte[] cover = Files.readAllBytes(here.resolve("cover.png"));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/cover.png", exchange -> send(exchange, "image/png", cover));
		server.createContext("/2.0/", exchange -> {
			Map<String, String> query = new HashMap<>();
			// With no query, getRawQuery() is null and valueOf yields "null": one key with an
			// empty value, so the answer is error 6.
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				// Limit 2 keeps any further '=' in the value, and a later duplicate key replaces
				// an earlier one.
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String answer = "{\"error\":6,\"message\":\"Track not found\",\"links\":[]}";
			for (String line : catalogue) {
				String[] entry = line.split("\t");
				// There is no break, so the last matching line wins. Names match ignoring case,
				// and a missing artist or track never matches.
				if ("track.getInfo".equals(query.get("method")) && entry.length == 3
						&& entry[0].equalsIgnoreCase(query.get("artist")) && entry[1].equalsIgnoreCase(query.get("track"))) {
					// Built from the request's Host header, so the URL points back at whatever
					// address and port the client used.
					String image = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/cover.png";
					answer = "{\"track\":{\"name\":" + quote(entry[1]) + ",\"artist\":{\"name\":" + quote(entry[0])
							+ "},\"album\":{\"artist\":" + quote(entry[0]) + ",\"title\":" + quote(entry[2])
							+ ",\"image\":[{\"#text\":\"" + image + "\",\"size\":\"small\"},{\"#text\":\"" + image
							+ "\",\"size\":\"extralarge\"}]}}}";
				}
			}
			send(exchange, "application/json", answer.getBytes(StandardCharsets.UTF_8));
		});
		server.start();
	}

	static String quote(String text) {
		// Backslashes are doubled first so the ones added before quotes are not doubled again: a"b
		// becomes "a\"b".
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange exchange, String type, byte[] body) throws java.io.IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// The status is always 200, error answers included. The fixed length is sent as
		// Content-Length, and closing the body ends the exchange.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
