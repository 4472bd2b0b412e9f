/*
 * Error wrapping a JSON parsing exception, with message "JSON Parse Error".
 */
package app.response;

public class ParseFailure extends Error {

    private static final long serialVersionUID = 1L;

    public ParseFailure(Exception e)
    {
        super("JSON Parse Error", e);
    }

}
