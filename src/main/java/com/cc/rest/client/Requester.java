/*
 * Builds and sends HTTP requests through JAX-RS with a fluent chain, then reads the answer as
 * typed objects, lists or raw text. request() looks up a named client configuration, initializes
 * the JSON and XML mappers on first use, and creates a WebTarget for the configured endpoint. Each
 * step interface narrows what may be called next: path segments, then a path parameter or query
 * parameters, then GET, POST, PUT or DELETE, then reading the response. The target sits in a
 * static field shared by every chain, so one chain must send its request before the next request()
 * call replaces it. Failed answers become a CCRestException built from a RestError.
 */
package com.cc.rest.client;

import com.cc.rest.client.enumerators.IPARAM;
import com.cc.rest.client.enumerators.IREST_PATH;
import com.cc.rest.error.CCRestException;
import com.cc.rest.error.RestError;
import com.cc.rest.http.HttpStatus;
import com.cc.rest.jersey.JSONMapperProvider;
import com.cc.rest.jersey.ObjectMapperProvider;
import com.cc.rest.jersey.XMLMapperProvider;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

/**
 * Rest request
 */
public class Requester {

	/**
	 * Set by every request() call to the configuration it looked up, and read only while building
	 * the target.
	 */
	private static ClientConfiguration currentClientConfiguration;
	/**
	 * Shared by every chain: request() replaces it, and each path or query step stores the new
	 * target that JAX-RS returns, so the request methods send to whatever the latest chain built.
	 */
	private static WebTarget webTarget;

	/**
	 * Terminal step; each of its methods first prints the deferred request log unless logging was
	 * disabled.
	 */
	public interface ResponseStep {
		<T> T getResponseObject(Class<T> objectType) throws Exception;

		<T> List<T> getResponseList(Class<T> listType) throws Exception;

		Response getResponse();

		void prettyPrint() throws Exception;

		String printEverything() throws Exception;

	}

	/**
	 * Returned by the request methods so that logging can be switched off before the response is
	 * read.
	 */
	public interface DisableLogger extends ResponseStep {
		ResponseStep disableLogger();
	}

	/**
	 * The POST, PUT and DELETE methods check the response for errors at once, while get leaves
	 * that to the read methods.
	 */
	public interface RequestStep {
		DisableLogger get(MEDIA_TYPE responseType);

		DisableLogger post(Object entity) throws Exception;

		DisableLogger post(Object entity, MEDIA_TYPE requestType, MEDIA_TYPE responseType) throws Exception;

		DisableLogger post(MEDIA_TYPE responseType) throws Exception;

		DisableLogger put(Object entity, MEDIA_TYPE requestType, MEDIA_TYPE responseType) throws Exception;

		DisableLogger delete() throws Exception;
	}

	/**
	 * Each method returns the same step, so any number of parameters can be added before the
	 * request.
	 */
	public interface QueryParams extends RequestStep {
		<T> QueryParams queryParam(IPARAM queryParam, T... values);

		QueryParams queryParams(MultivaluedMap<String, String> queryParams);
	}

	/**
	 * After path segments, either more segments or one path parameter may follow; a path parameter
	 * returns QueryParams, so no segment can follow it.
	 */
	public interface PathParamStep extends QueryParams {
		/**
		 * path Param
		 * 
		 * @param pathParam
		 */
		QueryParams pathParam(Object pathParam);

		/**
		 * Path
		 * 
		 * @param path IREST_PATH enumerator
		 */
		PathParamStep path(IREST_PATH path);
	}

	/**
	 * First step returned by request(); a path call is needed before parameters or a request
	 * method.
	 */
	public interface PathStep {
		/**
		 * Path
		 * 
		 * @param endpoint IREST_PATH enumerator
		 */
		PathParamStep path(IREST_PATH endpoint);

		/**
		 * List of Paths
		 * 
		 * @param paths List of Paths
		 */
		PathParamStep path(List<String> paths);
	}

	public interface EndpointStep {
		/**
		 * Endpoint
		 * 
		 * @param endpoint
		 */
		PathStep endpoint(String endpoint);
	}

	/**
	 * Each constant wraps a JAX-RS media type, used as the Accept or Content-Type header and also
	 * as the key that picks the object mapper from ObjectMapperProvider.
	 */
	public enum MEDIA_TYPE {

		JSON(MediaType.APPLICATION_JSON_TYPE), XML(MediaType.APPLICATION_XML_TYPE), TEXT_HTML(
				MediaType.TEXT_HTML_TYPE), TEXT_PLAIN(MediaType.TEXT_PLAIN_TYPE), TEXT_XML(MediaType.TEXT_XML_TYPE), WILDCARD(
						MediaType.WILDCARD_TYPE), MULTIPART_FORM_DATA(
								MediaType.MULTIPART_FORM_DATA_TYPE), OCTET_STREAM(MediaType.APPLICATION_OCTET_STREAM_TYPE);

		private final MediaType contentType;

		MEDIA_TYPE(MediaType contentType) {
			this.contentType = contentType;
		}

		public MediaType getContentType() {
			return contentType;
		}
	}

	/**
	 * Start request using the default configuration
	 */
	public static PathStep request() {
		// The name must be registered in ClientConfigurator.clientConfigurations, or a
		// RuntimeException is thrown.
		return request("defaultConfiguration");
	}

	/**
	 * Start request
	 * 
	 * @param configurationName
	 */
	public static PathStep request(String configurationName) {
		// Must run first, since the target below is built from the configuration it stores; an
		// unknown name throws before webTarget is touched.
		initClientAndWebResource(configurationName);
		webTarget = currentClientConfiguration.getConfiguredClient().target(currentClientConfiguration.getTargetEndpoint());
		return new RequesterSteps();
	}

	private static void initClientAndWebResource(String configurationName) {

		if (!ClientConfigurator.clientConfigurations.containsKey(configurationName)) {
			throw new RuntimeException(
					new StringBuilder("Configuration with name '").append(configurationName).append("' does not exists! Cannot perform request!").toString());
		}
		currentClientConfiguration = ClientConfigurator.clientConfigurations.get(configurationName);

		// The static flag makes the mapper setup run only on the first request with a known
		// configuration name.
		if (!mappersInitialized) {
			JSONMapperProvider.init();
			XMLMapperProvider.init();
			mappersInitialized = true;
		}

	}

	private static boolean mappersInitialized = false;

	/**
	 * One instance per request() call; it implements every step and returns itself, so the
	 * interfaces only restrict which call comes next while all state stays in this object.
	 */
	private static class RequesterSteps implements PathStep, PathParamStep, QueryParams, DisableLogger, ResponseStep {

		private Response serverResponse;
		/**
		 * Because delete() never sets this, a successful DELETE response is still expected to be
		 * JSON.
		 */
		private MEDIA_TYPE responseType = MEDIA_TYPE.JSON;
		private boolean disableLogger = false;
		private long startTime;
		private String requestLine;
		private String totalRequestTime;

		/**
		 * Switches responseType to JSON for the rest of this chain, so error bodies are parsed as
		 * JSON whatever the request asked for.
		 */
		private <T> T readErrorEntity(Class<T> entityType) throws Exception {
			responseType = MEDIA_TYPE.JSON;
			return readEntity(entityType);
		}

		private <T> T readEntity(Class<T> entityType) throws Exception {
			// A 204 gives null without touching the body.
			if (serverResponse.getStatus() == HttpStatus.NO_CONTENT.getValue()) {
				return null;
			}
			// Buffering lets the body be read again later, for example by printEverything after a
			// parse.
			serverResponse.bufferEntity();
			return ObjectMapperProvider.getObjectMapper(responseType).readValue(serverResponse.readEntity(InputStream.class), entityType);
		}

		private <T> List<T> readEntityAsList(Class<T> entityType) throws Exception {
			if (serverResponse.getStatus() == HttpStatus.NO_CONTENT.getValue()) {
				return null;
			}

			// The collection type is built from the same mapper so each element is bound to
			// entityType; unlike readEntity, the body is not buffered here.
			return ObjectMapperProvider.getObjectMapper(responseType).readValue(serverResponse.readEntity(InputStream.class),
					ObjectMapperProvider.getObjectMapper(responseType).getTypeFactory().constructCollectionType(List.class, entityType));
		}

		private void checkForError() throws Exception {
			// A response whose declared media type differs from the expected one is reported as a
			// 500, with the raw body as its message. Media type parameters such as charset are
			// ignored, an error answer is expected as JSON, and a response with no media type skips
			// this check.
			MediaType expectedType = String.valueOf(serverResponse.getStatus()).startsWith("2") ? responseType.getContentType() : MediaType.APPLICATION_JSON_TYPE;
			// Example: a GET that asks for JSON and gets a 200 text/html page fails here, with the
			// page text as the 500 message.
			if (serverResponse.getMediaType() != null && !serverResponse.getMediaType().isCompatible(expectedType)) {
				String rawResponse = printEverything();
				throw new CCRestException(new RestError(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase(), rawResponse, rawResponse, null, null));
			} else if (!String.valueOf(serverResponse.getStatus()).startsWith("2") && serverResponse.getStatus() != HttpStatus.NO_CONTENT.getValue()) {
				printLog();
				// Without buffering, the println below would consume the body and the second read
				// in readErrorEntity would fail.
				serverResponse.bufferEntity();
				System.out.println(serverResponse.readEntity(String.class));
				System.out.println("========ERROR JSON=======");
				throw new CCRestException(readErrorEntity(RestError.class));
			}

		}

		/**
		 * Get list of objects from server
		 * 
		 * @param listType
		 * @throws Exception
		 */
		@Override
		public <T> List<T> getResponseList(Class<T> listType) throws Exception {
			// The error check runs here too, because get() does not check; for POST, PUT and
			// DELETE it already ran when the request was sent.
			printLog();
			checkForError();
			return readEntityAsList(listType);
		}

		/**
		 * Get Object from server
		 * 
		 * @param objectType
		 * @throws Exception
		 */
		@Override
		public <T> T getResponseObject(Class<T> objectType) throws Exception {
			printLog();
			// List types are refused before the error check, with a 400 RestError pointing to
			// getResponseList.
			if (List.class.isAssignableFrom(objectType)) {
				throw new CCRestException(new RestError(HttpStatus.BAD_REQUEST, "noListAllowed", "For getting list of objects use getResponseList method!",
						"For getting list of objects use getResponseList method!", "", null));
			}
			checkForError();
			// String targets get the raw body without the mapper and skip the 204 null shortcut of
			// readEntity.
			if (String.class.isAssignableFrom(objectType)) {
				return (T) serverResponse.readEntity(String.class);
			} else {
				return readEntity(objectType);
			}
		}

		/**
		 * Get response from server
		 * 
		 * @return Response
		 */
		@Override
		public Response getResponse() {
			// No error check is made, so the caller gets the response whatever its status.
			printLog();
			return serverResponse;
		}

		/**
		 * Pretty print response
		 * 
		 */
		@Override
		public void prettyPrint() throws JsonGenerationException, JsonMappingException, IOException {
			printLog();
			// The body is read as a generic Object by the client's registered readers and written
			// back indented with the mapper for responseType.
			System.out.println(ObjectMapperProvider.getObjectMapper(responseType).writerWithDefaultPrettyPrinter()
					.writeValueAsString(serverResponse.readEntity(Object.class)));
		}

		/**
		 * Print everything received
		 * 
		 * @throws JsonMappingException
		 * @throws JsonGenerationException
		 */
		@Override
		public String printEverything() throws JsonGenerationException, JsonMappingException, IOException {
			printLog();
			// Buffered so the body can still be read after it is printed, for example by
			// getResponseObject.
			serverResponse.bufferEntity();
			String rawResponse = serverResponse.readEntity(String.class);
			System.out.println(rawResponse);
			return rawResponse;
		}

		/**
		 * Disable logging to commandline
		 */
		@Override
		public ResponseStep disableLogger() {
			// This takes effect because printLog has not run yet; after an error from a POST, PUT
			// or DELETE, checkForError has already printed the log.
			disableLogger = true;
			return this;
		}

		private void recordRequestLine(String httpMethod) {
			// The URI is taken now, after all path and query steps, as "======= GET " followed by
			// the full URI with its query string; the timer starts just before the call is sent.
			requestLine = new StringBuilder("======= ").append(httpMethod).append(" ").append(webTarget.getUri()).toString();
			startTime = System.currentTimeMillis();
		}

		private void recordTotalRequestTime() {
			long endTime = System.currentTimeMillis();
			// Example: a call taking 1530 ms gives "Total request time: 1.53 seconds".
			totalRequestTime = new StringBuilder("Total request time: ").append((endTime - startTime) / 1000.0).append(" seconds").toString();
		}

		// The two lines wait until the response is read or an error is thrown, so that a disableLogger()
		// call in the chain can still stop them. They print once.
		private void printLog() {
			if (!disableLogger && requestLine != null) {
				System.out.println(requestLine);
				System.out.println(totalRequestTime);
			}
			// Cleared so that later reads of the same response print nothing more.
			requestLine = null;
		}

		/**
		 * Execute request GET
		 */
		@Override
		public DisableLogger get(final MEDIA_TYPE responseType) {
			recordRequestLine("GET");
			// Stored so that the Accept header, the media type check and the mapper choice all use
			// the same type.
			this.responseType = responseType;
			// No error check here; it happens in getResponseObject or getResponseList.
			serverResponse = webTarget.request(responseType.getContentType()).get();
			recordTotalRequestTime();
			return this;
		}

		/**
		 * Execute request POST
		 */
		@Override
		public DisableLogger post(Object entity) throws Exception {
			recordRequestLine("POST");
			responseType = MEDIA_TYPE.JSON;
			// JSON is both Accept and Content-Type, and the entity object is left to the client's
			// providers to serialize, unlike the other POST, which serializes with the requestType
			// mapper first.
			serverResponse = webTarget.request(responseType.getContentType()).post(Entity.entity(entity, responseType.getContentType()));
			recordTotalRequestTime();
			// A non-2xx status or a mismatched media type throws right here, before the caller
			// reaches a read method.
			checkForError();
			return this;
		}

		/**
		 * Execute request POST
		 */
		@Override
		public DisableLogger post(Object entity, MEDIA_TYPE requestType, MEDIA_TYPE responseType) throws Exception {
			recordRequestLine("POST");
			this.responseType = responseType;
			// The body is serialized by the mapper for requestType and sent as a string with that
			// content type.
			String entityAsString = ObjectMapperProvider.getObjectMapper(requestType).writeValueAsString(entity);
			serverResponse = webTarget.request(responseType.getContentType()).post(Entity.entity(entityAsString, requestType.getContentType()));
			recordTotalRequestTime();
			checkForError();
			return this;
		}

		/**
		 * Execute request POST
		 */
		@Override
		public DisableLogger post(MEDIA_TYPE responseType) throws Exception {
			recordRequestLine("POST");
			this.responseType = responseType;
			// Sends a POST with no body; only the Accept type is set.
			serverResponse = webTarget.request(responseType.getContentType()).post(null);
			recordTotalRequestTime();
			checkForError();
			return this;
		}

		/**
		 * Execute request PUT
		 */
		@Override
		public DisableLogger put(Object entity, MEDIA_TYPE requestType, MEDIA_TYPE responseType) throws Exception {
			recordRequestLine("PUT");
			this.responseType = responseType;
			// As in the three-argument POST, the entity is serialized with the requestType mapper
			// before sending.
			String entityAsString = ObjectMapperProvider.getObjectMapper(requestType).writeValueAsString(entity);
			serverResponse = webTarget.request(responseType.getContentType()).put(Entity.entity(entityAsString, requestType.getContentType()));
			recordTotalRequestTime();
			checkForError();
			return this;
		}

		/**
		 * Execute request DELETE
		 */
		@Override
		public DisableLogger delete() throws Exception {
			recordRequestLine("DELETE");
			// No Accept type is sent, but checkForError still compares a successful response with
			// the default JSON responseType.
			serverResponse = webTarget.request().delete();
			recordTotalRequestTime();
			checkForError();
			return this;
		}

		/**
		 * Query Parameter
		 * 
		 * @param queryParam
		 * @param values
		 */
		@Override
		public <T> QueryParams queryParam(IPARAM queryParam, T... values) {
			// Null values are skipped and non-date values are converted with String.valueOf. A
			// null or empty varargs array, or one holding only nulls, leaves the target unchanged
			// (JAX-RS would remove the parameter's earlier values).
			List<String> valuesAsString = new ArrayList<>();
			if (values != null && values.length > 0) {
				for (final T value : values) {

					if (value != null) {
						// Subclasses of Date take this branch as well.
						if (Date.class.isAssignableFrom(value.getClass())) {
							// dates are formatted with the JSON mapper's date format
							valuesAsString.add(ObjectMapperProvider.getObjectMapper(MEDIA_TYPE.JSON).getSerializationConfig().getDateFormat().format((Date) value));
						} else {
							valuesAsString.add(String.valueOf(value));
						}
					}
				}
				if (!valuesAsString.isEmpty()) {
					// Example: queryParam(p, 1, null, "a") appends two values under the key from
					// p.getStringValue(), so that key appears twice with "1" and "a".
					webTarget = webTarget.queryParam(queryParam.getStringValue(), valuesAsString.toArray());
				}
				return this;
			} else {
				return this;
			}
		}

		/**
		 * Query Parameters as map
		 * 
		 * @param queryParams
		 */
		@Override
		public QueryParams queryParams(MultivaluedMap<String, String> queryParams) {
			// A null or empty map leaves the target unchanged.
			if (queryParams != null && !queryParams.isEmpty()) {
				for (Map.Entry<String, List<String>> queryParam : queryParams.entrySet()) {
					for (String paramValue : queryParam.getValue()) {
						// Each value is added on its own, so a key with several values repeats in
						// the query and a key with an empty list adds nothing.
						webTarget = webTarget.queryParam(queryParam.getKey(), paramValue);
					}

				}
				return this;
			} else {
				return this;
			}
		}

		/**
		 * Path param
		 * 
		 * @param pathParam
		 */
		@Override
		public QueryParams pathParam(Object pathParam) {
			// String.valueOf turns 42 into the segment "42" and null into "null"; WebTarget.path
			// inserts the slash between segments.
			webTarget = webTarget.path(String.valueOf(pathParam));
			return this;
		}

		/**
		 * Path enum
		 * 
		 * @param path
		 */
		@Override
		public PathParamStep path(IREST_PATH path) {
			// The segment comes from the enum's getPath(); the returned PathParamStep allows more
			// segments or one parameter.
			webTarget = webTarget.path(path.getPath());
			return this;
		}

		/**
		 * Path list
		 * 
		 * @param paths
		 */
		@Override
		public PathParamStep path(List<String> paths) {
			// Segments are appended in list order, so ["users", "7"] adds /users/7; a null or
			// empty list leaves the target unchanged.
			if (paths != null && !paths.isEmpty()) {
				for (int i = 0; i < paths.size(); i++) {
					webTarget = webTarget.path(paths.get(i));
				}
			} else {
				return this;
			}
			return this;
		}

	}

}
