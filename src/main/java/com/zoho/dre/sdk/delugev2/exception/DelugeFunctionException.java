package com.zoho.dre.sdk.delugev2.exception;

import com.zoho.dre.sdk.exception.DelugeException;
import com.zoho.dre.sdk.exception.DelugeExceptionMessages;

/**
 * Message and code come from a single DelugeFunctionExceptionMessages constant. getMessage and
 * getCode return these values rather than anything kept by the superclass.
 */
public class DelugeFunctionException extends DelugeException {

    private final String exceptionMessage;
    private final Integer code;
    /**
     * Not final because the two-argument constructor sets it after delegating to this(message).
     * With the one-argument constructor it stays null.
     */
    private Throwable cause;

    /**
     * To set the exception message from the instance of this object
     */
    public enum DelugeFunctionExceptionMessages implements DelugeExceptionMessages {


        FUNCTION_CREATION_FAILED(7000, "Error while creating function in DRE"),

        FETCH_FUNCTION_FAILED(7001, "Error while fetching function from DRE"),

        FUNCTION_UPDATION_FAILED(7002, "Error while updating function in DRE");


        private final int code;
        private final String errorMessage;


        DelugeFunctionExceptionMessages(int code, String errorMessage) {
            this.code = code;
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public int getCode() {
            return code;
        }
    }

    public DelugeFunctionException(DelugeFunctionExceptionMessages message) {
        this.exceptionMessage = message.getErrorMessage();
        this.code = message.getCode();
    }

    /**
     * The object of this class can be made to throw and pass an exception to a calling method.
     *
     * @param message the DelugeFunctionExceptionMessages constant containing the appropriate exception message
     * @param cause   original exception
     */
    public DelugeFunctionException(DelugeFunctionExceptionMessages message, Throwable cause) {

        this(message);
        this.cause = cause;
    }

    /**
     * gets the exception message set in this exception instance
     *
     * @return String representation of the exception message
     */
    @Override
    public String getMessage() {
        return this.exceptionMessage;
    }

    public Integer getCode() {
        return this.code;
    }

    /**
     * Returns the cause given to the constructor, or null when none was given.
     */
    @Override
    public Throwable getCause() {
        return this.cause;
    }

}
