package com.zoho.dre.sdk.authorization.request;

import com.zoho.dre.sdk.request.AbstractProxy;
import com.zoho.dre.sdk.request.DelugeEntity;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;
import com.zoho.dre.sdk.request.DelugeRequestConfigurations;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder of the AUTHORIZE mode: it sends nothing, and build describes the authorized request as
 * a DelugeAuthorizedRequest for the caller to send.
 */
public class DelugeAuthorizedRequestBuilder extends DelugeRequestBuilder {
    private String url;
    private String method;
    private DelugeEntity body;
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    @Override
    public void addParameters(Map<String, String> params) {
        this.params.putAll(params);
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    @Override
    public void addHeader(String key, String val) {
        this.headers.put(key, val);
    }

    @Override
    public void addParameter(String key, String val) {
        this.params.put(key, val);
    }

    @Override
    public void addBody(DelugeEntity entity) {
        this.body = entity;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setType(String type) {
        this.method = type;
    }

    @Override
    public DelugeAuthorizedRequest build() {
        return new DelugeAuthorizedRequest(url, method, headers, params, body);
    }

    /**
     * The settings below only matter when a request is sent, so there is nothing to keep here.
     */
    @Override
    public void setHttpConfiguration(DelugeRequestConfigurations configurations) {
    }

    @Override
    public void setProxy(AbstractProxy proxy) {
    }

    @Override
    public void setResponseType(String val) {
    }

    @Override
    public void setResponseDecoding(String val) {
    }

    @Override
    public String getUrlString() {
        return this.url;
    }
}
