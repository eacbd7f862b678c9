/*
 * Callback the caller implements to return a connection's authentication details as JSON text.
 */
package com.zoho.dre.sdk.authorization.config;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;

public interface DREAgentDependency {
    String reAuthFetch(DREAuthorizationDetails dreAuthorizationDetails) throws Exception;
}
