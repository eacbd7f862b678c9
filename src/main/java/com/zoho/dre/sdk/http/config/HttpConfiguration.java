/*
 * Abstract contract for HTTP client settings: a redirect strategy, plain and SSL socket factories,
 * three timeouts and a content download limit. Subclasses supply every value.
 */
package com.zoho.dre.sdk.http.config;

import com.zoho.dre.sdk.request.DelugeRequestConfigurations;

import org.apache.http.client.RedirectStrategy;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

public abstract class HttpConfiguration implements DelugeRequestConfigurations {

    /**
     * The shared default is created when this class is initialized, as a DefaultHttpConfiguration
     * whose only field is a static logger.
     */
    public static final HttpConfiguration DEFAULT = new DefaultHttpConfiguration();

    public abstract RedirectStrategy getRedirectStrategy();

    public abstract SSLConnectionSocketFactory getSSLConnectionSocketFactory();

    public abstract PlainConnectionSocketFactory getPlainConnectionSocketFactory();

    public abstract int getConnectTimeout();

    public abstract int getSocketTimeout();

    public abstract int getConnectionRequestTimeout();

    public abstract int getContentDownLoadLimit();
}
