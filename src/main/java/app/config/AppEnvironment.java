/*
 * Holds process-wide environment strings (URLs, app id, device and version details, session id)
 * and a network state pair, filled by setters and read by getters without validation. Two setters
 * shape their values: the api url gains a trailing slash, and the base url is joined from three
 * parts. Order matters for other classes: UserSession copies getAppId() into its locale when first
 * created, so setAppId must run before the first UserSession.getInstance().
 */
package app.config;

import app.network.KeyValuePair;

public class AppEnvironment {
    private static AppEnvironment environment;
    private String apiUrl;
    private String imageUrl;
    private String baseUrl;
    private String appId;
    private String host;
    private String userAgent;
    private String appVersion;
    private String language;
    private String buildNumber;
    private String version;
    private String osVersion;
    private String deviceId;
    private String sessionId;
    private KeyValuePair networkState;

    private AppEnvironment() {
        //singleton
    }

    /**
     * Created lazily on the first call, with every field null until its setter runs.
     */
    public static AppEnvironment getInstance() {
        if (environment == null) {
            environment = new AppEnvironment();
        }

        return environment;
    }

    public void setApiUrl(String url) {
        // Appends one slash without checking: "v1" becomes "v1/", "v1/" becomes "v1//", and null
        // becomes "null/".
        this.apiUrl = url + "/";
    }

    public void setBuildNumber(String number) {
        this.buildNumber = number;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getHost() {
        return host;
    }


    public String getUserAgent() {
        return userAgent;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVersion() {
        return version;
    }

    public String getLanguage() {
        return language;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public KeyValuePair getNetworkState() {
        return networkState;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setBaseUrl(String subdomain, String domain, String mode) {
        // For example ("api", "shop", "live") gives "api/shop/live/". Each part is used as given,
        // so a null part appears as "null".
        this.baseUrl = subdomain + "/"
                + domain + "/"
                + mode + "/";
    }

    public void setAppId(String id) {
        this.appId = id;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public void setManufacturer(String manufacturer) {
        // Not implemented
    }

    public void setOsVersion(String version) {
        this.osVersion = version;
    }

    public void setNetworkState(KeyValuePair kv) {
        // Keeps the given object itself rather than a copy; null is accepted and returned as is.
        this.networkState = kv;
    }

    public void setCarrier(String carrier) {
        // Not implemented
    }
}
