/*
 * Error carrying the HTTP status code of a failed response, with message "HTTP Error" and no
 * cause.
 */
package app.response;

public class HttpError extends Error {

    private static final long serialVersionUID = 1L;

    private int statusCode;

    public HttpError(int statusCode)
    {
        super("HTTP Error", null);
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return this.statusCode;
    }
}
