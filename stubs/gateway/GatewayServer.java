/*
 * Stand-in for the game's billing gateway, which is not rebuilt here: a small HTTP server on
 * loopback that answers the JSON requests of HiveIAPNetwork for the "shop" and "shop_badge" apis
 * from a catalog file (stubs/gateway-catalog.json by default). Any other api or an unknown
 * location_code answers an error result.
 * Run: mvn -q compile exec:java -Dexec.mainClass=gateway.GatewayServer -Dexec.classpathScope=compile -Dexec.args="8080"
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class GatewayServer {

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = start(port, (args.length > 1) ? args[1] : "stubs/gateway-catalog.json");
		System.out.println("gateway: -Dhiveiap.gateway=http://127.0.0.1:" + server.getAddress().getPort() + "/api/call");
	}

	/** Port 0 takes a free port; the server's address tells which. */
	public static HttpServer start(int port, String catalogPath) throws IOException {
		final JsonObject catalog;
		try (Reader reader = Files.newBufferedReader(Paths.get(catalogPath), StandardCharsets.UTF_8)) {
			catalog = JsonParser.parseReader(reader).getAsJsonObject();
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				JsonObject answer;
				try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
					answer = answer(catalog, JsonParser.parseReader(reader).getAsJsonObject());
				} catch (RuntimeException e) {
					answer = result(-1, "invalid request: " + e.getMessage());
				}
				byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	static JsonObject answer(JsonObject catalog, JsonObject request) {
		String api = request.get("api").getAsString();
		JsonObject data = request.getAsJsonObject("data");
		String locationCode = data.get("location_code").getAsString();
		JsonObject location = catalog.getAsJsonObject(locationCode);
		if (location == null) return result(-2, "unknown location_code: " + locationCode);

		if ("shop".equals(api)) {
			Set<String> marketPids = new HashSet<String>();
			for (JsonElement product : data.getAsJsonArray("market_product_list")) {
				marketPids.add(product.getAsJsonObject().get("market_pid").getAsString());
			}
			JsonArray products = new JsonArray();
			for (JsonElement product : location.getAsJsonArray("products")) {
				if (marketPids.contains(product.getAsJsonObject().get("market_pid").getAsString())) products.add(product);
			}
			JsonObject shop = new JsonObject();
			shop.addProperty("location_code", locationCode);
			shop.add("shop_id", location.get("shop_id"));
			shop.add("products", products);
			JsonObject answer = result(0, "success");
			answer.add("shop", shop);
			return answer;
		} else if ("shop_badge".equals(api)) {
			JsonObject answer = result(0, "success");
			answer.add("badge", location.get("badges"));
			return answer;
		}
		return result(-1, "unknown api: " + api);
	}

	static JsonObject result(int code, String message) {
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("message", message);
		JsonObject answer = new JsonObject();
		answer.add("result", result);
		return answer;
	}
}
