/*
 * Exception for HTTP request failures that keeps its own message, code and cause and returns them
 * from overridden getters instead of the Throwable state. The nested enum pairs fixed codes from
 * 11001 to 11015 with message texts. Constructors either copy an enum entry, optionally adding a
 * cause or formatting arguments, or take a raw message and code.
 */
package com.zoho.dre.sdk.http.exception;

import com.zoho.dre.sdk.exception.DelugeException;
import com.zoho.dre.sdk.exception.DelugeExceptionMessages;

/**
 *This class is used to throw the exception for the Deluge Http requests occured at the execution phase
 */
public class DelugeHttpException extends DelugeException {

    /**
     * getMessage returns this field, so the superclass message is never consulted.
     */
    private String exceptionMessage;

    /**
     * Boxed so that the message-only constructor can leave it null, which getCode then returns.
     */
    private Integer code;

    /**
     * Stays null unless the enum-and-cause constructor is used; getCause returns this field.
     */
    private Throwable cause;

    /**
     * Each constant's code is distinct, rising by one from 11001 to 11015.
     */
    public enum DelugeHttpExceptionMessages implements DelugeExceptionMessages {
        UNSUPPORTED_PROTOCOL(11001, "Only http and https protocols are allowed"),
        CONTENT_LENGHT_EXCEEDED(11002, "Response content length must not exceed {0}MB."),
        UNEXPECTED_FILE_RESPONSE(11003, "Unexpected File Response."),
        /**
         * The %s markers in this entry and the next are filled by the constructor that takes
         * exceptionArgs.
         */
        ENTITY_BODY_MISMATCHES(11004, "Expected body of type %s."),
        ENTITY_BODY_PART_MISMATCHES(11005, "Expected body of type %s for part %s."),
        IMPROPER_BODY_CONTENT(11006, "Improper body content."),
        SSL_EXCEPTION(11007, "SSL Exception."),
        SOCKET_TIMEOUT(11008, "Socket timeout exception."),
        CLIENT_PROTOCOL_EXCEPTION(11009, "Client Protocol exception."),
        CONNECTION_TIMEOUT(11010, "Connection timeout Exception."),
        UNKNOWN_EXCEPTION(11011, "Internal Exception."),
        INVALID_URL(11012,"Invalid URL"),
        INVALID_RESPONSE_TYPE(11013, "Response type can be of 'STRING', 'COLLECTION', 'FILE' , 'STREAM' and 'NONE'"),
        BLOCKED_LOCAL_IPS(11014, "Local IP range are not allowed to access. "),
        INVALID_PARAMETER(11015, "Invalid parameter type");

        int code;
        private String errorMessage;

        DelugeHttpExceptionMessages(int code, String errorMessage) {
            this.code = code;
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public Integer getCode() {
            return code;
        }
    }

    /**
     * Copies the entry's text and code; the cause stays null.
     */
    public DelugeHttpException(DelugeHttpExceptionMessages message) {
        this.exceptionMessage = message.getErrorMessage();
        this.code = message.getCode();
    }

    public DelugeHttpException(DelugeHttpExceptionMessages message, Throwable cause) {
        this(message);
        this.cause = cause;
    }

    public DelugeHttpException(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public DelugeHttpException(int code, String message) {
        this.exceptionMessage = message;
        this.code = code;
    }

    /**
     * The entry text is formatted with the arguments, e.g. ENTITY_BODY_MISMATCHES with {"JSON"}
     * gives "Expected body of type JSON.". Extra arguments are ignored, and too few throw
     * MissingFormatArgumentException.
     */
    public DelugeHttpException(DelugeHttpExceptionMessages message, String[] exceptionArgs) {
        this.exceptionMessage = String.format(message.getErrorMessage(), exceptionArgs);
        this.code = message.getCode();
    }

    @Override
    public String getMessage() {
        return this.exceptionMessage;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * The override makes callers see this class's cause field rather than the one kept by
     * Throwable.
     */
    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
