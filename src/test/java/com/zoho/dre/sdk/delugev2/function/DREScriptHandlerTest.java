/*
 * Creates, updates and fetches a function through DREScriptHandler against a local DRE server,
 * then checks the fixed messages for an unknown id.
 */
package com.zoho.dre.sdk.delugev2.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zoho.dre.sdk.delugev2.exception.DelugeFunctionException;
import com.zoho.dre.stub.DREServiceStub;

import java.nio.file.Path;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class DREScriptHandlerTest {

	@Test
	void createsUpdatesAndFetchesAFunction() throws Exception {
		HttpServer dre = DREServiceStub.start(0, Path.of("stubs/dre-connections.json"));
		try {
			DREScriptHandler handler = new DREScriptHandler("http://127.0.0.1:" + dre.getAddress().getPort(), "11", "orders");
			// The validation details come back in the created function as a JSON string.
			handler.setValidationDetails(new JSONObject().put("usedConnectionIds", new int[] {1}));

			JSONObject created = handler.createFunction(Map.of("functionName", "total", "script", "return 1 + 1;"));
			long id = created.getLong("functionId");
			// The id exceeds Integer.MAX_VALUE, so it is read with getLong.
			assertTrue(id > Integer.MAX_VALUE);
			assertEquals("2", created.getString("languageVersion"));
			assertEquals("{\"usedConnectionIds\":[1]}", created.getString("validationDetails"));

			handler.updateFunction(id, Map.of("functionName", "total", "script", "return 2 + 2;"));
			JSONObject fetched = handler.fetchFunction(id);
			assertEquals("return 2 + 2;", fetched.getString("script"));
			// The fetched record carries, as a string, the zuid the handler was built with.
			assertEquals("11", fetched.getString("zuid"));

			// id + 1 names no function, so fetch and update both fail with
			// DelugeFunctionException; the update fails even with an empty map.
			DelugeFunctionException missing = assertThrows(DelugeFunctionException.class, () -> handler.fetchFunction(id + 1));
			assertEquals("Error while fetching function from DRE", missing.getMessage());
			DelugeFunctionException update = assertThrows(DelugeFunctionException.class, () -> handler.updateFunction(id + 1, Map.of()));
			assertEquals("Error while updating function in DRE", update.getMessage());
		} finally {
			// Stopping in finally frees the server even when an assertion fails.
			dre.stop(0);
		}
	}
}
