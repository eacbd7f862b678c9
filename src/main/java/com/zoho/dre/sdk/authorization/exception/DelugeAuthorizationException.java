/*
 * Authorization error carrying a numeric code and a message. It can be built from a fixed enum
 * entry, from an entry whose message is a format template filled with arguments, or from a raw
 * code and text. getMessage, getCode and getCause return the values stored in this class's own
 * fields.
 */
package com.zoho.dre.sdk.authorization.exception;

import com.zoho.dre.sdk.exception.DelugeException;
import com.zoho.dre.sdk.exception.DelugeExceptionMessages;

public class DelugeAuthorizationException extends DelugeException {
    private String exceptionMessage;
    private Integer code;
    private Throwable cause;

    /**
     * Each entry pairs a code in the 12000 range with a message; INVALID_DOMAIN_FOR_CONNECTION has
     * two %s slots, filled by the String[] constructor.
     */
    public enum DelugeAuthorizationExceptionMessages implements DelugeExceptionMessages
      {
        DELUGE_BUILDER_MODE_NOT_SUPPORTED(12000, "Deluge Builder Mode not Supported"),
        URL_CANNOT_EMPTY(12001, "URL cannot be empty"),
        INVALID_DOMAIN_FOR_CONNECTION(12003, "Invalid domain for connection %s - allowed Domains :: %s");

        int code;
        private String errorMessage;

        DelugeAuthorizationExceptionMessages(int code, String errorMessage) {
            this.code = code;
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {return this.errorMessage;}

        public int getCode() { return this.code; }
      }

    public DelugeAuthorizationException(DelugeAuthorizationExceptionMessages message) {
        this.exceptionMessage = message.getErrorMessage();
        this.code = message.getCode();
    }

    /**
     * The cause is kept in this class's own field and reported through the overridden getCause;
     * the other constructors leave it null.
     */
    public DelugeAuthorizationException(DelugeAuthorizationExceptionMessages message, Throwable cause){
        this(message);
        this.cause = cause;
    }
    public DelugeAuthorizationException(int code, String message) {
        this.exceptionMessage = message;
        this.code = code;
    }
    /**
     * The array is passed to String.format as its varargs, so INVALID_DOMAIN_FOR_CONNECTION with
     * {"conn", "example.com"} gives "Invalid domain for connection conn - allowed Domains ::
     * example.com"; fewer than two arguments throws MissingFormatArgumentException.
     */
    public DelugeAuthorizationException(DelugeAuthorizationException.DelugeAuthorizationExceptionMessages message, String[] exceptionArgs) {
        this.exceptionMessage = String.format(message.getErrorMessage() , exceptionArgs);
        this.code = message.getCode();
    }

    public String getMessage() {
        return this.exceptionMessage;
    }

    public Integer getCode() {
        return this.code;
    }

    public Throwable getCause(){
        return this.cause;
    }
}
