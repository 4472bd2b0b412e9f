/*
 * Contract for turning a status code and raw body text into a Response2 for a given request id.
 */
package app.network;

public interface ResponseFactory {
    Response2 parse(int code, String response, int size, Error error, String tag, int requestId);
}
