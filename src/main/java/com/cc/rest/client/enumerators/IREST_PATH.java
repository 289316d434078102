package com.cc.rest.client.enumerators;

/**
 * Path of a resource, usually implemented by an enum of the caller
 */
public interface IREST_PATH {

	/**
	 * Path appended to the target
	 */
	String getPath();
}
