/*
 * Implements ConnectionInterface by delegating to DREFunctionAuthorizationEngine, keeping one
 * authorization-details object and one engine built from the config. Each method writes the given
 * connection name into that shared details object before delegating. As a result, the name from
 * the most recent call stays on it, and all callers of one instance share that state.
 */
package com.zoho.dre.sdk.delugev2.connection;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.authorization.DREFunctionAuthorizationEngine;
import com.zoho.dre.sdk.authorization.config.DREAuthorizationConfig;
import com.zoho.dre.sdk.http.request.builder.DelugeHttpRequestBuilder;
import com.zoho.dre.sdk.request.DelugeRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ConnectionInterfaceImpl implements ConnectionInterface {

    private static final Logger LOGGER = Logger.getLogger(ConnectionInterfaceImpl.class.getName());

    /**
     * Every method changes this object through setConnectionName, and because the field is public,
     * outside code sees and can change the same object.
     */
    public DREAuthorizationDetails dreAuthorizationDetails;

    public DREFunctionAuthorizationEngine dreAuthorizationEngine;


  public ConnectionInterfaceImpl(DREAuthorizationDetails dreAuthorizationDetails,DREAuthorizationConfig dreAuthorizationConfig){
        this.dreAuthorizationDetails = dreAuthorizationDetails;
        this.dreAuthorizationEngine = new DREFunctionAuthorizationEngine(dreAuthorizationConfig);
    }


    @Override
    public Long validateConnectionLinkName(String connectionName) throws Exception {
        dreAuthorizationDetails.setConnectionName(connectionName);
        JSONObject connectionValidationJSON =  dreAuthorizationEngine.validateConnection(dreAuthorizationDetails);
        // The validation JSON must hold a "connectionDetails" object whose "connectionId" is a
        // Long. A missing key throws JSONException, and any other numeric type makes the cast
        // throw.
        return (Long) ((JSONObject) connectionValidationJSON.get("connectionDetails")).get("connectionId");
    }

    @Override
    public DelugeRequest getAuthorizedRequest(DelugeHttpRequestBuilder delugeHttpRequestBuilder, String connectionName) throws Exception {
        dreAuthorizationDetails.setConnectionName(connectionName);
        return dreAuthorizationEngine.getAuthorizedRequest(delugeHttpRequestBuilder,dreAuthorizationDetails);
    }

    @Override
    public JSONObject getAuthDetails(String connectionName, String connectorType) throws Exception {
       try {
        dreAuthorizationDetails.setConnectionName(connectionName);
        // The string returned by the engine must parse as a JSON object, or the JSONObject
        // constructor throws.
        return new JSONObject(dreAuthorizationEngine.getAuthenticationDetails(dreAuthorizationDetails));
       } catch (Exception ex) {
        // Any failure, including a parse error, is logged at SEVERE and rethrown unchanged.
        LOGGER.log(Level.SEVERE, "----getAuthDetails Exception----------->" , ex);
        throw ex;
       }
        
    }
    
}
