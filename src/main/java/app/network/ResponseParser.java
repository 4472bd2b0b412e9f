/*
 * Turns an HTTP status and body text into a JsonResponse, parsing the body with JSONTokener, so
 * the result may be an object, array or scalar. A passed-in error returns at once with no body. A
 * 200 or 201 returns the parsed body with no error unless parsing fails, and a 409 returns the
 * body with an HTTP error. Any other status returns an HttpError together with the server's error
 * message.
 */
package app.network;

import app.response.HttpError;
import app.response.ParseFailure;
import app.tracking.core.ApiLogger;

import java.net.HttpURLConnection;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseParser implements ResponseFactory {

    @Override
    public Response2 parse(int responseCode, String content, int parseMode, Error error, String tag, int requestId) {
        if (error != null) {
            return new JsonResponse(tag, error, null, requestId, null);
        }

        Error result = error;
        Object body = null;
        // Null or empty content leaves the body null in every branch.
        switch (responseCode) {
            case HttpURLConnection.HTTP_CONFLICT:
                if (content != null && content.length() > 0) {
                    try {
                        body = new JSONTokener(content).nextValue();
                    } catch (Exception e) {
                        result = new ParseFailure(e);
                    }
                }
                return new JsonResponse(tag, new HttpError(HttpURLConnection.HTTP_CONFLICT), body, requestId, null);
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_OK:
                if (content != null && content.length() > 0) {
                    try {
                        body = new JSONTokener(content).nextValue();
                    } catch (Exception e) {
                        result = new ParseFailure(e);
                    }
                }
                break;
            default:
                result = new HttpError(responseCode);
                if (content != null && content.length() > 0) {
                    try {
                        body = new JSONTokener(content).nextValue();
                        // For example, a 404 whose body holds an error object with a message
                        // returns the HttpError with that message and drops the body. If the body
                        // is not an object, or has no error object, this line throws and the catch
                        // keeps the parsed body.
                        String errorDesc = ((JSONObject) body).optJSONObject("error").optString("message");
                        return new JsonResponse(tag, result, null, requestId, errorDesc);
                    } catch (Exception e) {
                        ApiLogger.logException(e);
                        // a body that cannot be parsed at all replaces the HTTP error
                        if (body == null) {
                            result = new ParseFailure(e);
                        }
                    }
                }
        }

        return new JsonResponse(tag, result, body, requestId, null);
    }
}
