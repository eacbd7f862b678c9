/*
 * Contract for message constants that supply the text of an error message.
 */
package com.zoho.dre.sdk.exception;

public interface DelugeExceptionMessages {
    public String getErrorMessage();
}
