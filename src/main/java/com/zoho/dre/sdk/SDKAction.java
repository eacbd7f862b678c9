/*
 * Clears cached authorization data for a connection described as JSON. The JSON comes from the
 * connectionInfo request parameter, or else from the request body, and is passed to
 * DREAuthorizationUtil.dropAuthorizationCache.
 */
package com.zoho.dre.sdk;

import com.zoho.dre.sdk.authorization.util.DREAuthorizationUtil;

import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class SDKAction {

    private static final Logger LOGGER = Logger.getLogger(SDKAction.class.getName());
    
    public static void dropCache(HttpServletRequest req, HttpServletResponse resp){
        String paramConnInfo = req.getParameter("connectionInfo");
        // A malformed parameter throws here, outside the try below, so the JSONException reaches
        // the caller instead of being logged in this method.
        JSONObject connectionInfo = paramConnInfo != null ? new JSONObject(req.getParameter("connectionInfo").toString()) : null;
        try {
            // Fall back to the request body when no connectionInfo parameter is given
            if (connectionInfo == null && req.getInputStream() != null) {
                String connInfo = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                connectionInfo = new JSONObject(connInfo);
            }
        }
        catch (Exception e1) {
        	LOGGER.log(Level.SEVERE, ":: Error while reading the connection info from request :: ", e1);
        	// After a read or parse failure connectionInfo stays null, so no cache is dropped and
        	// only the 400 status is set.
        	resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        if(connectionInfo != null) {
        	DREAuthorizationUtil.dropAuthorizationCache(connectionInfo);
        }
    }
}
