/*
 * Handles every request to this servlet by storing its URI as the "Uri" attribute and logging it,
 * then calls SDKAction.dropCache only for the dropCache path.
 */
package com.zoho.dre.sdk.redirect;

import com.zoho.dre.sdk.SDKAction;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;

public class RedirectServlet extends HttpServlet {
    public static final Logger LOGGER = Logger.getLogger(RedirectServlet.class.getName());
    
    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) {
        String uri = request.getRequestURI();
        request.setAttribute("Uri", uri);
        
        LOGGER.severe(":: Inside Redirect Servlet ::"+uri);
        
        try {
            // Pattern.matches must match the whole URI, so a trailing slash or extra prefix skips
            // the call.
            if(Pattern.matches("/dre/sdk/connections/dropCache", uri)) {
                SDKAction.dropCache(request,response);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error in redirecting",e);
            // JSON parse errors, such as a malformed connectionInfo parameter, give 400; any other
            // failure gives 500.
            response.setStatus(e instanceof JSONException ? HttpServletResponse.SC_BAD_REQUEST : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
}
