package com.zoho.dre.sdk.http.proxy;

import com.zoho.dre.sdk.request.AbstractProxy;

/**
 * HTTP proxy that DelugeHttpRequest sends its request through.
 */
public class Proxy extends AbstractProxy {

	private final String host;
	private final int port;

	public Proxy(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
