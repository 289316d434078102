package com.cc.rest.client.enumerators;

/**
 * Query parameter name, usually implemented by an enum of the caller
 */
public interface IPARAM {

	/**
	 * Name of the query parameter as sent to the server
	 */
	String getStringValue();
}
