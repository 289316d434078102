package com.cc.rest.error;

import com.cc.rest.http.HttpStatus;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Error of a request, built by the requester or read from the JSON body of a server's error
 */
public class RestError {

	private HttpStatus status;
	private String code;
	private String message;
	private String developerMessage;
	private String moreInfo;
	@JsonIgnore
	private Throwable throwable;

	private RestError() {
	}

	/**
	 * Rest error
	 * 
	 * @param status HTTP status
	 * @param code error code
	 * @param message message
	 * @param developerMessage message for developers
	 * @param moreInfo more information
	 * @param throwable cause, may be null
	 */
	public RestError(HttpStatus status, String code, String message, String developerMessage, String moreInfo, Throwable throwable) {
		this.status = status;
		this.code = code;
		this.message = message;
		this.developerMessage = developerMessage;
		this.moreInfo = moreInfo;
		this.throwable = throwable;
	}

	/**
	 * HTTP status
	 */
	public HttpStatus getStatus() {
		return status;
	}

	/**
	 * Error code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Message for developers
	 */
	public String getDeveloperMessage() {
		return developerMessage;
	}

	/**
	 * More information
	 */
	public String getMoreInfo() {
		return moreInfo;
	}

	/**
	 * Cause
	 */
	public Throwable getThrowable() {
		return throwable;
	}
}
