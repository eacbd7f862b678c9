/*
 * Holds a request body paired with its content type; the no-argument constructor leaves both null.
 */
package com.zoho.dre.sdk.request;

public class DelugeEntity {
    String contentType;
    Object body;
    public DelugeEntity(String contentType,Object body) {
        this.contentType=contentType;
        this.body=body;
    }

    public DelugeEntity()
    {

    }
    public Object getBody()
    {
        return body;
    }

    public String getContentType()
    {
        return contentType;
    }

}
