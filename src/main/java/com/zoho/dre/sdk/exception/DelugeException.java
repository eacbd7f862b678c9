/*
 * Unchecked base exception whose subclasses must supply the message, a numeric code and the cause.
 */
package com.zoho.dre.sdk.exception;

public abstract class DelugeException extends RuntimeException{

	@Override
    public abstract String getMessage();

	public abstract Integer getCode();
	
	@Override
	public abstract Throwable getCause();
}
