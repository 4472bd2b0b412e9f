package app.tracking.core;

/**
 * Public entry point; UrlEscaper is package-private, so callers outside this package use this.
 */
public final class RequestEncoder {

    /**
     * Percent-encodes reserved and accented characters of the request MAC.
     */
    public static final String encode(String requestMac) { return UrlEscaper.escapeMac(requestMac); }
}
