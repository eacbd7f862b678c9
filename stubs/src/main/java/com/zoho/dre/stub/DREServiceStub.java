// Stand-in for the remote DRE service, which cannot be had here: a small working replacement,
// written from its callers in this library (DRETokenService and DREScriptHandler). Connections
// come from a JSON data file (stubs/dre-connections.json); functions are kept in memory.
// Start: java -cp ... com.zoho.dre.stub.DREServiceStub <port> [dataFile], bound to 127.0.0.1.
package com.zoho.dre.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DREServiceStub {

	private static final Logger LOGGER = Logger.getLogger(DREServiceStub.class.getName());

	private static final Pattern CONNECTION = Pattern.compile("/deluge/api/sdk/v2/[^/]+/services/([^/]+)/connections/([^/]+)");
	private static final Pattern VALIDATE = Pattern.compile("/api/sdk/v1/[^/]+/services/([^/]+)/connections/([^/]+)/validate");
	private static final Pattern CREATE = Pattern.compile("/api/v1/[^/]+/services/[^/]+/functions/create");
	private static final Pattern UPDATE = Pattern.compile("/api/v1/[^/]+/services/[^/]+/functions/(\\d+)/update");
	private static final Pattern FETCH = Pattern.compile("/api/v1/[^/]+/services/[^/]+/functions/(\\d+)");
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	/**
	 * Ids lie above the int range, as the service's do.
	 */
	private final AtomicLong nextFunctionId = new AtomicLong(5000000000L);
	private final Map<Long, JSONObject> functions = new ConcurrentHashMap<>();
	private final JSONObject services;

	private DREServiceStub(JSONObject services) {
		this.services = services;
	}

	public static HttpServer start(int port, Path dataFile) throws IOException {
		DREServiceStub stub = new DREServiceStub(new JSONObject(Files.readString(dataFile)));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", stub::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/dre-connections.json"));
		LOGGER.info("DRE service stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String signature = exchange.getRequestHeaders().getFirst("ZS-SystemAuthorization");
		Matcher matcher;
		if (signature == null || !signature.startsWith("SystemAuth ")) {
			send(exchange, 401, new JSONObject().put("status", "failure").put("error", error(401, "System authorization missing")));
		} else if ((matcher = VALIDATE.matcher(path)).matches()) {
			JSONObject connection = findConnection(matcher.group(1), matcher.group(2));
			send(exchange, 200, connection == null ? unknownConnection(matcher.group(2))
					: success().put("connectionDetails", new JSONObject().put("connectionId", connection.getLong("connectionId"))));
		} else if ((matcher = CONNECTION.matcher(path)).matches()) {
			JSONObject connection = findConnection(matcher.group(1), matcher.group(2));
			send(exchange, 200, connection == null ? unknownConnection(matcher.group(2)) : connectionDetails(connection));
		} else if (CREATE.matcher(path).matches() && "POST".equals(exchange.getRequestMethod())) {
			long id = nextFunctionId.incrementAndGet();
			send(exchange, 200, storeFunction(id, exchange));
		} else if ((matcher = UPDATE.matcher(path)).matches() && "POST".equals(exchange.getRequestMethod())) {
			long id = Long.parseLong(matcher.group(1));
			send(exchange, functions.containsKey(id) ? 200 : 404, functions.containsKey(id) ? storeFunction(id, exchange) : unknownFunction(id));
		} else if ((matcher = FETCH.matcher(path)).matches()) {
			long id = Long.parseLong(matcher.group(1));
			send(exchange, functions.containsKey(id) ? 200 : 404, functions.getOrDefault(id, unknownFunction(id)));
		} else {
			send(exchange, 404, new JSONObject().put("status", "failure").put("error", error(404, "No such API " + path)));
		}
	}

	private JSONObject findConnection(String serviceName, String connectionName) {
		JSONObject service = services.optJSONObject(URLDecoder.decode(serviceName, StandardCharsets.UTF_8));
		return service == null ? null : service.optJSONObject(URLDecoder.decode(connectionName, StandardCharsets.UTF_8));
	}

	private JSONObject connectionDetails(JSONObject connection) {
		JSONObject details = new JSONObject()
				.put("authType", connection.getString("authType"))
				.put("sendAs", connection.getString("sendAs"))
				.put("connectionAuth", connection.getJSONObject("connectionAuth"))
				.put("tokenExpiry", new JSONObject().put("expires_in", connection.getLong("expires_in")).put("issued_at", System.currentTimeMillis()));
		if (connection.has("dynamicData")) {
			details.put("dynamicData", connection.getJSONObject("dynamicData"));
		}
		return success().put("connectionDetails", details).put("validDomains", connection.getJSONArray("validDomains"));
	}

	/**
	 * Keeps every multipart part of the request under its name, and the id as functionId.
	 */
	private JSONObject storeFunction(long id, HttpExchange exchange) throws IOException {
		JSONObject function = new JSONObject().put("functionId", id);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0];
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(part);
			if (headerEnd > 0 && name.find() && name.start() < headerEnd) {
				String content = part.substring(headerEnd + 4, part.length() - 2);
				function.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		functions.put(id, function);
		return function;
	}

	private static JSONObject success() {
		return new JSONObject().put("status", "success");
	}

	private static JSONObject error(int code, String message) {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static JSONObject unknownConnection(String connectionName) {
		return new JSONObject().put("status", "failure").put("error", error(9000, "No connection named " + connectionName));
	}

	private static JSONObject unknownFunction(long id) {
		return new JSONObject().put("status", "failure").put("error", error(404, "No function with id " + id));
	}

	private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
