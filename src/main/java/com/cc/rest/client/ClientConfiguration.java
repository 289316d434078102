package com.cc.rest.client;

import com.cc.rest.jersey.JSONMapperProvider;
import com.cc.rest.jersey.XMLMapperProvider;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.fasterxml.jackson.jaxrs.xml.JacksonXMLProvider;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

/**
 * Target endpoint and the client that reaches it
 */
public class ClientConfiguration {

	private final String targetEndpoint;
	private final Client configuredClient;

	/**
	 * Configuration with a new client that writes and reads JSON and XML bodies with the mappers of
	 * com.cc.rest.jersey
	 * 
	 * @param targetEndpoint base URL, for example http://localhost:8080/api
	 */
	public ClientConfiguration(String targetEndpoint) {
		this.targetEndpoint = targetEndpoint;
		this.configuredClient = ClientBuilder.newClient().register(JacksonJsonProvider.class).register(JacksonXMLProvider.class)
				.register(JSONMapperProvider.class).register(XMLMapperProvider.class);
	}

	/**
	 * Base URL of the requests
	 */
	public String getTargetEndpoint() {
		return targetEndpoint;
	}

	/**
	 * Client on which the requests are built
	 */
	public Client getConfiguredClient() {
		return configuredClient;
	}
}
