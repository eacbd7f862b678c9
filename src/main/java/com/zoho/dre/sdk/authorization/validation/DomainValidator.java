/*
 * Checks, before a connection is authorized, that the request URL belongs to an allowed domain.
 * doValidate reads the URL from the request builder, and a null or empty URL throws
 * URL_CANNOT_EMPTY. Otherwise each configured entry is spliced into a URL pattern that the whole
 * URL must match. If none matches, the joined domains are logged and thrown with the connection
 * name.
 */
package com.zoho.dre.sdk.authorization.validation;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.authorization.exception.DelugeAuthorizationException;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Rejects a request unless its URL's host matches one of the configured domains. An empty list
 * allows any non-empty URL.
 */
public class DomainValidator extends Validator {
    private static final Logger LOGGER = Logger.getLogger(DomainValidator.class.getName());
    private static final String DOMAIN_REGEX = "^(http(s)?://)(www\\.)?((?!-)[a-zA-Z0-9_\\-]*(?<!-)(\\.))*(%s)(:[0-9]+)?([/?#].*)?";

    private final List<String> validDomains;

    public DomainValidator(List<String> validDomains) {
        this.validDomains = validDomains;
    }

    @Override
    protected void doValidate(DelugeRequestBuilder delugeHttpRequestBuilder, DREAuthorizationDetails delugeAuthorizationDetails) throws Exception {
        String url = delugeHttpRequestBuilder.getUrlString();
        if(url != null && !url.isEmpty()) {
            // Each domain pattern is checked in turn, and the first match is enough.
            boolean isValidDomain = validDomains.isEmpty() || validDomains.stream().anyMatch((regex) -> {
                String completeRegex = String.format(DOMAIN_REGEX, regex);
                // Each entry is compiled again on every call.
                Pattern pattern = Pattern.compile(completeRegex);
                // matches() requires the pattern to cover the entire URL, not just a prefix.
                return pattern.matcher(url).matches();
            });
            if(!isValidDomain) {
                String formatedDomains = getFromatedDomains(validDomains);
                LOGGER.log(Level.SEVERE, "[DomainValidator] :: URL is not Valid - {0}, Valid domains {1} ::", new Object[]{url, formatedDomains});
                throw new DelugeAuthorizationException(DelugeAuthorizationException.DelugeAuthorizationExceptionMessages.INVALID_DOMAIN_FOR_CONNECTION, new String[]{delugeAuthorizationDetails.getConnectionName(), formatedDomains});
            }
        } else {
            LOGGER.log(Level.SEVERE, "[DomainValidator] :: URL is empty ::", new String[]{});
            throw new DelugeAuthorizationException(DelugeAuthorizationException.DelugeAuthorizationExceptionMessages.URL_CANNOT_EMPTY, new String[]{delugeAuthorizationDetails.getConnectionName()});
        }
    }

    /**
     * Joins the domains for the log and error message, putting " | " after each one.
     */
    private String getFromatedDomains(List<String> validDomainsURL) {
        StringBuilder formattedDomains = new StringBuilder();
        validDomainsURL.forEach((domain) -> {
            formattedDomains.append(domain).append(" | ");
        });
        // For ["a.com", "b.com"] this yields "a.com | b.com | ", with the trailing separator
        // included.
        return formattedDomains.toString();
    }
}
