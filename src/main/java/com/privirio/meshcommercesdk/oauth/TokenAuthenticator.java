/*
 * OkHttp Authenticator that refreshes the OAuth token when a response demands authentication, then
 * replays the request once with new credentials. Its configuration lives in static fields set by
 * the first getInstance call; later calls return the same instance and ignore their arguments.
 * authenticate clears the stored tokens on a 401 and stops if the request already carries retry:
 * false. Otherwise it refreshes the token synchronously under a lock and saves it through
 * storeTokens. It then rebuilds the request with a new Authorization header, a new X-Request-Auth
 * header and the retry marker.
 */
package com.privirio.meshcommercesdk.oauth;

import android.content.Context;

import app.customer.account.TokenStore;
import app.commerce.sdk.network.RequestSigner;
import app.api.ServiceFactory;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import java.io.IOException;

public final class TokenAuthenticator implements Authenticator {

    private static TokenAuthenticator instance;

    private static Context appContext;
    private static String signingKey;
    private static String signingSecret;
    private static String storeName;

    private static TokenStore tokenStore;

    private TokenAuthenticator(Context context, String key, String secret, String storeName, TokenStore tokenStore) {
        appContext = context;
        signingKey = key;
        signingSecret = secret;
        this.storeName = storeName;
        this.tokenStore = tokenStore;
    }

    public synchronized static TokenAuthenticator getInstance(Context context, String key, String secret, String storeName, TokenStore tokenStore) {
        if (instance == null) {
            instance = new TokenAuthenticator(context, key, secret, storeName, tokenStore);
        }

        return instance;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        AccessToken accessToken = null;
        if(response.code() == 401){
            tokenStore.clear2(appContext);
        }
        // Give up if this request was already retried
        if (response.request().header("retry") != null && response.request().header("retry").equals("false")) {
            return null;
        }

        // The instance lock runs concurrent refreshes one at a time, though each waiting thread
        // still makes its own refresh call.
        synchronized (this) {
            // Make call to re-auth
            AccessTokenServices service = ServiceFactory.create(AccessTokenServices.class);

            // Refresh the current token
            if (appContext != null) {
                String refreshToken = tokenStore.getRefreshToken(appContext);

                // Refresh call
                accessToken = service.refreshAccessToken(storeName, "refresh_token", refreshToken, "YOUR_CLIENT_ID").execute().body();

                if (accessToken == null) {
                    return null; // Refresh failed
                }

                String newToken = accessToken.getAccessToken();
                storeTokens(appContext, accessToken);

                // The signature is computed over the original request, before the new headers are
                // added.
                Request authenticatedRequest = response.request().newBuilder().removeHeader("Authorization")
                        .addHeader("Authorization", "Bearer " + newToken)
                        .removeHeader("X-Request-Auth")
                        .addHeader("X-Request-Auth", RequestSigner.sign(signingKey, signingSecret, response.request()))
                        .addHeader("retry", "false")
                        .build();
                return authenticatedRequest;
            }
            return null;
        }
    }

    public void storeTokens(Context ac, AccessToken token) {
        // Converts lifetimes in seconds to absolute times in milliseconds; for example, expiresIn
        // 3600 at tc 1,000,000 gives 1,000,000 + 3,600,000 = 4,600,000.
        long tc = System.currentTimeMillis();
        long accessTokenExpiry = tc + (token.getExpiresIn() * 1000);
        long refreshTokenExpiry = tc + (token.getRefreshExpiresIn() * 1000);
        token.setAccessTokenExpiry(accessTokenExpiry);
        token.setRefreshTokenExpiry(refreshTokenExpiry);
        tokenStore.saveToken(ac, token);
    }
}
