/*
 * Sends real requests through DelugeHttpRequestBuilder and DelugeHttpRequest to one shared
 * EchoServer, which gets extra contexts for plain text, a JSON array, file downloads with and
 * without a length, and a redirect. send sets the URL, method and response type and executes, so
 * each test varies only the builder's headers, body or configuration. The cases cover headers and
 * query, every body kind, the invokeAPI multipart form, each response type, a proxy, the download
 * limit, redirects, a refused scheme, and dropping credentials on a redirect to another origin.
 */
package com.zoho.dre.sdk.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zoho.deluge.sdk.file.DelugeFile;
import com.zoho.dre.sdk.EchoServer;
import com.zoho.dre.sdk.exception.DelugeException;
import com.zoho.dre.sdk.http.config.DefaultHttpConfiguration;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.http.proxy.Proxy;
import com.zoho.dre.sdk.http.redirection.DREDefaultRedirectStrategy;
import com.zoho.dre.sdk.http.request.builder.DelugeHttpRequestBuilder;
import com.zoho.dre.sdk.http.response.DelugeHttpResponse;
import com.zoho.dre.sdk.request.DelugeEntity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DelugeHttpRequestTest {

	static HttpServer server;

	@BeforeAll
	static void startServer() throws Exception {
		server = EchoServer.start();
		// Contexts added after start still serve requests, so every test shares one server.
		server.createContext("/text", exchange -> EchoServer.reply(exchange, 200, "text/plain; charset=UTF-8", "plain answer".getBytes(StandardCharsets.UTF_8)));
		server.createContext("/array", exchange -> EchoServer.reply(exchange, 200, "application/json", "[1,2,3]".getBytes(StandardCharsets.UTF_8)));
		server.createContext("/report", exchange -> {
			exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.pdf\"");
			// Six bytes of a non-text type, named by Content-Disposition, so a null response type
			// yields a DelugeFile.
			EchoServer.reply(exchange, 200, "application/pdf", new byte[] {37, 80, 68, 70, 0, 1});
		});
		server.createContext("/discount", exchange -> {
			// The % is dropped from the file name, giving 50off.pdf.
			exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"50%off.pdf\"");
			EchoServer.reply(exchange, 200, "application/pdf", new byte[] {37, 80, 68, 70});
		});
		server.createContext("/chunked", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/pdf");
			// Length 0 makes the server send the body chunked, with no Content-Length; the
			// download limit must still stop it.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[] {37, 80, 68, 70, 0, 1});
			exchange.close();
		});
		server.createContext("/redirect", exchange -> {
			// A 302 to another path on the same server, which the default strategy refuses with
			// code 11009.
			exchange.getResponseHeaders().set("Location", EchoServer.url(server, "/text"));
			EchoServer.reply(exchange, 302, null, new byte[0]);
		});
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	static DelugeHttpResponse send(DelugeHttpRequestBuilder builder, String type, String path, String responseType) throws Exception {
		builder.setUrl(EchoServer.url(server, path));
		builder.setType(type);
		builder.setResponseType(responseType);
		return builder.build().execute();
	}

	static JSONObject echo(DelugeHttpResponse response) {
		return (JSONObject) response.getBody();
	}

	@Test
	void sendsHeadersAndQueryParameters() throws Exception {
		DelugeHttpRequestBuilder builder = DelugeHttpRequestBuilder.create();
		builder.addHeader("X-One", "1");
		builder.addHeaders(Map.of("X-Two", "2"));
		builder.addParameters(Map.of("city", "New York"));
		builder.addParameter("page", "2");
		// Lower-case get is sent as GET; builder parameters come before the query already in the
		// URL, and the space is encoded as %20.
		JSONObject echo = echo(send(builder, "get", "/echo?fixed=yes", "COLLECTION"));
		assertEquals("GET", echo.getString("method"));
		assertEquals("/echo?city=New%20York&page=2&fixed=yes", echo.getString("uri"));
		assertEquals("1", echo.getJSONObject("headers").getString("x-one"));
		assertEquals("2", echo.getJSONObject("headers").getString("x-two"));
		// User-Agent Deluge is sent without being set.
		assertEquals("Deluge", echo.getJSONObject("headers").getString("user-agent"));
	}

	@Test
	void sendsEachBodyKind() throws Exception {
		DelugeFile file = new DelugeFile("notes.txt", "file content");
		file.setMultiPartFieldName("attachment");
		// A mutable list of one field map with paramName and content keys and one DelugeFile
		// carrying its field name; each becomes one part.
		List<Object> parts = new ArrayList<>(List.of(Map.of("paramName", "title", "content", "Quarterly"), file));
		DelugeHttpRequestBuilder builder = DelugeHttpRequestBuilder.create();
		builder.addBody(new DelugeEntity("multipartdata", parts));
		JSONObject echo = echo(send(builder, "POST", "/echo", "COLLECTION"));
		assertTrue(echo.getJSONObject("headers").getString("content-type").startsWith("multipart/form-data; boundary="));
		// A text field goes out as text/plain UTF-8 with 8bit transfer encoding.
		assertTrue(echo.getString("body").contains("name=\"title\"\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\nQuarterly\r\n"));
		assertTrue(echo.getString("body").contains("name=\"attachment\"; filename=\"notes.txt\""));
		assertTrue(echo.getString("body").contains("file content"));

		Map<String, String> form = new LinkedHashMap<>();
		form.put("name", "A & B");
		form.put("qty", "3");
		builder = DelugeHttpRequestBuilder.create();
		builder.addBody(new DelugeEntity("formdata", form));
		echo = echo(send(builder, "POST", "/echo", "COLLECTION"));
		assertEquals("application/x-www-form-urlencoded", echo.getJSONObject("headers").getString("content-type"));
		// formdata URL-encodes the map in its order: a space becomes + and & becomes %26.
		assertEquals("name=A+%26+B&qty=3", echo.getString("body"));

		builder = DelugeHttpRequestBuilder.create();
		// A string body with the form content type is sent exactly as given.
		builder.addBody(new DelugeEntity("application/x-www-form-urlencoded", "a=1&b=2"));
		assertEquals("a=1&b=2", echo(send(builder, "PUT", "/echo", "COLLECTION")).getString("body"));

		builder = DelugeHttpRequestBuilder.create();
		// binary sends the file's content raw as application/octet-stream.
		builder.addBody(new DelugeEntity("binary", new DelugeFile("data.bin", "binary payload")));
		echo = echo(send(builder, "POST", "/echo", "COLLECTION"));
		assertEquals("application/octet-stream", echo.getJSONObject("headers").getString("content-type"));
		assertEquals("binary payload", echo.getString("body"));

		builder = DelugeHttpRequestBuilder.create();
		builder.addBody(new DelugeEntity("application/json", "{\"id\":7}"));
		echo = echo(send(builder, "PATCH", "/echo", "COLLECTION"));
		assertEquals("PATCH", echo.getString("method"));
		assertEquals("application/json", echo.getJSONObject("headers").getString("content-type"));
		assertEquals("{\"id\":7}", echo.getString("body"));

		builder = DelugeHttpRequestBuilder.create();
		// none sends neither a body nor a Content-Type, though content was given.
		builder.addBody(new DelugeEntity("none", "not sent"));
		echo = echo(send(builder, "POST", "/echo", "COLLECTION"));
		assertEquals("", echo.getString("body"));
		assertFalse(echo.getJSONObject("headers").has("content-type"));
	}

	/**
	 * invokeAPI parts use param-name and param-value keys instead of paramName and content, and
	 * are built by invokeAPIbuild.
	 */
	static String invoke(Object parts) throws Exception {
		DelugeHttpRequestBuilder builder = DelugeHttpRequestBuilder.create();
		builder.setUrl(EchoServer.url(server, "/echo"));
		builder.setType("POST");
		builder.setResponseType("COLLECTION");
		builder.addInvokeAPIBody(new DelugeEntity("multipartdata", parts));
		return echo(builder.invokeAPIbuild().execute()).getString("body");
	}

	@Test
	void sendsInvokeAPIMultipartParts() throws Exception {
		// A part with its own content-type keeps it with UTF-8 added, and a map without param-name
		// becomes one text part per entry, as city shows.
		String body = invoke(List.of(
				Map.of("param-name", "comment", "param-value", "looks good"),
				Map.of("param-name", "upload", "param-value", new DelugeFile("scan.txt", "scanned text")),
				Map.of("param-name", "meta", "param-value", "{\"größe\":1}", "content-type", "application/json"),
				Map.of("city", "Zürich")));
		assertTrue(body.contains("name=\"comment\"") && body.contains("looks good"));
		assertTrue(body.contains("name=\"upload\"; filename=\"scan.txt\"") && body.contains("scanned text"));
		// The non-ASCII characters survive, so parts are written as UTF-8.
		assertTrue(body.contains("name=\"meta\"\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n{\"größe\":1}\r\n"), body);
		assertTrue(body.contains("name=\"city\"\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\nZürich\r\n"), body);
		// A single map is accepted in place of a list.
		assertTrue(invoke(new HashMap<>(Map.of("street", "Bahnhofstraße"))).contains("\r\n\r\nBahnhofstraße\r\n"));
	}

	@Test
	void readsTheAnswerAsEachResponseType() throws Exception {
		// With no response type the content decides: text gives a String and a non-text answer a
		// DelugeFile.
		assertEquals("plain answer", send(DelugeHttpRequestBuilder.create(), "GET", "/text", null).getBody());
		DelugeFile pdf = (DelugeFile) send(DelugeHttpRequestBuilder.create(), "GET", "/report", null).getBody();
		assertEquals("report.pdf", pdf.getName());
		assertEquals("application/pdf", pdf.getFormat());
		assertEquals(6, pdf.getContentByteArray().length);
		assertEquals("50off.pdf", ((DelugeFile) send(DelugeHttpRequestBuilder.create(), "GET", "/discount", null).getBody()).getName());

		assertEquals("plain answer", send(DelugeHttpRequestBuilder.create(), "GET", "/text", "string").getBody());
		assertInstanceOf(JSONObject.class, send(DelugeHttpRequestBuilder.create(), "GET", "/echo", "COLLECTION").getBody());
		assertInstanceOf(JSONArray.class, send(DelugeHttpRequestBuilder.create(), "GET", "/array", "COLLECTION").getBody());
		// COLLECTION falls back to the plain string when the answer is not JSON.
		assertEquals("plain answer", send(DelugeHttpRequestBuilder.create(), "GET", "/text", "COLLECTION").getBody());
		// STRING on a non-text answer fails with 11003.
		DelugeHttpException notText = assertThrows(DelugeHttpException.class, () -> send(DelugeHttpRequestBuilder.create(), "GET", "/report", "STRING"));
		assertEquals(11003, notText.getCode());

		// FILE wraps even a text answer as a DelugeFile holding its bytes.
		DelugeFile text = (DelugeFile) send(DelugeHttpRequestBuilder.create(), "GET", "/text", "FILE").getBody();
		assertEquals("plain answer", new String(text.getContentByteArray(), StandardCharsets.UTF_8));

		// STREAM leaves the response and client open for the caller, so the test reads the stream
		// and then calls closeResponse itself.
		DelugeHttpResponse stream = send(DelugeHttpRequestBuilder.create(), "GET", "/text", "STREAM");
		try (InputStream in = (InputStream) stream.getBody()) {
			assertEquals("plain answer", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		stream.closeResponse();

		// NONE keeps the status code but reads no body.
		DelugeHttpResponse none = send(DelugeHttpRequestBuilder.create(), "GET", "/text", "NONE");
		assertEquals(200, none.getStatusCode());
		assertNull(none.getBody());
	}

	@Test
	void sendsThroughAProxy() throws Exception {
		List<String> proxied = new ArrayList<>();
		HttpServer proxy = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			proxied.add(exchange.getRequestURI().toString());
			// The client sends the absolute target URL as the request URI, as proxied requests do;
			// NO_PROXY keeps the forwarding from looping through a proxy again.
			HttpURLConnection target = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(java.net.Proxy.NO_PROXY);
			EchoServer.reply(exchange, target.getResponseCode(), target.getContentType(), target.getInputStream().readAllBytes());
		});
		proxy.start();
		try {
			DelugeHttpRequestBuilder builder = DelugeHttpRequestBuilder.create();
			builder.setProxy(new Proxy("127.0.0.1", proxy.getAddress().getPort()));
			assertEquals("plain answer", send(builder, "GET", "/text", "STRING").getBody());
			// Exactly one request passed through the proxy, addressed with the full target URL.
			assertEquals(List.of(EchoServer.url(server, "/text")), proxied);
		} finally {
			proxy.stop(0);
		}
	}

	@Test
	void refusesWhatTheClientMustNotFetch() throws Exception {
		// Only the limit is overridden, so every other setting stays at its default.
		DelugeHttpRequestBuilder limited = new DelugeHttpRequestBuilder(new DefaultHttpConfiguration() {
			@Override
			public int getContentDownLoadLimit() {
				return 5;
			}
		});
		// The 12-byte plain answer exceeds the 5-byte limit, giving 11002.
		DelugeHttpException tooLarge = assertThrows(DelugeHttpException.class, () -> send(limited, "GET", "/text", "STRING"));
		assertEquals(11002, tooLarge.getCode());
		// The chunked answer declares no length, yet reading still stops at the limit with 11002.
		assertEquals(11002, assertThrows(DelugeException.class, () -> send(limited, "GET", "/chunked", null)).getCode());

		DelugeHttpException redirect = assertThrows(DelugeHttpException.class, () -> send(DelugeHttpRequestBuilder.create(), "GET", "/redirect", null));
		assertEquals(11009, redirect.getCode());

		DelugeHttpRequestBuilder ftp = DelugeHttpRequestBuilder.create();
		ftp.setUrl("ftp://127.0.0.1/file.txt");
		ftp.setType("GET");
		// An ftp URL is refused by build itself with 11001, before any connection is made.
		DelugeHttpException protocol = assertThrows(DelugeHttpException.class, ftp::build);
		assertEquals(11001, protocol.getCode());
	}

	@Test
	void dropsTheAuthorizationWhenRedirectedToAnotherOrigin() throws Exception {
		// A 302 from https to http on the same host counts as another origin because the scheme
		// differs.
		HttpGet request = new HttpGet("https://api.example.com/orders");
		request.addHeader("Authorization", "Zoho-oauthtoken 1000.5f2b7c91");
		request.addHeader("User-Agent", "Deluge");
		BasicHttpResponse found = new BasicHttpResponse(HttpVersion.HTTP_1_1, 302, "Found");
		found.setHeader("Location", "http://api.example.com/orders");
		// getRedirect is called directly, so no network is involved.
		HttpUriRequest redirect = new DREDefaultRedirectStrategy().getRedirect(request, found, new BasicHttpContext());
		// The client copies the original's headers onto a redirect that has none of its own.
		Header[] sent = redirect.getAllHeaders().length > 0 ? redirect.getAllHeaders() : request.getAllHeaders();
		assertFalse(Arrays.stream(sent).anyMatch(header -> header.getName().equals("Authorization")));
	}
}
