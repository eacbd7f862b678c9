/*
 * Defines the contract each body builder follows: feed parts in, then call buildEntity. It also
 * provides a factory that picks the builder for a request's body type.
 */
package com.zoho.dre.sdk.http.request.builder;

import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.http.request.DelugeHttpEntity;

public interface DelugeHttpEntityBuilder {
    public void addMultipleParts(Object body) throws DelugeHttpException;
    
    public void addInvokeAPIMultipleParts(Object body) throws DelugeHttpException;
    
    public void addPart(String partName, Object body) throws DelugeHttpException;
    
    public DelugeHttpEntity buildEntity();
    
/**
 * Matching is exact and case-sensitive, on either a short alias such as "formdata" or a MIME type.
 * "none" and any unlisted value return null, which addBody treats as no body; a null bodyType
 * makes the string switch throw NullPointerException.
 */
public static DelugeHttpEntityBuilder create(String bodyType) {
        DelugeHttpEntityBuilder delugeEntityBuilder = null;
        switch(bodyType) {
            case "multipartdata":
            case "multipart/form-data" : delugeEntityBuilder = DelugeMultipartEntityBuilder.create();
                                         break;
            case "formdata":
            case "application/x-www-form-urlencoded" : delugeEntityBuilder = DelugeFormUrlencodeEntityBuilder.create();
                                         break;
            case "binary":
            case "application/octet-stream" : delugeEntityBuilder = DelugeBinaryEntityBuilder.create();
                                              break;
            case "raw":
            case "text/plain":
            case "application/javascript":
            case "application/json":
            case "text/html":
            case "application/xml":
            case "application/soap+xml":
            case "application/svg+xml":
            case "application/atom+xml":
            case "text/xml":
            case "text/css":
            // The raw builder receives the type string exactly as given, whether it is an alias or
            // a MIME type.
            case "application/xhtml+xml" :  delugeEntityBuilder = DelugeRawEntityBuilder.create(bodyType);
                                            break;
            case "none" : break;
        }
        return delugeEntityBuilder;
    }
}
