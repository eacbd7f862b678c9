/*
 * Carries an HTTP request's URL, method, headers, query params and body, and exposes them through
 * the DelugeRequest getters.
 */
package com.zoho.dre.sdk.authorization.request;

import com.zoho.dre.sdk.request.DelugeEntity;
import com.zoho.dre.sdk.request.DelugeRequest;
import com.zoho.dre.sdk.request.DelugeResponse;

import java.util.Map;

public class DelugeAuthorizedRequest extends DelugeRequest {
    private String url;
    private String method;
    private DelugeEntity body;
    private Map<String, String> headers;
    private Map<String, String> params;

    /**
     * References are stored as given, without copying, so later changes the caller makes to the
     * maps show through the getters; any argument may be null.
     */
    public DelugeAuthorizedRequest(String url, String method, Map<String, String> headers,  Map<String, String> params,DelugeEntity body){
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
        this.params = params;
    }

    public String getUrl(){
        return this.url;
    }

    public DelugeResponse execute() throws Exception{
        return null;
    }

    public DelugeEntity getBody()
    {
        return this.body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        return this.params;
    }

    /**
     * Returns the method string exactly as passed, for example "GET", with no change of case.
     */
    public String getMethodType(){
        return this.method;
    }
}
