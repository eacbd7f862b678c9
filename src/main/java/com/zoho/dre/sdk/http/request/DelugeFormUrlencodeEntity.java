/*
 * Builds a UTF-8 application/x-www-form-urlencoded request body from either a list of key/value
 * pairs or a string that is already encoded. getEntity picks the path from the body's runtime
 * type, then sets the shared contentType field, and getInvokeAPIEntity reuses it unchanged.
 */
package com.zoho.dre.sdk.http.request;

import com.zoho.dre.sdk.http.KeyValue;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MIME;
import org.apache.http.message.BasicNameValuePair;

public class DelugeFormUrlencodeEntity extends DelugeHttpEntity{
	
	private static final Logger LOGGER = Logger.getLogger(DelugeFormUrlencodeEntity.class.getName());
	public static final String DEFAULT_CONTENTTYPE = "application/x-www-form-urlencoded";
	
	/**
	 * Used only on the plain-string path, where it labels the StringEntity with the form type and
	 * charset UTF-8.
	 */
	public static final ContentType CONTENT_TYPE = ContentType.create(DEFAULT_CONTENTTYPE,MIME.UTF8_CHARSET);
	
	public DelugeFormUrlencodeEntity(){
		
	}
	
	public DelugeFormUrlencodeEntity(Object body){
		super(body);
	}
	
	@Override
	public DelugeFormUrlencodeEntity getInstance(Object body) {
		return new DelugeFormUrlencodeEntity(body);
	}

	@Override
	public HttpEntity getEntity() {
		LOGGER.log(Level.SEVERE," buildUrlEncodedEntity--");
		
		HttpEntity entity = null;
		
		try{
			// Any List is treated as List<KeyValue>; an element of another type fails with
			// ClassCastException inside the loop, and an empty list yields an empty body.
			if(body instanceof List){
				
				@SuppressWarnings("unchecked")
				List<KeyValue> keyValueList = (List<KeyValue>) body;
				
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				
				for(KeyValue keyValueObj:keyValueList){
					String key = keyValueObj.getKey();
					// Values must already be Strings; any other value type throws
					// ClassCastException, which the catch below does not handle.
					String value = (String) keyValueObj.getValue();
					
					postParameters.add(new BasicNameValuePair(key,value));			
				}
				
				// Pairs are encoded in list order, joined by '&' and percent-encoded as UTF-8, for
				// example [(a,"x y"),(b,"1")] gives a=x+y&b=1. Duplicate keys are sent as separate
				// pairs.
				entity = new UrlEncodedFormEntity(postParameters, MIME.UTF8_CHARSET.name());
				
			}else{
				
				// A non-list body is cast to String and sent exactly as given, with no further
				// encoding.
				entity = new StringEntity((String) body, CONTENT_TYPE);
				
			}
		}catch(UnsupportedEncodingException e){
			// getEntity declares no checked exception yet throws DelugeHttpException here, so that
			// type must be unchecked; the checked encoding error is converted into it.
			LOGGER.log(Level.SEVERE,"----Error while encoding string-----",e);
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
		}
		
		// Set only after a successful build, so a failure leaves the previous header value.
		this.contentType= DEFAULT_CONTENTTYPE;
		
		return entity;
	}

	@Override
	public String getDefaultContentType() {
		return DEFAULT_CONTENTTYPE;
	}
	
	@Override
	public HttpEntity getInvokeAPIEntity() {
		return getEntity();
	}

	@Override
	public Object getBody() {
		return this.body;
	}

}
