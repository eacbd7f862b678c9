/*
 * Collects an x-www-form-urlencoded body, either as KeyValue pairs taken from a map or as one
 * preformatted string, and passes whichever is set to DelugeFormUrlencodeEntity. Map and string
 * inputs exclude each other: each one clears the other field, so the last kind supplied decides
 * the body.
 */
package com.zoho.dre.sdk.http.request.builder;

import com.zoho.dre.sdk.http.KeyValue;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.http.request.DelugeFormUrlencodeEntity;
import com.zoho.dre.sdk.http.request.DelugeHttpEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DelugeFormUrlencodeEntityBuilder implements DelugeHttpEntityBuilder {

	private static final Logger LOGGER = Logger.getLogger(DelugeMultipartEntityBuilder.class.getName());

    public List<Object> body = null;
    
    public String rawBody = null;
    
    public static DelugeFormUrlencodeEntityBuilder create() {
		return new DelugeFormUrlencodeEntityBuilder();
	}

	@Override
	public void addMultipleParts(Object body) throws DelugeHttpException {

		fillUrlFormencodedBody(body);

	}

	@Override
	public void addPart(String partName, Object body) throws DelugeHttpException {
		if (this.body == null) {
			this.body = new ArrayList<>();
		}
		try {
			// A value that is not a String fails this cast and is reported as
			// IMPROPER_BODY_CONTENT; a null value passes and becomes a pair with a null value.
			String value = (String) body;
			KeyValue keyValue = new KeyValue(partName, value);
			this.body.add(keyValue);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.getMessage());
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
		}

	}

	public void fillUrlFormencodedBody(Object formBody) throws DelugeHttpException {
		try {
			if (formBody instanceof Map) {
                rawBody = null;
				Set<Map.Entry<Object, Object>> mapentries = ((Map) formBody).entrySet();

				// Pairs are appended to any list already built, so two map calls merge into one
				// list. A key that is not a String throws ClassCastException, which is reported as
				// IMPROPER_BODY_CONTENT below.
				for (Map.Entry<Object, Object> entry : mapentries) {
					String key = (String) entry.getKey();
						addPart(key, entry.getValue());
				}

				return;

			} else if (formBody instanceof String) {
                body = null;
                rawBody = (String) formBody;
				return;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
		}

		// Null and every type other than Map or String end here.
		throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES, new String[]{"MAP"});
	}

	@Override
	public DelugeHttpEntity buildEntity() {
		// The pair list takes priority over the raw string; with neither set, the entity receives
		// null.
		return new DelugeFormUrlencodeEntity(body != null ? body : rawBody);
	}

	@Override
	public void addInvokeAPIMultipleParts(Object body) throws DelugeHttpException {
		fillUrlFormencodedBody(body);

	}

}
