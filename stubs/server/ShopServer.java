/*
 * Stand-in for the shop's server, JDK only. From the project's root:
 *   java stubs/server/ShopServer.java 8089
 * Its data is stubs/server/shop.txt (tab-separated rows: shop, goods, user); any other path is
 * answered with the file of that name in stubs/server/files. Answers are
 * {"status":{"succeed":1},"data":...} or {"status":{"succeed":0,"error_desc":...}}.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
	static final int PAGE_SIZE = 3;
	static final List<String[]> rows = new ArrayList<>();
	static final Map<String, String> sessions = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		for (String line : Files.readAllLines(Path.of("stubs/server/shop.txt"))) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		server.createContext("/", ShopServer::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange);
		String path = exchange.getRequestURI().getPath();
		String answer;
		switch (path) {
		case "/config":
			answer = ok("{\"site_url\":\"http://" + exchange.getRequestHeaders().getFirst("Host") + "\"}");
			break;
		case "/outershop/shoplist":
			answer = shopList(params);
			break;
		case "/outershop/shopfordetails":
			StringJoiner goods = new StringJoiner(",");
			find("goods", 1, params.get("store_id")).forEach(row -> goods.add(row[3]));
			answer = ok("{\"list\":[" + goods + "]}");
			break;
		case "/goods":
			List<String[]> found = find("goods", 2, params.get("goods_id"));
			answer = found.isEmpty() ? error("no such goods") : ok(found.get(0)[3]);
			break;
		case "/user/signin":
			List<String[]> users = find("user", 1, params.get("name"));
			if (users.isEmpty() || !users.get(0)[2].equals(params.get("password"))) {
				answer = error("wrong name or password");
			} else {
				String sid = UUID.randomUUID().toString();
				sessions.put(sid, users.get(0)[3]);
				answer = ok("{\"sid\":\"" + sid + "\"}");
			}
			break;
		case "/user/info":
			String user = sessions.get(String.valueOf(params.get("sid")));
			answer = user == null ? error("not signed in") : ok(user);
			break;
		default:
			Path file = Path.of("stubs/server/files", path.substring(path.lastIndexOf('/') + 1));
			if (Files.isRegularFile(file)) {
				send(exchange, 200, Files.readAllBytes(file));
			} else {
				send(exchange, 404, "not found".getBytes(UTF_8));
			}
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, 200, answer.getBytes(UTF_8));
	}

	/** Shops nearest first, each with its distance in metres from the asked position; page is the next page, or 0. */
	static String shopList(Map<String, String> params) {
		double lat, lng;
		try {
			lat = Double.parseDouble(params.get("lat"));
			lng = Double.parseDouble(params.get("lng"));
		} catch (RuntimeException e) {
			return error("a position (lat, lng) is needed");
		}
		List<String[]> shops = new ArrayList<>();
		for (String[] row : find("shop", 0, "shop")) {
			long metres = Math.round(distance(lat, lng, Double.parseDouble(row[2]), Double.parseDouble(row[3])));
			shops.add(new String[] {String.valueOf(metres), row[4]});
		}
		shops.sort(Comparator.comparingLong(shop -> Long.parseLong(shop[0])));
		int page = Integer.parseInt(params.getOrDefault("page", "1"));
		int from = Math.min((page - 1) * PAGE_SIZE, shops.size());
		int to = Math.min(from + PAGE_SIZE, shops.size());
		StringJoiner list = new StringJoiner(",");
		for (String[] shop : shops.subList(from, to)) {
			list.add("{\"distance\":\"" + shop[0] + "\"," + shop[1].substring(1));
		}
		return ok("{\"list\":[" + list + "],\"page\":" + (to < shops.size() ? page + 1 : 0) + "}");
	}

	/** The great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static List<String[]> find(String kind, int column, String value) {
		List<String[]> found = new ArrayList<>();
		for (String[] row : rows) {
			if (row[0].equals(kind) && row[column].equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** The query's and the form body's parameters. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		Map<String, String> params = new HashMap<>();
		for (String pair : (query + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return params;
	}

	static String ok(String data) {
		return "{\"status\":{\"succeed\":1},\"data\":" + data + "}";
	}

	static String error(String desc) {
		return "{\"status\":{\"succeed\":0,\"error_desc\":\"" + desc + "\"}}";
	}

	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
