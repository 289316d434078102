package com.cc.rest.jersey;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.ext.ContextResolver;

/**
 * Jersey provider of the JSON mapper, from which the client's Jackson JSON provider takes it
 */
public class JSONMapperProvider implements ContextResolver<ObjectMapper> {

	static ObjectMapper objectMapper;

	/**
	 * Sets up the JSON mapper
	 */
	public static void init() {
		objectMapper = new ObjectMapper();
	}

	/**
	 * The JSON mapper
	 */
	@Override
	public ObjectMapper getContext(Class<?> type) {
		return objectMapper;
	}
}
