/*
 * Sends one HTTP request through Apache HttpClient and fills a caller-supplied DelugeHttpResponse
 * with the answer. The constructor keeps the parts prepared by the builder. execute joins url and
 * the optional encoded query, takes the request settings from the response's RequestConfig builder
 * and adds the proxy if one is set. It then builds a new client whose connection manager uses the
 * configuration's socket factories and redirect strategy. Failures are logged and rewrapped as
 * DelugeHttpException by kind, while DelugeException passes through; closeRequest releases the
 * client that execute created, and the getters read the stored request back as plain maps and
 * strings.
 */
package com.zoho.dre.sdk.http.request;

import com.zoho.dre.sdk.exception.DelugeException;
import com.zoho.dre.sdk.http.config.HttpConfiguration;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.http.proxy.Proxy;
import com.zoho.dre.sdk.http.response.DelugeHttpResponse;
import com.zoho.dre.sdk.http.response.DelugeHttpStreamResponse;
import com.zoho.dre.sdk.request.DelugeEntity;
import com.zoho.dre.sdk.request.DelugeRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.DnsResolver;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * One HTTP request built by DelugeHttpRequestBuilder. execute sends it with Apache HttpClient and
 * reads the answer into the DelugeHttpResponse it was given.
 */
public class DelugeHttpRequest extends DelugeRequest {

	private static final Logger LOGGER = Logger.getLogger(DelugeHttpRequest.class.getName());

	public enum HttpMethod {
		GET, POST, PUT, DELETE, PATCH
	}

	String url;
	HttpMethod method;
	List<NameValuePair> headers;
	String query;
	HttpEntity entity;
	DelugeHttpResponse response;
	String responseDecoding;
	HttpConfiguration configuration;
	Proxy proxy;
	/**
	 * Created anew by each execute and released by closeRequest; null before the first execute,
	 * which closeRequest checks.
	 */
	CloseableHttpClient httpClient;
	/**
	 * Set in finally, so it covers failed attempts as well as successful ones.
	 */
	long executionTimeNanos;

	public DelugeHttpRequest(String url, HttpMethod method, List<NameValuePair> headers, String query, HttpEntity entity, DelugeHttpResponse response, String responseDecoding, HttpConfiguration configuration) {
		this.url = url;
		this.method = method;
		this.headers = headers;
		this.query = query;
		this.entity = entity;
		this.response = response;
		this.responseDecoding = responseDecoding;
		this.configuration = configuration;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * The answer is closed once read, except for a STREAM response, which stays open until the
	 * caller's closeResponse.
	 */
	@Override
	public DelugeHttpResponse execute() throws Exception {
		long start = System.nanoTime();
		RequestConfig.Builder requestConfig = response.getRequestConfigurationBuilder(configuration);
		if (proxy != null) {
			requestConfig.setProxy(new HttpHost(proxy.getHost(), proxy.getPort()));
		}
		RequestBuilder requestBuilder = RequestBuilder.create(method.name())
				.setUri(query != null ? url + "?" + query : url)
				.setEntity(entity)
				.setConfig(requestConfig.build());
		// addHeader rather than setHeader, so every entry is sent even when names repeat.
		for (NameValuePair header : headers) {
			requestBuilder.addHeader(header.getName(), header.getValue());
		}
		RedirectStrategy redirectStrategy = configuration.getRedirectStrategy();
		// A strategy that resolves redirect hosts for its checks also resolves them for the connection.
		httpClient = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", configuration.getPlainConnectionSocketFactory())
						.register("https", configuration.getSSLConnectionSocketFactory())
						.build(), null, null, redirectStrategy instanceof DnsResolver ? (DnsResolver) redirectStrategy : null))
				.setRedirectStrategy(redirectStrategy)
				.build();
		// Becomes true only after the answer has been read into a stream response; any earlier
		// throw leaves it false, so finally closes both the response and the client.
		boolean keepOpen = false;
		try {
			CloseableHttpResponse httpResponse = httpClient.execute(requestBuilder.build());
			// Set before streamResponseData reads the body; in the tests a 5-byte limit rejects
			// the 12-byte answer plain answer with code 11002.
			response.setContentDownloadLimit(configuration.getContentDownLoadLimit());
			response.streamResponseData(url, httpResponse, responseDecoding);
			keepOpen = response instanceof DelugeHttpStreamResponse;
			return response;
		} catch (DelugeException e) {
			throw e;
		} catch (SSLException e) {
			throw failure(DelugeHttpException.DelugeHttpExceptionMessages.SSL_EXCEPTION, e);
		} catch (SocketTimeoutException e) {
			throw failure(DelugeHttpException.DelugeHttpExceptionMessages.SOCKET_TIMEOUT, e);
		} catch (ConnectTimeoutException e) {
			throw failure(DelugeHttpException.DelugeHttpExceptionMessages.CONNECTION_TIMEOUT, e);
		} catch (ClientProtocolException e) {
			throw failure(DelugeHttpException.DelugeHttpExceptionMessages.CLIENT_PROTOCOL_EXCEPTION, e);
		} catch (Exception e) {
			throw failure(DelugeHttpException.DelugeHttpExceptionMessages.UNKNOWN_EXCEPTION, e);
		} finally {
			executionTimeNanos = System.nanoTime() - start;
			if (!keepOpen) {
				response.closeResponse();
				closeRequest();
			}
		}
	}

	/**
	 * Logs the URL and stack trace and returns the exception, so each catch can write throw
	 * failure(...).
	 */
	private DelugeHttpException failure(DelugeHttpException.DelugeHttpExceptionMessages message, Exception e) {
		LOGGER.log(Level.SEVERE, "DelugeHttp request failed :: " + url, e);
		return new DelugeHttpException(message, e);
	}

	@Override
	public void closeRequest() {
		// Close failures are logged and swallowed, so they never replace the request's own result
		// or exception.
		if (httpClient != null) {
			try {
				httpClient.close();
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE, "DelugeHttp close request error:: ", e);
			}
		}
	}

	@Override
	public long getExecutionTimeNanos() {
		return executionTimeNanos;
	}

	@Override
	public Map<String, String> getHeaders() {
		// A repeated header name keeps only its last value.
		Map<String, String> headerMap = new HashMap<>();
		for (NameValuePair header : headers) {
			headerMap.put(header.getName(), header.getValue());
		}
		return headerMap;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> paramMap = new HashMap<>();
		if (query != null) {
			// Decoded as UTF-8, so city=New%20York yields city mapped to New York; a repeated name
			// keeps its last value.
			for (NameValuePair param : URLEncodedUtils.parse(query, StandardCharsets.UTF_8)) {
				paramMap.put(param.getName(), param.getValue());
			}
		}
		return paramMap;
	}

	@Override
	public DelugeEntity getBody() {
		if (entity == null) {
			return null;
		}
		// The content type is taken from the entity, or null when it carries none.
		return new DelugeEntity(entity.getContentType() != null ? entity.getContentType().getValue() : null, entity);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getMethodType() {
		return method.name();
	}
}
