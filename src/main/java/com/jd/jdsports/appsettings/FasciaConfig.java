/*
 * Holds the app's per-store configuration as one shared object. It is built from the bundled
 * fascia_properties raw JSON and from the country and store choices saved in the
 * "FasciaConfigPrefsFile" preferences. loadFasciaProperties reads the resource, sets image sizes,
 * typefaces and the store list, then hands the saved country, default store, device-locale country
 * and saved store to applyStoreConfig. applyStoreConfig picks one store entry and copies its
 * values into the fields the getters return. If that entry belongs to another country than the
 * saved one, switchCountry wipes user data, saves the new choice and restarts the process, so the
 * store fields are filled only on a launch where the saved country already matches. Until
 * loadFasciaProperties has run, the getters return null, false or the built-in defaults.
 */
package com.jd.jdsports.appsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.google.gson.Gson;
import com.jd.ifa.R;
import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.analytics.TrackingUrlSender;
import com.jd.jdsports.config.password.PasswordConfig;
import com.jd.jdsports.ui.taggstar.TaggStarUiUtil;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.JsonCountryPicker;
import com.jd.jdsports.util.log.Logger;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import app.config.ConfigApi;
import app.config.UserSession;
import app.customer.account.TokenStore;
import app.navigation.NavigationApi;
import app.navigation.NavigationRepository;
import app.product.navigation.FilterState;
import app.product.search.ProductRepository;
import app.recentlyviewed.RecentlyViewedManager;
import app.recentlyviewed.RecentlyViewedStore;
import app.search.LiveSearchApi;
import app.search.SearchRepository;
import app.store.manager.StoreManager;
import store.favorites.FavoriteStores;
import store.locator.StoreLocatorRemote;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import app.cart2.CartManager;
import app.customer.account2.CustomerProfile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FasciaConfig {

    /**
     * The image sizes are static so they can be read without the instance; loadFasciaProperties
     * overwrites each one only when the resource has the matching key.
     */
    private static int lowResImageWidth = 200;
    private static int lowResImageHeight = 200;
    private static int highResImageWidth  = 480;
    private static int highResImageHeight = 480;

    private static FasciaConfig instance;
    private boolean predictiveAddressAvailable=false;

    public static int getHighResImageHeight() {
        return highResImageHeight;
    }

    public static int getLowResImageHeight() {
        return lowResImageHeight;
    }

    public static int getHighResImageWidth() {
        return highResImageWidth;
    }

    public static int getLowResImageWidth() {
        return lowResImageWidth;
    }


    /**
     * Protected rather than private, so only this package and subclasses can construct it;
     * everyone else goes through getInstance.
     */
    protected FasciaConfig(){}

    /**
     * Synchronized so that two threads making the first call at the same time still end up sharing
     * a single instance.
     */
    public static synchronized FasciaConfig getInstance(){
        if(instance == null){
            instance = new FasciaConfig();
        }
        return instance;
    }

    /**
     * Returns null when the resource can't be read or doesn't parse as a JSON object; a parse
     * error is reported and not rethrown.
     */
    private  JSONObject readJsonResource(Context context, int res) {

        JSONObject json = null;
        String jsonString = readRawResource(context, res);

        if (jsonString != null) {
            try {
                json = new JSONObject(jsonString);
            } catch (JSONException e) {
                Logger.reportException(e);
            }
        }
        return json;
    }

    /**
     * Sizes the buffer from available() and does a single read, so the string holds only what that
     * one read returned; the stream is closed in finally and close errors are only reported.
     */
    private String readRawResource(Context context, int res) {

        InputStream inputStream = null;
        String line = null;

        try {
            inputStream = context.getResources().openRawResource(res);
            byte[] btext = new byte[inputStream.available()];
            // A read that returns 0 or -1, such as on an empty resource, leaves the result null
            // rather than an empty string.
            if (inputStream.read(btext) > 0) {
                line = new String(btext, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Logger.reportException(e);
            line = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.reportException(e);
                }
            }
        }
        return line;
    }

    /**
     * Set only from the resource's "stores" array; getCountryList and the store picker both work
     * on it.
     */
    private JSONArray stores;
    private String country;
    private String store;
    private String gaId;
    private String defaultStore;
    private Typeface defaultTypeface;
    private Typeface boldTypeface;
    private  String apiKeyOAuth;
    private boolean customerAccountsAvailable;
    private String faceOfJDCampaignName;
    private String faceOfJDApiKey;
    private String faceOfJDChannel;
    private String chromeCastId;
    private String instagramUrl;
    private String socialWallCampaignName;
    private String socialWallApiKey;
    private String socialWallStoryId;
    private String myStylesCampaignName;
    private String myStylesApiKey;
    private String myStylesStoryId;
    private String caldetorDataSourceId;
    /**
     * The three endpoint fields start with built-in defaults, and applyStoreConfig keeps each
     * default unless the store entry supplies its own value.
     */
    private String caldetorUrl = "https://api-2.caldetor.com/v1/media/";
    private String rendavoUrl = "https://engine.rendavo.net/api/engine/v1/decide/";
    private String taggstarUrl = "https://api.taggstar.com/";
    private String affiliateId;
    /**
     * Filled by Gson from the resource's "forceLocaleToStore" array and passed to
     * JsonCountryPicker when a store is picked.
     */
    private LocaleStoreMapping[] forceLocaleToStore;
    private boolean googlePayEnabled;
    private JSONArray oauth2Values;
    private boolean taggstarEnabled;
    private String oauth2StoreCredential;
    private PasswordConfig passwordConfig;
    private String rendavoChannelIdLive;
    private String phoneDepartmentChannel;
    private String tabletDepartmentChannel;
    private String storeDisplayName;
    private boolean messageCentreEnabled;

    public String getStoreDisplayName() {
        return storeDisplayName;
    }

    public String getRendavoChannelIdLive() { return rendavoChannelIdLive; }

    /**
     * Returns the same field as getRendavoChannelIdLive.
     */
    public String getRendavoChannel() { return rendavoChannelIdLive; }

    /**
     * Navigation is loaded for the selected store.
     */
    public String getNavigationSource() {
        // Returns the same field as getStore, so it is null until applyStoreConfig has set it.
        return store;
    }

    public String getMyStylesApiKey() {
        return myStylesApiKey;
    }

    public String getMyStylesCampaignName() {
        return myStylesCampaignName;
    }

    public String getMyStylesStoryId() {
        return myStylesStoryId;
    }

    public String getOauth2StoreCredential() {
        return oauth2StoreCredential;
    }

    public JSONArray getOauth2Values() {
        return oauth2Values;
    }

    public PasswordConfig getPasswordConfig() {
        return passwordConfig;
    }

    /**
     * Reads the preferences on every call rather than caching; "Automatic" is returned when no
     * store has been saved yet.
     */
    public String getSelectedStore(Context context) {
        SharedPreferences pref = context.getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE);
        String savedStore = pref.getString("selectedStore", "Automatic");

        return savedStore;
    }

    public String getSocialWallApiKey() {
        return socialWallApiKey;
    }

    public String getSocialWallCampaignName() {
        return socialWallCampaignName;
    }

    public String getSocialWallStoryId() {
        return socialWallStoryId;
    }

    public String getStore() {
        return store;
    }

    public Typeface getDefaultTypeface() {
        return defaultTypeface;
    }

    public boolean isPredictiveAddressAvailable() {
        return predictiveAddressAvailable;
    }

    public boolean isGooglePayEnabled() {
        return googlePayEnabled;
    }

    public boolean isMessageCentreEnabled() {
        return messageCentreEnabled;
    }

    /**
     * Returns the same field as isMessageCentreEnabled.
     */
    public boolean isMessageCenterEnabled() {
        return messageCentreEnabled;
    }

    public enum Environment2 {DEV, STORE, UAT, LIVE}

    private Environment2 storeEnvironment;

    public Environment2 getStoreEnvironment() {
        return storeEnvironment;
    }

    public boolean isTaggstarEnabled() {
        return taggstarEnabled;
    }

    /**
     * Under the SharedPreferences contract, putting null removes the key, so loadSelectedCountry
     * afterwards returns null; commit() writes synchronously.
     */
    public void clearSelectedCountry(Context context) {
        SharedPreferences pref = context.getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putString("selectedCountry", null);
        prefsEditor.commit();
    }

    /**
     * Both branches end in restartApp, so even a call that keeps the same country and store
     * restarts the app.
     */
    public void switchCountry(String newCountry, Context context, String newStore, boolean isFirstSelectCountry) {

        // Same country: only save the store if it changed
        if (newCountry.equals(country)) {
            // Compares against the saved preference, not the in-memory store field, so only a real
            // change is written.
            String current = getSelectedStore(context);

            if (!newStore.equals(current)) {
                saveSelectedStore(newStore, context);
            }
        } else {
            if (newCountry.equals("JX")) {
                // JX use the Android reported Locale when switching
                newCountry = Locale.getDefault().getCountry();
            }

            // The order matters: clearPreferences wipes the whole preferences file, so
            // saveSelectedCountry must come after it or the new country and store would be erased.
            TokenStore.clearAllTokens(context);
            CartPersistence.getInstance().clearCart(context);
            TaggStarUiUtil.INSTANCE.clearPreferences(context);
            clearPreferences(context);
            AppUtils.clearUserPreferences(context);
            saveSelectedCountry(newCountry, context, newStore);
            // clear cached data unless this is the first country selection
            if (!isFirstSelectCountry) {
                //clear navigation
                NavigationApi navigationApi = NavigationApi.getInstance(FasciaConfig.getInstance().getStore());
                // getStore() still holds the store that was loaded before the switch, so the
                // navigation data cleared here belongs to the old store.
                NavigationRepository navigationRepository = NavigationRepository.getInstance(navigationApi);
                navigationRepository.clear();
                //clear config
                ConfigApi.getInstance().reset();
                NavigationApi.getInstance("").clearInstance();
                //clear stores
                StoreManager.getInstance(StoreLocatorRemote.getInstance(UserSession.getInstance()), FavoriteStores.getInstance()).clearFavourites(context);
                //clear recentlyView
                RecentlyViewedManager.getInstance(RecentlyViewedStore.getInstance()).clear(context);
                //clear wishList
                WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context)).clearLocal(context);
                //clear search history
                SearchRepository.getInstance(LiveSearchApi.getInstance(UserSession.getInstance()),
                        app.search.RecentlyViewedStore.getInstance()).clearRecentlyViewed(context);

                //clear product navigationRepository
                app.product.navigation.NavigationRepository.getInstance(ProductRepository.getInstance(context, AppUtils.getTracker().hasValidSession(context)), FilterState.getInstance()).resetState();

                // Resets the class-level state after the instance above has reset its own state.
                app.product.navigation.NavigationRepository.reset();

                CartManager.getInstance().clearCart();

                // The session is reset only after the repositories that were fetched with it have
                // been cleared.
                UserSession.getInstance().reset();

                // Releases the store manager after its favourites have already been cleared above.
                StoreManager.getInstance(StoreLocatorRemote.getInstance(UserSession.getInstance()), FavoriteStores.getInstance()).release(context);

                //clear customer profile addresses
                CustomerProfile.getInstance().clearAddresses();
                //clear account data
                AppUtils.getTracker().logout(context);
                //clear trackingUrlSender email
                TrackingUrlSender.INSTANCE.setEmail(null);
            }
        }

        // Never returns normally, because restartApp ends the process.
        restartApp(context);
    }


    /**
     * Starts MainActivity in a new task, finishes the calling activity if there is one, then calls
     * Runtime.exit(0). That call does not return, so every in-memory singleton, this one included,
     * is rebuilt from the saved preferences on the next launch.
     */
    private void restartApp(Context context) {

        Intent i = new Intent(context, MainActivity.class);
        // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        context.startActivity(i);
        Runtime.getRuntime().exit(0);
    }

    /**
     * commit() rather than apply() writes to disk before returning, which matters because
     * restartApp ends the process straight after these writes.
     */
    private void saveSelectedCountry(String newCountry, Context context, String newStore) {
        SharedPreferences pref = context.getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putString("selectedCountry", newCountry);
        prefsEditor.commit();
        saveSelectedStore(newStore, context);
    }

    private void saveSelectedStore(String newStore, Context context) {
        SharedPreferences pref = context.getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putString("selectedStore", newStore);
        prefsEditor.commit();
    }

    /**
     * Trace: the saved country is null on first launch, the picker returns an entry whose country
     * is "JX", and the device locale is "FR". requiredCountry becomes "FR", which is not equal to
     * null, so switchCountry("FR", …, true) saves "FR" and restarts. On the next launch the saved
     * country is "FR", so the fields are filled.
     */
    private void applyStoreConfig(Context context, String savedCountry, String defaultStore, String countryLocale, String savedStore) {

        try {
            // get a JSON object for the store to setup
            JSONObject storeConfig = JsonCountryPicker.selectCountry(savedStore, countryLocale, defaultStore, stores, forceLocaleToStore);
            // optString gives "" for a missing key, so requiredCountry is never null and a store
            // entry without a country never matches a saved country.
            String requiredCountry = storeConfig.optString("country");

            // JX falls back to the country of the device locale
            if (requiredCountry.equals("JX")) {
                requiredCountry = countryLocale;
            }

            // Here we are detecting if the selected store would force a country change
            if (!requiredCountry.equals(savedCountry)) {
                // Passing true skips the cache-clearing block in switchCountry. The return is
                // there because switchCountry restarts the process and none of the fields below
                // should be set for the old country.
                switchCountry(requiredCountry, context, savedStore, true);
                return;
            } else {
                // if the country doesn't require changing, just setup the variables
                if ( storeConfig != null) {
                    // Each getString and getBoolean without an isNull guard throws JSONException
                    // when its key is missing. That stops the rest of this block, leaves the later
                    // fields unset and ends in the report at the catch below.
                    store = storeConfig.getString("store");
                    if (!storeConfig.isNull("apiKeyOAuth")) {
                        apiKeyOAuth = storeConfig.getString("apiKeyOAuth");
                    }
                    if (!storeConfig.isNull("departmentChannel")) {
                        String depChannel = storeConfig.getString("departmentChannel");
                        // Only one of the two channels is ever set, chosen by device type, and the
                        // other stays null so getClientType falls back. Example: "shop" on a phone
                        // gives "shopphone".
                        if (AppUtils.isTablet(context)) {
                            tabletDepartmentChannel = depChannel + "tablet";
                        } else {
                            phoneDepartmentChannel = depChannel + "phone";
                        }
                    }
                    customerAccountsAvailable = storeConfig.getBoolean("customerAccountsAvailable");
                    boolean internationalDelivery = storeConfig.getBoolean("internationalDelivery");
                    JSONArray restrictedCountries = storeConfig.getJSONArray("restrictedCountries");
                    affiliateId = storeConfig.getString("affiliateID");

                    if ("store".equalsIgnoreCase(Environment2.DEV.name())) {
                        storeEnvironment = Environment2.DEV;
                    } else if ("store".equalsIgnoreCase(Environment2.LIVE.name())) {
                        storeEnvironment = Environment2.LIVE;
                    } else if ("store".equalsIgnoreCase(Environment2.STORE.name())) {
                        storeEnvironment = Environment2.STORE;
                    } else if ("store".equalsIgnoreCase(Environment2.UAT.name())) {
                        storeEnvironment = Environment2.UAT;
                    }
                    if (!storeConfig.isNull("pushCampaign")) {
                        String pushCampaign = storeConfig.getString("pushCampaign");
                    }
                    // Each guarded key is optional; a key that is absent or JSON null leaves the
                    // field at its current value.
                    if (!storeConfig.isNull("faceOfJDCampaignName")) {
                        faceOfJDCampaignName = storeConfig.getString("faceOfJDCampaignName");
                    }
                    if (!storeConfig.isNull("faceOfJDAPIKey")) {
                        faceOfJDApiKey = storeConfig.getString("faceOfJDAPIKey");
                    }
                    if (!storeConfig.isNull("faceOfJDChannel")) {
                        faceOfJDChannel = storeConfig.getString("faceOfJDChannel");
                    }
                    if (!storeConfig.isNull("socialWallCampaignName")) {
                        socialWallCampaignName = storeConfig.getString("socialWallCampaignName");
                    }
                    if (!storeConfig.isNull("socialWallAPIKey")) {
                        socialWallApiKey = storeConfig.getString("socialWallAPIKey");
                    }
                    if (!storeConfig.isNull("socialWallStoryId")) {
                        socialWallStoryId = storeConfig.getString("socialWallStoryId");
                    }
                    if (!storeConfig.isNull("myStylesCampaignName")) {
                        myStylesCampaignName = storeConfig.getString("myStylesCampaignName");
                    }
                    if (!storeConfig.isNull("myStylesAPIKey")) {
                        myStylesApiKey = storeConfig.getString("myStylesAPIKey");
                    }
                    if (!storeConfig.isNull("myStylesStoryId")) {
                        myStylesStoryId = storeConfig.getString("myStylesStoryId");
                    }
                    // The current value is the fallback, so the built-in URL is kept when the
                    // store entry has no such key.
                    caldetorUrl = storeConfig.optString("caldetorURL", caldetorUrl);
                    rendavoUrl = storeConfig.optString("rendavoURL", rendavoUrl);
                    taggstarUrl = storeConfig.optString("taggstarURL", taggstarUrl);
                    if (!storeConfig.isNull("caldetorDataSourceID")) {
                        caldetorDataSourceId = storeConfig.getString("caldetorDataSourceID");
                    }
                    if (!storeConfig.isNull("instagramURL")) {
                        instagramUrl = storeConfig.getString("instagramURL");
                    }
                    if (!storeConfig.isNull("predictiveAddressAvailable")) {
                        predictiveAddressAvailable = storeConfig.getBoolean("predictiveAddressAvailable");
                    }
                    if (!storeConfig.isNull("OAuth2values")) {
                        oauth2Values = storeConfig.getJSONArray("OAuth2values");
                    }
                    if (!storeConfig.isNull("taggstarEnabled")) {
                        taggstarEnabled = storeConfig.getBoolean("taggstarEnabled");
                    }
                    if (!storeConfig.isNull("googlePayEnabled")) {
                        googlePayEnabled = storeConfig.getBoolean("googlePayEnabled");
                    }
                    if (!storeConfig.isNull("OAuth2storeCredential")) {
                        oauth2StoreCredential = storeConfig.getString("OAuth2storeCredential");
                    }
                    // Runs after the guarded reads above, so any JSONException it throws still
                    // leaves those fields set.
                    passwordConfig = parsePasswordConfig(context, storeConfig);

                    if (!storeConfig.isNull("rendavoChannelIdLive")) {
                        rendavoChannelIdLive = storeConfig.getString("rendavoChannelIdLive");
                    }

                    if (!storeConfig.isNull("messageCentreEnabled")) {
                        messageCentreEnabled = storeConfig.getBoolean("messageCentreEnabled");
                    }
                }
            }

        } catch (JSONException e) {
            Logger.reportException(e);
        }
    }

    /**
     * Clears the whole preferences file, which removes selectedCountry, selectedStore and ga_id
     * together.
     */
    private void clearPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.clear();
        prefsEditor.commit();
    }

    /**
     * Resource lookup order: the raw resource named by the store's "passwordConfig" key, otherwise
     * "password_config_fascia_default" if it exists, otherwise "password_config_default".
     * getIdentifier returns 0 for a name that isn't found, which is why the check below is for
     * zero or less.
     */
    private PasswordConfig parsePasswordConfig(Context context, JSONObject storeConfigJson) throws JSONException {
        String passwordConfigJsonRes = "password_config_fascia_default";

        if (!storeConfigJson.isNull("passwordConfig")) {
            passwordConfigJsonRes = storeConfigJson.getString("passwordConfig");
        } else {
            int defaultResId = context.getResources().getIdentifier(passwordConfigJsonRes, "raw", context.getPackageName());
            if (defaultResId <= 0) {
                passwordConfigJsonRes = "password_config_default";
            }
        }

        Resources resources = context.getResources();
        int rawFileId = resources.getIdentifier(passwordConfigJsonRes, "raw", context.getPackageName());

        // The chosen raw JSON is read as text and mapped onto PasswordConfig by Gson.
        String json = readRawResource(context, rawFileId);
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), PasswordConfig.class);
    }

    /**
     * Returns null when no country has been saved or after clearSelectedCountry or
     * clearPreferences.
     */
    private String loadSelectedCountry(Context context) {
        SharedPreferences pref = context.getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE);
        String savedCountry = pref.getString("selectedCountry", null);

        return savedCountry;
    }

    /**
     * Caches the id in the field, which getGaId checks first, and persists it with apply(), which
     * writes asynchronously.
     */
    public void saveGaId(String googleAnalyticsId, Context context) {
        gaId = googleAnalyticsId;
        SharedPreferences pref = context.getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putString("ga_id", googleAnalyticsId);
        prefsEditor.apply();
    }

    public void setStoreDisplayName(String storeDisplayName) {
        this.storeDisplayName = storeDisplayName;
    }

    public void setPredictiveAddressAvailable(boolean predictiveAddressAvailable) {
        this.predictiveAddressAvailable = predictiveAddressAvailable;
    }

    public String getApiKeyOAuth() {
        return apiKeyOAuth;
    }

    /**
     * With a null context nothing is loaded and every field keeps its value. Otherwise this is the
     * call that fills the object and may restart the app through applyStoreConfig.
     */
    public void loadFasciaProperties(Context context) {

        if (context == null) return;

        try {
            JSONObject fasciaProperties = readJsonResource(context, R.raw.fascia_properties);

            if (fasciaProperties != null) {
                // "stores" is required; getJSONArray throws when it is missing, which skips every
                // step below including applyStoreConfig.
                stores = fasciaProperties.getJSONArray("stores");
            }

            if (fasciaProperties != null) {

                if (!fasciaProperties.isNull("productListingImageLowResWidth")) {
                    lowResImageWidth = fasciaProperties.getInt("productListingImageLowResWidth");
                }
                if (!fasciaProperties.isNull("productListingImageLowResHeight")) {
                    lowResImageHeight =  fasciaProperties.getInt("productListingImageLowResHeight");
                }
                if (!fasciaProperties.isNull("productListingImageHighResWidth")) {
                    highResImageWidth = fasciaProperties.getInt("productListingImageHighResWidth");
                }
                if (!fasciaProperties.isNull("productListingImageHighResHeight")) {
                    highResImageHeight = fasciaProperties.getInt("productListingImageHighResHeight");
                }
                // Both font keys must exist. An empty name selects the system typeface, and any
                // other name loads from the assets folder: "a.ttf" loads "fonts/a.ttf".
                String defaultFont = fasciaProperties.getString("font");
                String defaultBoldFont = fasciaProperties.getString("boldFont");
                if(!defaultFont.equals("")){
                    defaultTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + defaultFont);
                } else {
                    defaultTypeface = Typeface.DEFAULT;
                }
                if(!defaultBoldFont.equals("")){
                    boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + defaultBoldFont);
                } else {
                    boldTypeface = Typeface.DEFAULT_BOLD;
                }
                if (!fasciaProperties.isNull("androidPayStoreName")) {
                    String def = fasciaProperties.getString("androidPayStoreName");
                }
                if (!fasciaProperties.isNull("chromeCastId")) {
                    chromeCastId = fasciaProperties.getString("chromeCastId");
                }
                if (!fasciaProperties.isNull("defaultStore")) {
                    defaultStore = fasciaProperties.getString("defaultStore");
                }
                if (!fasciaProperties.isNull("forceLocaleToStore")) {
                    JSONArray forceLocalArray = fasciaProperties.getJSONArray("forceLocaleToStore");
                    Gson gson = new Gson();
                    // The array is converted back to text and mapped by Gson onto
                    // LocaleStoreMapping entries.
                    forceLocaleToStore = gson.fromJson(JSONArrayInstrumentation.toString(forceLocalArray), LocaleStoreMapping[].class) ;
                }
            }

            // this will restart MainActivity if the required country is not the same as the intended country for
            // the required store
            country = loadSelectedCountry(context);
            // The country field has to be assigned first, because switchCountry compares its
            // newCountry argument against that field to decide whether to wipe data.
            applyStoreConfig(context, country, defaultStore, Locale.getDefault().getCountry(), getSelectedStore(context));

        } catch (JSONException e) {
            Logger.reportException(e);
        }
    }

    public String getAffiliateId() {
        return affiliateId;
    }

    /**
     * Reads the channels through the singleton, not through this object. Example: a tablet whose
     * store entry had no departmentChannel gets "android-app-tablet".
     */
    public String getClientType(boolean isTablet) {
        if (isTablet) {
            return FasciaConfig.getInstance().getTabletDepartmentChannel() != null ? FasciaConfig.getInstance().getTabletDepartmentChannel() : "android-app-tablet";
        } else {
            return FasciaConfig.getInstance().getPhoneDepartmentChannel() != null ? FasciaConfig.getInstance().getPhoneDepartmentChannel() : "android-app-phone";
        }

    }

    public Typeface getBoldTypeface() {
        return boldTypeface;
    }

    public String getChromeCastId() {
        return chromeCastId;
    }

    public JSONArray getStores() {
        return stores;
    }

    public String getCountry2() {
        return country;
    }

    /**
     * Puts "Automatic" first, then each store entry's country in array order. Duplicates are kept,
     * and an entry with no country adds "". Example: stores for GB and FR give [Automatic, GB,
     * FR].
     */
    public List<String> getCountryList() {
        List<String> countries = new ArrayList<>();
        countries.add("Automatic");
        for (int store = 0; store < stores.length(); store++) {
            countries.add(stores.optJSONObject(store).optString("country"));
        }

        return countries;
    }

    public String getCaldetorUrl() {
        return caldetorUrl;
    }

    /** The decision engine's decide URL, to which the account id is appended. */
    public String getRendavoUrl() {
        return rendavoUrl;
    }

    public String getTaggstarUrl() {
        return taggstarUrl;
    }

    public String getCaldetorDataSourceId() {
        return caldetorDataSourceId;
    }

    /**
     * Boxes the primitive field, so the result is false, never null, before any store config is
     * applied.
     */
    public Boolean getCustomerAccountsAvailable() {
        return customerAccountsAvailable;
    }

    public String getPhoneDepartmentChannel() {
        return phoneDepartmentChannel;
    }

    public String getTabletDepartmentChannel() {
        return tabletDepartmentChannel;
    }

    public String getFaceOfJDApiKey() {
        return faceOfJDApiKey;
    }

    public String getFaceOfJDCampaignName() {
        return faceOfJDCampaignName;
    }

    public String getFaceOfJDChannel() {
        return faceOfJDChannel;
    }

    /**
     * Uses the in-memory id first, then the saved "ga_id", and returns null when neither exists.
     */
    public String getGaId(Context context) {
        if (gaId != null) {
            return gaId;
        }

        SharedPreferences pref = context.getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE);
        String savedGaId = pref.getString("ga_id", null);
        return savedGaId;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }
}
