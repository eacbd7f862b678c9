/*
 * Starts an HTTP server on a free loopback port whose root context writes the received request
 * back as JSON. url builds addresses on that server, and reply sends one complete answer, which
 * the tests also use from the contexts they add.
 */
package com.zoho.dre.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Local target server for the tests: "/" answers the request it got as JSON (method, uri, headers
 * with lower-cased names, body).
 */
public class EchoServer {

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			JSONObject headers = new JSONObject();
			// Only the first value of a repeated header is kept.
			exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
			JSONObject echo = new JSONObject().put("method", exchange.getRequestMethod())
					.put("uri", exchange.getRequestURI().toString())
					.put("headers", headers)
					.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply(exchange, 200, "application/json", echo.toString().getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		// A zero body length makes the exchange send a chunked body, as happens for an empty body;
		// close ends the exchange after one write.
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
