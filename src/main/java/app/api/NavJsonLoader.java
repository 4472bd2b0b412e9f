/*
 * Fetches a page description as JSON and hands it to one waiting JsonListener. fetchNavJson stores
 * the listener and sends a GET with request id 82, naming this object as the handler;
 * handleResponse later delivers the parsed object, or null with a failure flag, and then clears
 * the listener.
 */
package app.api;

import payment.callbacks.JsonListener;
import payment.callbacks.ResponseHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.Response2;
import app.network.JsonResponse;
import app.network.RequestManager;
import app.network.ResponseParser;
import app.tracking.core.ApiLogger;

public final class NavJsonLoader implements ResponseHandler {

	private static final String logTag = "c.i.a.a.c";
	private static final NavJsonLoader instance = new NavJsonLoader();
	/**
	 * There is a single slot, so a second fetch made before the first response arrives replaces
	 * the listener, and the first response then goes to the new listener and empties the slot.
	 */
	private JsonListener callback;

	private NavJsonLoader() { }

	public static NavJsonLoader getInstance() {
		return instance;
	}

	@Override
	public void handleResponse(Response2 response) {
		if (response.error == null) {
			// Only responses carrying request id 82, the id fetchNavJson sends, are delivered; any
			// other response just clears the slot.
			if(response.requestId == 82){
				JsonResponse jsonResponse = (JsonResponse) response;
				JSONObject jsonObject;
				try {
					jsonObject = jsonResponse.getJsonObject();
					callback.deliver(jsonObject, jsonResponse.getTag(), true);
				} catch (JSONException e) {
					// If parsing fails, the listener is told of the failure, and the slot is still
					// cleared below.
					ApiLogger.logException(e);
					callback.deliver(null, jsonResponse.getTag(), false);
				}

			}
		}
		else {
			if(response.requestId == 82){
				 JsonResponse jsonResponse = (JsonResponse) response;
				 callback.deliver( null, jsonResponse.getTag(), false );
			}
		}
		callback = null;
	}

	/**
	 * Fetches the JSON description of the page at the given URL.
	 */
	public void fetchNavJson(String tag, JsonListener jsonCallback) {
		callback = jsonCallback;

		// The tag is used as the full request URL.
		String navURL = tag;
		HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("X-Describe-Page","true");
    	headers.put("Accept","application/json");

		RequestManager.getInstance().getWithHeaders(
			navURL, 
			this, ResponseParser.class.getName(),
			82,
			false,
			headers,
			false
		);

		ApiLogger.getInstance().log(logTag, "getNavJSON", "GET", String.format("URL: %s", navURL));
	}
}
