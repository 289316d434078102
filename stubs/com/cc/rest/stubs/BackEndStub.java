/*
 * Stand-in for the back end that a caller reaches through Requester: a small HTTP server, JDK only, that
 * answers from each request. Start it with: java stubs/com/cc/rest/stubs/BackEndStub.java 8080
 */
package com.cc.rest.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in back end. /status/CODE answers with that status, a request with a body gets it back, DELETE
 * answers 204, and any other request gets its own description in the type that it accepts.
 */
public class BackEndStub {

	private static final Pattern STATUS_PATH = Pattern.compile("/status/(\\d{3})");

	/**
	 * Starts the server on 127.0.0.1
	 * 
	 * @param port port, 0 for a free one
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", BackEndStub::answer);
		server.start();
		return server;
	}

	/**
	 * Starts the server on the port given as the first argument
	 */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Back end stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		byte[] body = exchange.getRequestBody().readAllBytes();
		Matcher status = STATUS_PATH.matcher(path);
		int code = status.matches() ? Integer.parseInt(status.group(1)) : 0;
		if (code == 204 || (code == 0 && method.equals("DELETE"))) {
			exchange.sendResponseHeaders(204, -1);
		} else if (code >= 400) {
			send(exchange, code, "application/json; charset=UTF-8", "{\"status\":" + code + ",\"code\":\"status" + code + "\",\"message\":\""
					+ json(method + " " + path + " answered " + code) + "\",\"developerMessage\":null,\"moreInfo\":null}");
		} else if (body.length > 0) {
			exchange.getResponseHeaders().set("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} else {
			String accept = String.valueOf(exchange.getRequestHeaders().getFirst("Accept"));
			query = query == null ? "" : query;
			if (accept.equals("application/xml")) {
				send(exchange, 200, accept, "<request><method>" + xml(method) + "</method><path>" + xml(path) + "</path><query>" + xml(query)
						+ "</query></request>");
			} else if (accept.equals("text/plain") || accept.equals("text/html")) {
				send(exchange, 200, accept, method + " " + path + (query.isEmpty() ? "" : "?" + query));
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", "{\"method\":\"" + json(method) + "\",\"path\":\"" + json(path) + "\",\"query\":\""
						+ json(query) + "\"}");
			}
		}
		exchange.close();
	}

	private static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	private static String json(String text) {
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			escaped.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return escaped.toString();
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
