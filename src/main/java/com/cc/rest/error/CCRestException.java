package com.cc.rest.error;

/**
 * Exception thrown by the requester, carrying the error of the request
 */
public class CCRestException extends Exception {

	private static final long serialVersionUID = 1L;

	private final RestError restError;

	/**
	 * Exception for the given error
	 * 
	 * @param restError
	 */
	public CCRestException(RestError restError) {
		super(restError.getMessage());
		this.restError = restError;
	}

	/**
	 * Error of the request
	 */
	public RestError getRestError() {
		return restError;
	}
}
