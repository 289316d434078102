package com.cc.rest.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cc.rest.client.Requester.MEDIA_TYPE;
import com.cc.rest.client.enumerators.IPARAM;
import com.cc.rest.client.enumerators.IREST_PATH;
import com.cc.rest.error.CCRestException;
import com.cc.rest.error.RestError;
import com.cc.rest.http.HttpStatus;
import com.cc.rest.stubs.BackEndStub;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.ws.rs.core.MultivaluedHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RequesterTest {

	enum PATH implements IREST_PATH {
		ITEMS, NO_CONTENT, NOT_FOUND;

		@Override
		public String getPath() {
			return this == ITEMS ? "items" : this == NO_CONTENT ? "status/204" : "status/404";
		}
	}

	enum PARAM implements IPARAM {
		N, D;

		@Override
		public String getStringValue() {
			return name().toLowerCase();
		}
	}

	record Item(String name, int count) {
	}

	record Description(String method, String path, String query) {
	}

	private static final Item PEN = new Item("pen", 2);
	private static HttpServer server;
	private static final PrintStream STDOUT = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeAll
	static void startServer() throws Exception {
		server = BackEndStub.start(0);
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		ClientConfigurator.clientConfigurations.put("defaultConfiguration", new ClientConfiguration(url));
		ClientConfigurator.clientConfigurations.put("api", new ClientConfiguration(url + "/api"));
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@BeforeEach
	void captureOutput() {
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void restoreOutput() {
		System.setOut(STDOUT);
	}

	@Test
	void requestStartsOnTheNamedConfiguration() throws Exception {
		assertEquals("/items", Requester.request().path(PATH.ITEMS).get(MEDIA_TYPE.JSON).getResponseObject(Description.class).path());
		assertEquals("/api/items", Requester.request("api").path(PATH.ITEMS).get(MEDIA_TYPE.JSON).getResponseObject(Description.class).path());
		RuntimeException unknown = assertThrows(RuntimeException.class, () -> Requester.request("nope"));
		assertEquals("Configuration with name 'nope' does not exists! Cannot perform request!", unknown.getMessage());
	}

	@Test
	void pathsAndParametersBuildTheTarget() throws Exception {
		MultivaluedHashMap<String, String> map = new MultivaluedHashMap<>();
		map.addAll("m", "a", "b");
		Description description = Requester.request().path(PATH.ITEMS).path(PATH.ITEMS).pathParam(7).queryParam(PARAM.N, null, 1, null, 2).queryParam(PARAM.N, (Object) null)
				.queryParam(PARAM.D, new Date(0)).queryParams(map).get(MEDIA_TYPE.JSON)
				.getResponseObject(Description.class);
		assertEquals("/items/items/7", description.path());
		assertEquals("n=1&n=2&d=1970-01-01T00:00:00.000+00:00&m=a&m=b", description.query());
		assertEquals("/a/b", Requester.request().path(Arrays.asList("a", "b")).get(MEDIA_TYPE.JSON).getResponseObject(Description.class).path());
	}

	@Test
	void getReadsEachMediaType() throws Exception {
		assertEquals(new Description("GET", "/items", ""), Requester.request().path(PATH.ITEMS).get(MEDIA_TYPE.XML).getResponseObject(Description.class));
		assertEquals("GET /items?n=1", Requester.request().path(PATH.ITEMS).queryParam(PARAM.N, 1).get(MEDIA_TYPE.TEXT_PLAIN).getResponseObject(String.class));
		assertEquals(200, Requester.request().path(PATH.ITEMS).get(MEDIA_TYPE.JSON).getResponse().getStatus());
		assertNull(Requester.request().path(PATH.NO_CONTENT).get(MEDIA_TYPE.JSON).getResponseObject(Item.class));
		CCRestException refused = assertThrows(CCRestException.class,
				() -> Requester.request().path(PATH.ITEMS).get(MEDIA_TYPE.JSON).getResponseObject(List.class));
		assertEquals(HttpStatus.BAD_REQUEST, refused.getRestError().getStatus());
		assertEquals("noListAllowed", refused.getRestError().getCode());
	}

	@Test
	void postObjectIsWrittenAsJsonAndReadBackAsList() throws Exception {
		assertEquals(PEN, Requester.request().path(PATH.ITEMS).post(PEN).getResponseObject(Item.class));
		assertEquals(Arrays.asList(PEN, PEN), Requester.request().path(PATH.ITEMS).post(Arrays.asList(PEN, PEN)).getResponseList(Item.class));
	}

	@Test
	void postAndPutSerializeWithTheMapperOfTheRequestType() throws Exception {
		assertEquals(PEN, Requester.request().path(PATH.ITEMS).post(PEN, MEDIA_TYPE.XML, MEDIA_TYPE.XML).getResponseObject(Item.class));
		assertEquals(PEN, Requester.request().path(PATH.ITEMS).put(PEN, MEDIA_TYPE.JSON, MEDIA_TYPE.JSON).getResponseObject(Item.class));
	}

	@Test
	void postWithoutBodyReadsTheAskedType() throws Exception {
		assertEquals(new Description("POST", "/items", ""), Requester.request().path(PATH.ITEMS).post(MEDIA_TYPE.XML).getResponseObject(Description.class));
	}

	@Test
	void deleteAnswersNoContent() throws Exception {
		assertEquals(204, Requester.request().path(PATH.ITEMS).pathParam(7).delete().getResponse().getStatus());
	}

	@Test
	void errorsCarryTheRestError() throws Exception {
		RestError notFound = assertThrows(CCRestException.class,
				() -> Requester.request().path(PATH.NOT_FOUND).get(MEDIA_TYPE.JSON).getResponseObject(Description.class)).getRestError();
		assertEquals(HttpStatus.NOT_FOUND, notFound.getStatus());
		assertEquals("status404", notFound.getCode());
		assertEquals("GET /status/404 answered 404", notFound.getMessage());
		assertTrue(out.toString().contains("\"code\":\"status404\""));
		assertTrue(out.toString().contains("========ERROR JSON======="));

		RestError errorAskedAsXml = assertThrows(CCRestException.class, () -> Requester.request().path(PATH.NOT_FOUND).post(PEN, MEDIA_TYPE.XML, MEDIA_TYPE.XML))
				.getRestError();
		assertEquals(HttpStatus.NOT_FOUND, errorAskedAsXml.getStatus());

		RestError otherType = assertThrows(CCRestException.class, () -> Requester.request().path(PATH.ITEMS).post(PEN, MEDIA_TYPE.JSON, MEDIA_TYPE.XML))
				.getRestError();
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, otherType.getStatus());
		assertEquals("{\"name\":\"pen\",\"count\":2}", otherType.getMessage());
	}

	@Test
	void printingAndLogger() throws Exception {
		Requester.ResponseStep response = Requester.request().path(PATH.ITEMS).get(MEDIA_TYPE.JSON);
		String raw = response.printEverything();
		assertEquals("{\"method\":\"GET\",\"path\":\"/items\",\"query\":\"\"}", raw);
		assertEquals("/items", response.getResponseObject(Description.class).path());
		Requester.request().path(PATH.ITEMS).post(PEN, MEDIA_TYPE.JSON, MEDIA_TYPE.JSON).prettyPrint();
		String printed = out.toString();
		assertTrue(printed.matches("(?s)======= GET http://127\\.0\\.0\\.1:\\d+/items\nTotal request time: [0-9.]+ seconds\n" + raw.replace("{", "\\{")
				+ "\n======= POST .*/items\nTotal request time: [0-9.]+ seconds\n\\{\n  \"name\" : \"pen\",\n  \"count\" : 2\n}\n"), printed);

		out.reset();
		Requester.request().path(PATH.ITEMS).get(MEDIA_TYPE.JSON).disableLogger().getResponseObject(Description.class);
		Requester.request().path(PATH.ITEMS).post(PEN).disableLogger().getResponse();
		assertEquals("", out.toString());
	}
}
