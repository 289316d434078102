package com.cc.rest.jersey;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import javax.ws.rs.ext.ContextResolver;

/**
 * Jersey provider of the XML mapper, from which the client's Jackson XML provider takes it
 */
public class XMLMapperProvider implements ContextResolver<XmlMapper> {

	static XmlMapper xmlMapper;

	/**
	 * Sets up the XML mapper
	 */
	public static void init() {
		xmlMapper = new XmlMapper();
	}

	/**
	 * The XML mapper
	 */
	@Override
	public XmlMapper getContext(Class<?> type) {
		return xmlMapper;
	}
}
