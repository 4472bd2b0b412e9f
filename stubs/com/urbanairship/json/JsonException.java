// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.json.JsonException.
package com.urbanairship.json;

/** Thrown when text cannot be parsed as JSON. */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
