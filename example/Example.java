// The README's example: authorizes a request through the "oauthconn" connection of the DRE
// service given as the first argument, sends it to a local target that answers with the
// Authorization header it got, then creates and fetches a function.
import com.sun.net.httpserver.HttpServer;
import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.authorization.DREAuthorizationEngine;
import com.zoho.dre.sdk.authorization.cache.DREAuthorizationCache;
import com.zoho.dre.sdk.authorization.config.DREAuthorizationConfig;
import com.zoho.dre.sdk.delugev2.function.DREScriptHandler;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class Example {

	public static void main(String[] args) throws Exception {
		// The first argument is the DRE service's domain, used both for authorization and by the
		// function handler below.
		String dreDomain = args[0];
		// Port 0 lets the system pick a free port, read back through getAddress when the target
		// URL is built; a backlog of 0 takes the system default.
		HttpServer target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		target.createContext("/", exchange -> {
			// Echoes the Authorization header the request arrived with, so the printed answer
			// shows what the engine added; a request without one prints null.
			byte[] answer = ("Authorization: " + exchange.getRequestHeaders().getFirst("Authorization")).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		target.start();

		DREAuthorizationConfig config = new DREAuthorizationConfig();
		config.setDreDomain(dreDomain);
		config.setCacheType(DREAuthorizationCache.CacheType.NO_CACHE);
		DelugeRequestBuilder builder = DelugeRequestBuilder.getBuilder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE);
		// The URL is built from the port actually bound, which is known only after create.
		builder.setUrl("http://127.0.0.1:" + target.getAddress().getPort() + "/orders");
		builder.setType("GET");
		DREAuthorizationDetails connection = new DREAuthorizationDetails("owner", "orders", "11", "oauthconn");
		// execute runs before stop, so the target is still listening when the authorized request
		// arrives.
		System.out.println("Target answered: " + new DREAuthorizationEngine(config).getAuthorizedRequest(builder, connection).execute().getBody());
		target.stop(0);

		DREScriptHandler functions = new DREScriptHandler(dreDomain, "11", "orders");
		functions.setValidationDetails(new JSONObject());
		JSONObject created = functions.createFunction(Map.of("functionName", "total", "script", "return 1 + 1;"));
		System.out.println("Created: " + created);
		// functionId is read as a long; the tests show ids above Integer.MAX_VALUE.
		System.out.println("Fetched: " + functions.fetchFunction(created.getLong("functionId")));
	}
}
