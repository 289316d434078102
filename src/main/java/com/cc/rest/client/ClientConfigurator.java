package com.cc.rest.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Named client configurations, looked up by Requester.request(name)
 */
public class ClientConfigurator {

	/**
	 * Configurations by name. Requester.request() uses the one named "defaultConfiguration".
	 */
	public static final Map<String, ClientConfiguration> clientConfigurations = new HashMap<>();
}
