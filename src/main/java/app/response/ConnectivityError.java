/*
 * Error wrapping the exception behind a network failure, with message "Network Error".
 */
package app.response;

public class ConnectivityError extends Error {

    private static final long serialVersionUID = 1L;

    public ConnectivityError(Exception e)
    {
        super("Network Error", e);
    }
}
