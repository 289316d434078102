package com.cc.rest.example;

import com.cc.rest.client.ClientConfiguration;
import com.cc.rest.client.ClientConfigurator;
import com.cc.rest.client.Requester;
import com.cc.rest.client.Requester.MEDIA_TYPE;
import com.cc.rest.client.enumerators.IPARAM;
import com.cc.rest.client.enumerators.IREST_PATH;
import com.cc.rest.error.CCRestException;
import com.cc.rest.error.RestError;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Runs Requester against the stand-in back end, whose base URL is the first argument (http://localhost:8080
 * when none is given).
 */
public class Example {

	enum PATH implements IREST_PATH {
		ITEMS, MISSING;

		@Override
		public String getPath() {
			return this == ITEMS ? "items" : "status/404";
		}
	}

	enum PARAM implements IPARAM {
		NAME, SINCE;

		@Override
		public String getStringValue() {
			return name().toLowerCase();
		}
	}

	/**
	 * Item sent to the server and read back
	 */
	public record Item(String name, int count) {
	}

	/**
	 * The stand-in's description of a request
	 */
	public record RequestDescription(String method, String path, String query) {
	}

	/**
	 * Runs the requests
	 */
	public static void main(String[] args) throws Exception {
		ClientConfigurator.clientConfigurations.put("defaultConfiguration", new ClientConfiguration(args.length > 0 ? args[0] : "http://localhost:8080"));

		System.out.println("GET as JSON: " + Requester.request().path(PATH.ITEMS).pathParam(7).queryParam(PARAM.SINCE, new Date(0))
				.get(MEDIA_TYPE.JSON).getResponseObject(RequestDescription.class));
		System.out.println("GET as XML: " + Requester.request().path(PATH.ITEMS).pathParam(7).queryParam(PARAM.NAME, "pen", "ink")
				.get(MEDIA_TYPE.XML).getResponseObject(RequestDescription.class));
		List<Item> items = Requester.request().path(PATH.ITEMS).post(Arrays.asList(new Item("pen", 2), new Item("ink", 5))).getResponseList(Item.class);
		System.out.println("List read back: " + items);
		System.out.println("POST read back: "
				+ Requester.request().path(PATH.ITEMS).post(new Item("pen", 2), MEDIA_TYPE.JSON, MEDIA_TYPE.JSON).getResponseObject(Item.class));
		System.out.println("PUT read back: "
				+ Requester.request().path(PATH.ITEMS).pathParam(7).put(new Item("pen", 3), MEDIA_TYPE.XML, MEDIA_TYPE.XML).getResponseObject(Item.class));
		System.out.println("DELETE status: " + Requester.request().path(PATH.ITEMS).pathParam(7).delete().getResponse().getStatus());
		try {
			Requester.request().path(PATH.MISSING).get(MEDIA_TYPE.JSON).getResponseObject(Item.class);
		} catch (CCRestException e) {
			RestError error = e.getRestError();
			System.out.println("Caught " + error.getStatus().getValue() + " " + error.getStatus().getReasonPhrase() + ": " + error.getCode() + ", "
					+ error.getMessage());
		}
	}
}
