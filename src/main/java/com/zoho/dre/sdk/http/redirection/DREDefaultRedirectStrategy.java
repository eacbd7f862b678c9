package com.zoho.dre.sdk.http.redirection;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.DnsResolver;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * Custom Redirection Strategy for all HTTP Redirections.
 * Logs redirections of POST, PUT, DELETE and PATCH requests with status code 301, 307, 302 or 303.
 */
public class DREDefaultRedirectStrategy extends DefaultRedirectStrategy implements DnsResolver {

    private static final Logger LOGGER = Logger.getLogger(DREDefaultRedirectStrategy.class.getName());
    private static final HashSet<String> REDIRECT_RESTRICTED_METHODS = new HashSet<>(Arrays.asList("POST", "PUT", "DELETE", "PATCH"));
    private static final HashSet<Integer> REDIRECT_STATUS_CODES = new HashSet<>(Arrays.asList(301, 307, 302, 303));
    private final Map<String, InetAddress[]> resolvedHosts = new ConcurrentHashMap<>();

    /**
     * This method is used to intercept the redirect request, If the request is having a header of 'Authorization',
     * and If the scheme, hostname or port of the requestURL and redirectURL are not the same then it removes the 'Authorization' header from subsequent requests.
     *
     * @param request  Actual request to be redirected
     * @param response The response received from the server
     * @param context  The context of the call
     *
     * @return Httpuriequest for the redirection
     * @throws ProtocolException if the request or redirection URL cannot be parsed
     */
    @Override
    public HttpUriRequest getRedirect(final HttpRequest request, final HttpResponse response, final HttpContext context) throws ProtocolException {
        final HttpUriRequest redirectRequest = super.getRedirect(request, response, context);
        Header authorization = request.getFirstHeader("Authorization");
        if (authorization != null) {
            try {
                URIBuilder requestURL = new URIBuilder(request.getRequestLine().getUri());
                URIBuilder redirectionURL = new URIBuilder(redirectRequest.getRequestLine().getUri());
                if (!requestURL.getHost().equals(redirectionURL.getHost()) || !requestURL.getScheme().equalsIgnoreCase(redirectionURL.getScheme())
                        || requestURL.getPort() != redirectionURL.getPort()) {
                    request.removeHeader(authorization);
                    redirectRequest.setHeaders(request.getAllHeaders());
                    LOGGER.log(Level.SEVERE, "Removed duplicate Authorization header while redirecting");
                }
            } catch (URISyntaxException uriEx) {
                LOGGER.log(Level.SEVERE, "Error While parsing request or redirection URL", uriEx);
                throw new ProtocolException("Error While parsing request or redirection URL");
            }
        }
        return redirectRequest;
    }

    @Override
    public boolean isRedirected(final HttpRequest request, final HttpResponse response, final HttpContext context) throws ProtocolException {
        final int statusCode = response.getStatusLine().getStatusCode();
        final String method = request.getRequestLine().getMethod();
        if (REDIRECT_RESTRICTED_METHODS.contains(method) && REDIRECT_STATUS_CODES.contains(statusCode)) {
            LOGGER.log(Level.SEVERE, "Request Method with Redirection status code {0}::{1} ", new String[]{method, String.valueOf(statusCode)});
        }
        boolean isDefaultRedirected = super.isRedirected(request, response, context);
        if (isDefaultRedirected) {
            Header locationHeader = response.getFirstHeader("location");
            if (null != locationHeader) {
                String location = locationHeader.getValue();
                try {
                    // Parsed to validate the redirection target and its host
                    String host = new URI(location).getHost();
                    if (host != null && isLocalAddress(host)) {
                        LOGGER.log(Level.SEVERE, "{0} is a privateIP", new String[]{location});
                        throw new ProtocolException("Local IP range are not allowed to access");
                    }
                } catch (RuntimeException runEx) {
                    LOGGER.log(Level.SEVERE, "{0} is a privateIP", new String[]{location});
                    throw new ProtocolException("Local IP range are not allowed to access");
                } catch (URISyntaxException uriSyntaxException) {
                    LOGGER.log(Level.SEVERE, "Invalid Redirection URL");
                }
            }
        }
        return isDefaultRedirected;
    }

    /**
     * Resolves each host once, so the client connects to the same addresses that isLocalAddress checked.
     */
    @Override
    public InetAddress[] resolve(String host) throws UnknownHostException {
        InetAddress[] addresses = resolvedHosts.get(host);
        if (addresses == null) {
            addresses = InetAddress.getAllByName(host);
            resolvedHosts.put(host, addresses);
        }
        return addresses;
    }

    private boolean isLocalAddress(String host) {
        try {
            for (InetAddress address : resolve(host)) {
                if (address.isAnyLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress()
                        || address.isSiteLocalAddress()
                        || (address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc)) {
                    return true;
                }
            }
        } catch (UnknownHostException e) {
            return false;
        }
        return false;
    }
}
