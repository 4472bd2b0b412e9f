/*
 * Wraps a parsed JSON body together with the Response2 fields and hands it out typed. Each getter
 * checks the body's runtime type and throws JSONException on a mismatch or a null body, so callers
 * handle a wrong shape in the same catch as a missing key.
 */
package app.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse extends Response2 {
    Object body;

    public JsonResponse(String tag, Error error, Object body, int requestId, String message) {
        super(tag, error, requestId, message);
        this.body = body;
    }

    public JSONArray getJsonArray() throws JSONException {
        if (!(body instanceof JSONArray)) {
            throw new JSONException("JSONArray expected");
        }
        return (JSONArray) body;
    }

    public JSONObject getJsonObject() throws JSONException {
        if (!(body instanceof JSONObject)) {
            throw new JSONException("JSONObject expected");
        }
        return (JSONObject) body;
    }
}
