// Stand-in for the Huawei HMS SDK (base), not served here:
// com.huawei.hms.common.ApiException, only the members the app calls.
package com.huawei.hms.common;

/** A failed HMS call with its status code. */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
