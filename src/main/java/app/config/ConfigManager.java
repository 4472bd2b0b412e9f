/*
 * Caches the widget list from ConfigApi and turns three of its entries, matched by identifier
 * without regard to case, into typed settings: "GiftCardConfig" becomes a PluMapping, "loyalty" a
 * LoyaltyConfig and "AppConfig" a SiteKeys. The getters return null until loadConfigs has
 * succeeded once. The loading and versionLoading flags keep only one request of each kind in
 * flight; a call that arrives while one is pending returns without invoking its callback. Without
 * cached configs, a disabled controller is reported as code 1.
 */
package app.config;

import app.config2.LoyaltyConfig;
import app.config2.SiteKeys;
import app.config2.Widget;
import app.api.model.plu.PluMapping;
import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.List;

/**
 * Provides a buffer for makeing sensible requests to the api avoiding repeat calls.
 * Manages the parsing of input from api.
 */
@Instrumented
public class ConfigManager {
    private static ConfigManager instance;
    private ConfigApi api;
    private List<Widget> configs;
    private boolean loading, versionLoading;
    private PluMapping giftCardConfig;
    private LoyaltyConfig loyaltyConfig;
    private SiteKeys appConfig;

    private ConfigManager(ConfigApi api) {
        this.api = api;
    }

    /**
     * The api is used only on the first call; later arguments are ignored.
     */
    public static ConfigManager getInstance(ConfigApi api) {
        if (instance == null) {
            instance = new ConfigManager(api);
        }

        return instance;
    }

    public SiteKeys getAppConfig() {
        return appConfig;
    }

    public void loadConfigs(final Switchable controller, final ResultCallback<List<Widget>> callback) {
        // Cached path: the entries are parsed again on every call, and the callback fires even
        // when the controller is disabled. The guest token is not set here, only after a fresh
        // fetch.
        if (null != configs) {
            for (Widget config : configs) {
                // Matching ignores case, so "giftcardconfig" also matches. A later entry with the
                // same identifier overwrites an earlier one.
                if (config.getIdentifier().equalsIgnoreCase("GiftCardConfig")) {
                    JsonElement giftCardSiteKeysJson = config.getConfiguration();
                    giftCardConfig = GsonInstrumentation.fromJson(new Gson(), giftCardSiteKeysJson, PluMapping.class);
                } else if (config.getIdentifier().equalsIgnoreCase("loyalty")) {
                    JsonElement loyaltyConfigJson = config.getConfiguration();
                    loyaltyConfig = GsonInstrumentation.fromJson(new Gson(), loyaltyConfigJson, LoyaltyConfig.class);
                } else if (config.getIdentifier().equalsIgnoreCase("AppConfig")) {
                    JsonElement appConfigJson = config.getConfiguration();
                    appConfig = GsonInstrumentation.fromJson(new Gson(), appConfigJson, SiteKeys.class);
                }
            }

            callback.onSuccess(configs);
        } else {
            if (!controller.isEnabled()) {
                callback.onError(1);
            } else {
                // While a fetch is pending, this call is dropped and its callback is never
                // invoked.
                if (!loading) {
                    loading = true;
                    api.fetchAppConfigs(controller, new ResultCallback<List<Widget>>() {

                        @Override
                        public void onSuccess(List<Widget> result) {
                            // Cleared before parsing so a later call can proceed. configs is
                            // stored first, so the cached path serves this list from now on.
                            loading = false;
                            configs = result;
                            for (Widget config : result) {
                                if (config.getIdentifier().equalsIgnoreCase("GiftCardConfig")) {
                                    JsonElement giftCardSiteKeysJson = config.getConfiguration();
                                    giftCardConfig = GsonInstrumentation.fromJson(new Gson(), giftCardSiteKeysJson, PluMapping.class);
                                } else if (config.getIdentifier().equalsIgnoreCase("loyalty")) {
                                    JsonElement loyaltyConfigJson = config.getConfiguration();
                                    loyaltyConfig = GsonInstrumentation.fromJson(new Gson(), loyaltyConfigJson, LoyaltyConfig.class);
                                } else if (config.getIdentifier().equalsIgnoreCase("AppConfig")) {
                                    JsonElement appConfigJson = config.getConfiguration();
                                    appConfig = GsonInstrumentation.fromJson(new Gson(), appConfigJson, SiteKeys.class);

                                    // The guest token is copied into the session only when the
                                    // AppConfig entry parsed to a non-null SiteKeys with a
                                    // non-null site key; otherwise the previous guest token stays.
                                    if(appConfig != null && appConfig.getTaggStarSiteKey() != null){
                                        UserSession.getInstance().setGuestToken(appConfig.getTaggStarSiteKey());
                                    }
                                }
                            }
                            callback.onSuccess(configs);
                        }

                        @Override
                        public void onError(int code) {
                            // On failure configs stays null, so the next loadConfigs call fetches
                            // again.
                            loading = false;
                            callback.onError(code);
                        }
                    });
                }
            }
        }
    }

    public PluMapping getGiftCardConfig() {
        return giftCardConfig;
    }

    public void fetchLatestVersion(final Switchable controller, String platform, final ResultCallback<JsonElement> callback) {
        if (!controller.isEnabled()) {
            callback.onError(1);
        } else {
            // No result is cached. The flag only drops calls made while a version request is
            // pending, and their callbacks are not called.
            if (!versionLoading) {
                versionLoading = true;
                api.fetchLatestVersion(controller, platform, new ResultCallback<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement result) {
                        versionLoading = false;
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(int code) {
                        versionLoading = false;
                        callback.onError(code);
                    }
                });
            }
        }
    }

    public LoyaltyConfig getLoyaltyConfig() {
        return loyaltyConfig;
    }
}
