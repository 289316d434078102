package com.cc.rest.jersey;

import com.cc.rest.client.Requester.MEDIA_TYPE;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Gives the mapper of a media type, as set up by JSONMapperProvider and XMLMapperProvider
 */
public final class ObjectMapperProvider {

	private ObjectMapperProvider() {
	}

	/**
	 * Mapper of the media type: the XML mapper for the XML media types, the JSON mapper otherwise
	 * 
	 * @param mediaType
	 */
	public static ObjectMapper getObjectMapper(MEDIA_TYPE mediaType) {
		if (mediaType == MEDIA_TYPE.XML || mediaType == MEDIA_TYPE.TEXT_XML) {
			return XMLMapperProvider.xmlMapper;
		}
		return JSONMapperProvider.objectMapper;
	}
}
