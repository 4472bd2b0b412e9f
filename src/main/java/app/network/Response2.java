/*
 * Base type for parsed replies. It holds the request id used to route the reply, an optional Error
 * that marks failure, a tag and a message, all fixed at construction.
 */
package app.network;

public abstract class Response2 {
    public final Error error;
    public final int requestId;
    private final String tag;

    public int getRequestId() {
        return requestId;
    }
    private final String message;

    public Response2(String tag, Error error, int requestId, String message) {
        this.tag = tag;
        this.error = error;
        this.requestId = requestId;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Error getError() {
        return error;
    }

    public String getTag() {
        return tag;
    }

}
