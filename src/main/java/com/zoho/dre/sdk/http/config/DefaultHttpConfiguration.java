/*
 * Supplies the default HTTP client settings behind HttpConfiguration.DEFAULT. These are a redirect
 * strategy, the system SSL socket factory, the shared plain socket factory, a 40000 value for all
 * three timeouts and a 15 MB content cap.
 */
package com.zoho.dre.sdk.http.config;

import com.zoho.dre.sdk.http.redirection.DREDefaultRedirectStrategy;

import java.util.logging.Logger;

import org.apache.http.client.RedirectStrategy;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

public class DefaultHttpConfiguration extends HttpConfiguration {

    private static final Logger LOGGER = Logger.getLogger( DefaultHttpConfiguration.class.getName());

    @Override
    public RedirectStrategy getRedirectStrategy() {
        // A new instance is returned per call, so each strategy keeps its own resolved-host cache.
        return new DREDefaultRedirectStrategy();
    }

    @Override
    public SSLConnectionSocketFactory getSSLConnectionSocketFactory() {
        // HttpClient's system factory takes its key store, trust store and protocol settings from
        // JVM system properties.
        return SSLConnectionSocketFactory.getSystemSocketFactory();
    }

    @Override
    public PlainConnectionSocketFactory getPlainConnectionSocketFactory() {
        return PlainConnectionSocketFactory.INSTANCE;
    }

    @Override
    public int getConnectTimeout() {
        // The same 40000 value is returned by the connection-request and socket timeouts as well.
        return 40000;
    }

    @Override
    public int getSocketTimeout() {
        return 40000;
    }

    @Override
    public int getConnectionRequestTimeout() {
        return 40000;
    }

    @Override
    public int getContentDownLoadLimit() {
        // 1024 * 1024 * 15 = 15,728,640.
        return 1024 * 1024 * 15;
    }
}
