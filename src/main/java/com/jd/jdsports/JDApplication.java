package com.jd.jdsports;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.appsettings.RemoteConfigManager;
import com.jd.jdsports.ui.taggstar.TaggStarUiUtil;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

import app.api.ServiceFactory;
import app.caldetor.api.CaldetorMediaApi;
import app.config.AppEnvironment;
import app.config.UserSession;
import app.network.KeyValuePair;
import app.network.RequestManager;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;

/**
 * The application. On start it loads the store settings (FasciaConfig, from res/raw
 * fascia_properties), fills AppEnvironment and UserSession from them (the store name is the
 * session token used as {storeName} in every /stores/... path, the device channel is the app id),
 * then starts the network layer, analytics and the SDKs. Holds the Google Analytics tracker.
 */
public class JDApplication extends Application {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        FasciaConfig fasciaConfig = FasciaConfig.getInstance();
        fasciaConfig.loadFasciaProperties(this);
        JSONObject storeSettings = getStoreSettings(fasciaConfig);

        // The app id must be set before the first UserSession.getInstance(), which reads it.
        AppEnvironment environment = AppEnvironment.getInstance();
        environment.setAppId(fasciaConfig.getClientType(AppUtils.isTablet(this)));
        String serverUrl = storeSettings.optString("baseUrl");
        environment.setBaseUrl(serverUrl, "stores", fasciaConfig.getStore());
        environment.setApiUrl(storeSettings.optString("apiUrl"));
        environment.setImageUrl(storeSettings.optString("imageUrl"));
        environment.setHost(Uri.parse(serverUrl).getHost());
        environment.setUserAgent(AppUtils.getUserAgent(this));
        environment.setAppVersion(getVersionName());
        environment.setOsVersion(Build.VERSION.RELEASE);
        environment.setLanguage(Locale.getDefault().toString());
        // the store's country, sent as the locale of the older address lookups
        environment.setVersion(fasciaConfig.getCountry2());
        environment.setDeviceId(AppUtils.getOrCreateUserId(this));
        environment.setSessionId(UUID.randomUUID().toString());
        environment.setNetworkState(new KeyValuePair("connected", "wifi"));

        UserSession.getInstance().setToken(fasciaConfig.getStore());

        ServiceFactory.init(environment.getBaseUrl(), environment.getAppId(), environment.getHost(),
                environment.getNetworkState().getKey(), environment.getNetworkState().getValue(),
                environment.getImageUrl());
        RequestManager.getInstance().init(this);

        tracker = GoogleAnalytics.getInstance(this).newTracker(fasciaConfig.getGaId(this));
        AnalyticsTracker.getInstance().init(this, fasciaConfig.getAffiliateId(), getPackageName());

        FirebaseApp.initializeApp(this);
        RemoteConfigManager.getInstance().setDefaults();
        CaldetorMediaApi.setAccountId(fasciaConfig.getCaldetorDataSourceId());
        TaggStarUiUtil.INSTANCE.initialize(this);
        // The on-device wishlist is loaded once here, before any screen adds to it.
        WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(this))
                .initLocal(this, getString(com.jd.ifa.R.string.wish_list_on_device_name));
    }

    /** The Google Analytics tracker for the GA id saved from the device configuration. */
    public Tracker getTracker() {
        return tracker;
    }

    /** The chosen store's own entry in fascia_properties, or an empty one. */
    private JSONObject getStoreSettings(FasciaConfig fasciaConfig) {
        JSONArray stores = fasciaConfig.getStores();
        for (int i = 0; stores != null && i < stores.length(); i++) {
            JSONObject store = stores.optJSONObject(i);
            if (store != null && store.optString("store").equals(fasciaConfig.getStore())) {
                return store;
            }
        }
        return new JSONObject();
    }

    private String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.reportException(e);
            return null;
        }
    }
}
