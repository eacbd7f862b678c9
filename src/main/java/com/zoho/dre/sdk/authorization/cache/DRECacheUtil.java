/*
 * Computes how many seconds authorization details may stay cached, from
 * connectionDetails.tokenExpiry in the JSON; with no usable expiry it falls back to 3600 seconds.
 */
package com.zoho.dre.sdk.authorization.cache;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DRECacheUtil {

    private static final Logger LOGGER = Logger.getLogger(DRECacheUtil.class.getName());

    public static int caluateTTL(JSONObject dreAuthorizationDetails) {
        int ttl = 3600;
        if (dreAuthorizationDetails.has("connectionDetails")) {
            if (dreAuthorizationDetails.getJSONObject("connectionDetails").has("tokenExpiry")) {
                JSONObject connectionAuthDetails = dreAuthorizationDetails.getJSONObject("connectionDetails")
                        .getJSONObject("tokenExpiry");

                if (connectionAuthDetails.has("expires_in_sec")) {
                    // expires_in_sec takes precedence: its value is copied over expires_in as a
                    // string, which changes the caller's object.
                    connectionAuthDetails.put("expires_in", connectionAuthDetails.get("expires_in_sec").toString());
                }
                // getLong also reads numeric strings, so the copied value passes; a null, zero or
                // negative expires_in keeps the 3600 default.
                if (connectionAuthDetails.has("expires_in") && !connectionAuthDetails.isNull("expires_in")
                        && connectionAuthDetails.getLong("expires_in") > 0) {
                    long expiresIn = Long.parseLong(connectionAuthDetails.get("expires_in").toString()) * 1000; // convert
                                                                                                                // expires
                                                                                                                // in to
                                                                                                                // millis
                    long issuedAt = Long.parseLong(connectionAuthDetails.get("issued_at").toString());
                    // issued_at is treated as epoch milliseconds. For issued_at ten minutes ago
                    // and expires_in 3600, this gives (3600000 - 600000) / 1000 = 3000, and the
                    // margin below leaves 2940. issued_at must be present here, or get throws.
                    ttl = (int) ((issuedAt + expiresIn - System.currentTimeMillis()) / 1000); // convert ttl to seconds
                                                                                              // and assign to ttl
                    ttl -= 60; // subtract 60 seconds from ttl
                    ttl = ttl < 0 ? 0 : ttl; // if ttl is less than 0 then set it to 0

                }

            }
        }
        LOGGER.log(Level.SEVERE, ":: Calculating the TTL for the authorization details , TTL {0} ::", new Object[]{String.valueOf(ttl)});
        return ttl;

    }
}
