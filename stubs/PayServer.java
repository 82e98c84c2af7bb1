/*
 * Stand-in for the pay server, which is not part of this project: it takes the bank-transfer orders
 * that PurchaseRequest posts to /order and keeps them in memory, unpaid, awaiting the check of the
 * transfer. Start it with `java stubs/PayServer.java [port]` (port 8080 by default).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PayServer {

	private final HttpServer server;
	private final long startTime = System.currentTimeMillis();
	private final AtomicLong lastOrder = new AtomicLong();

	/** The orders taken, by order_sn: the posted form and its status. */
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

	public PayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/order", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, takeOrder(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
		});
	}

	private String takeOrder(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		String account = form.getOrDefault("extra_data", "");
		if (!account.matches("[0-9]{5}")) {
			return "{\"error_code\":1,\"error_msg\":\"The account must be its last five digits.\"}";
		}
		if (form.getOrDefault("pay_method_data", "").isEmpty()) {
			return "{\"error_code\":1,\"error_msg\":\"The transfer details are missing.\"}";
		}
		String orderSn = "BT" + startTime + "-" + lastOrder.incrementAndGet();
		form.put("status", "unpaid");
		orders.put(orderSn, form);
		return "{\"error_code\":0,\"order_sn\":\"" + orderSn + "\"}";
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PayServer payServer = new PayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		payServer.start();
		System.out.println("Pay server stand-in: http://localhost:" + payServer.getPort() + "/order");
	}

}
