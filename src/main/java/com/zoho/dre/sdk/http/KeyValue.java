package com.zoho.dre.sdk.http;

/**
 * One form field of a form-urlencoded body.
 */
public class KeyValue {

	private final String key;
	private final Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
