/*
 * Holds per-session values: auth token, guest token, locale, store id and terms url. The locale is
 * copied from AppEnvironment's app id when the instance is created and has no setter. reset()
 * drops the instance, so the next getInstance() starts empty and reads the locale again.
 */
package app.config;

import android.text.TextUtils;

public class UserSession {
    private static UserSession session;
    private String token;
    private String guestToken;
    private String locale;
    private String storeId;
    private String termsUrl;

    private UserSession() {
        this.locale = AppEnvironment.getInstance().getAppId();
    }

    public static UserSession getInstance() {
        if (session == null) {
            session = new UserSession();
        }

        return session;
    }

    public static void reset() {
        session = null;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getLocale() {
        return locale;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getToken() {
        return token;
    }

    public String getGuestToken(boolean includeGuestToken) {
        // With false this always returns null, whatever guest token is stored.
        return includeGuestToken ? guestToken : null;
    }

    public void setStoreId(String storeId){
        this.storeId = storeId;
    }

    public void setTermsUrl(String url) {
        // Cleared first, so a null or empty url removes any earlier value.
        termsUrl = null;
        // A url without "{term}" is kept whole. For example, "a/b/{term}x" becomes "a/b/".
        if (!TextUtils.isEmpty(url)) {
            // keep only the part before the {term} placeholder
            int placeholder = url.indexOf("{term}");
            termsUrl = placeholder >= 0 ? url.substring(0, placeholder) : url;
        }
    }

    public void setGuestToken(String guestToken) {
        this.guestToken = guestToken;
    }
}
