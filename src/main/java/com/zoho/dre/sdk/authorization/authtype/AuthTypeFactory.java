/*
 * Chooses the credential subclass named by the response's authType field and builds it from the
 * same response JSON, returning null for names it does not recognise.
 */
package com.zoho.dre.sdk.authorization.authtype;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;

import org.json.JSONObject;

public class AuthTypeFactory {

    public static AuthType getAuthType(JSONObject authResponseJSON, DREAuthorizationDetails dreAuthorizationDetails) {
        // getString throws if authType is missing; a present but unknown value is reported as null
        // instead.
        String authTypeString = authResponseJSON.getString("authType");
        AuthType.AuthTypeEnum authType = AuthType.AuthTypeEnum.getAuthType(authTypeString);
        if (authType == null) {
            return null;
        }
        switch (authType) {
            case OAUTH2:
                return new Oauth2(dreAuthorizationDetails, authResponseJSON);
            case APIKEY:
                return new APIKey(dreAuthorizationDetails, authResponseJSON);
            case BASIC:
                return new Basic(dreAuthorizationDetails, authResponseJSON);
            default:
                return null;

        }
    }
}
