/*
 * Runtime exception carrying a numeric code and a message, taken either from an enum constant or
 * given directly. One constructor fills the constant's placeholders from string arguments. The
 * cause is kept in its own field and returned by the overridden getCause, so it is set only by the
 * constructor that takes one.
 */
package com.zoho.dre.sdk.exception;

import java.text.MessageFormat;

public class DelugeCommonException extends DelugeException {
	private String exceptionMessage;
	private Integer code;
	private Throwable cause;

	public enum DelugeCommonExceptionMessages implements DelugeExceptionMessages {
		CONTENT_LENGHT_EXCEEDED(11002, "Response content length must not exceed {0}MB.")
		;
		int code;
		private String errorMessage;

		DelugeCommonExceptionMessages(int code, String errorMessage) {
			this.code = code;
			this.errorMessage = errorMessage;
		}
		@Override
		public String getErrorMessage() {
			return errorMessage;
		}
		public int getCode() {
			return code;
		}
	}

	public DelugeCommonException(DelugeCommonExceptionMessages message) {
		this.exceptionMessage = message.getErrorMessage();
		this.code = message.getCode();
	}

	public DelugeCommonException(DelugeCommonExceptionMessages message, Throwable cause) {
		this(message);
		this.cause = cause;
	}

	
	public DelugeCommonException(int code, String message) {
		this.exceptionMessage = message;
		this.code = code;
	}

	public DelugeCommonException(DelugeCommonExceptionMessages message, String[] exceptionArgs) {
		// Messages use {0}-style placeholders
		this.exceptionMessage = MessageFormat.format(message.getErrorMessage(), (Object[]) exceptionArgs);
		this.code = message.getCode();
	}

	@Override
	public String getMessage() {
		return exceptionMessage;
	}

	@Override
	public Integer getCode() {
		return code;
	}

	@Override
	public Throwable getCause() {
		return this.cause;
	}
}
