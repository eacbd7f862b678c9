/*
 * Declares the connection operations that function code needs: resolving a connection name to its
 * id, authorizing an outgoing HTTP request for a named connection, and fetching that connection's
 * authentication details as JSON.
 */
package com.zoho.dre.sdk.delugev2.connection;

import com.zoho.dre.sdk.http.request.builder.DelugeHttpRequestBuilder;
import com.zoho.dre.sdk.request.DelugeRequest;

import org.json.JSONObject;

public interface ConnectionInterface {
        
        public Long validateConnectionLinkName(String connectionName) throws Exception;

        public DelugeRequest getAuthorizedRequest(DelugeHttpRequestBuilder delugeHttpRequestBuilder,String connectionName) throws Exception;

        public JSONObject getAuthDetails(String connectionName,String connectorType) throws Exception;
        
}
