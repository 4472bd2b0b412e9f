/*
 * Gson model of an OAuth token response: five fields map to the JSON keys in their annotations.
 * The two expiry fields carry no Gson annotations and are set through their setters after parsing.
 * expiresIn and refreshExpiresIn are lifetimes in seconds as received. The expiry fields hold
 * absolute times, which TokenAuthenticator.storeTokens computes as the current time in
 * milliseconds plus lifetime × 1000.
 */
package com.privirio.meshcommercesdk.oauth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessToken {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("expires_in")
    @Expose
    private long expiresIn;

    @SerializedName("refresh_expires_in")
    @Expose
    private long refreshExpiresIn;

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    @SerializedName("customerID")
    @Expose
    private String customerId;

    private long accessTokenExpiry;
    private long refreshTokenExpiry;

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessTokenExpiry() {
        return accessTokenExpiry;
    }

    public String getCustomerId() {
        return customerId;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getRefreshExpiresIn() {
        return refreshExpiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getRefreshTokenExpiry() {
        return refreshTokenExpiry;
    }

    public void setAccessTokenExpiry(long accessTokenExpiry) {
        this.accessTokenExpiry = accessTokenExpiry;
    }

    public void setRefreshTokenExpiry(long refreshTokenExpiry) {
        this.refreshTokenExpiry = refreshTokenExpiry;
    }
}
