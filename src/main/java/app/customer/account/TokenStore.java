package app.customer.account;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.UserSession;

import com.privirio.meshcommercesdk.oauth.AccessToken;

/**
 * Persists and validates OAuth access/refresh tokens using SharedPreferences.
 *
 * <p>This store is responsible for token lifecycles: persisting tokens, checking
 * expiry, and clearing session values on logout.</p>
 */
public final class TokenStore {

    /**
     * Created eagerly. All values live in the private "oauth2.0token" preferences file.
     */
    private static final TokenStore instance = new TokenStore();

    private TokenStore() { }

    public static TokenStore getInstance() {
        return instance;
    }

    /**
     * Removes all stored token data, if any.
     */
    public static void clearAllTokens(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Removes every key in the file, not only the tokens. commit blocks until the write
            // finishes.
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Clears all stored token data.
     */
    public void clear2(Context context) {
        // Same effect as clearAllTokens, called through the instance.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Returns the persisted access token and passes it to the user session.
     */
    public String getToken(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE);
            String token = pref.getString("token", null);
            // Reading also pushes the value, possibly null, into UserSession.setStoreId.
            UserSession.getInstance().setStoreId(token);
            return token;
        }
        return null;
    }

    /**
     * Returns the persisted customer id (trailing URL segment).
     */
    public String getCustomerId(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE);
            return pref.getString("customer_id", null);
        }

        return null;
    }

    /**
     * Returns the persisted refresh token for silent refreshes.
     */
    public String getRefreshToken(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE);
            return pref.getString("refresh_token", null);
        }
        return null;
    }

    /**
     * Verifies the access token is present and unexpired.
     */
    public boolean isTokenValid(AccessToken token) {
        // Uses the expiry held on the object. Only the refresh expiry is written to preferences,
        // so this check needs an in-memory token.
        return token != null && System.currentTimeMillis() <= token.getAccessTokenExpiry();
    }

    /**
     * Determines if the stored customer id exists and the refresh token is unexpired.
     */
    public boolean hasValidSession(Context context) {

        // Requires both a stored customer id and an unexpired refresh token; the access token is
        // not consulted.
        return context != null &&
                getCustomerId(context) != null &&
                isRefreshTokenValid(context);
    }

    /**
     * Verifies the refresh token timestamp has not expired.
     */
    public boolean isRefreshTokenValid(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE);
            // A missing key reads as 0, so a file with no stored expiry counts as expired.
            long refreshTokenExpiry = pref.getLong("refreshTokenExpiry", 0L);

            if (System.currentTimeMillis() <= refreshTokenExpiry) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Persists the latest token payload and extracts the trailing customer id.
     */
    public void saveToken(Context context, AccessToken token) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("refresh_token", token.getRefreshToken());
            editor.putString("token", token.getAccessToken());
            editor.putLong("refreshTokenExpiry", token.getRefreshTokenExpiry());
            // Both forms are kept: the full id here, and its last path segment under customer_id.
            // Example: "a/customers/42" stores "42".
            editor.putString("customer_id_with_url", token.getCustomerId());

            String customerId = token.getCustomerId();
            String[] urlParts = customerId.split("/");
            String customerIdFromUrl = urlParts[urlParts.length - 1];

            editor.putString("customer_id", customerIdFromUrl);

            // apply writes to disk in the background, but later reads of these preferences in this
            // process already see the new values.
            editor.apply();

            UserSession.getInstance().setStoreId(token.getAccessToken());
        }
    }

}
