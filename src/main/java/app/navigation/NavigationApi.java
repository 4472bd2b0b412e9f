/*
 * Wraps the navigation and home endpoints of a lazily created Retrofit NavAndHomeService, with one
 * fetch method per resource. Each fetch reads the session token from UserSession and the app ID
 * from AppEnvironment when it is called, then enqueues the request. Each fetch reports to the
 * given ResultCallback once: onSuccess with the response body for a 2xx reply, otherwise onError
 * with a numeric code. NavigationRepository builds on these fetches and adds caching.
 */
package app.navigation;

import app.api.ServiceFactory;
import app.callback.ResultCallback;
import app.config.AppEnvironment;
import app.config.UserSession;
import app.config2.AppConfig;
import app.config2.BannerSet;
import app.config2.ContentPage;
import app.config2.PageList;
import app.config2.SnippetList;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.service.navigation.NavAndHomeService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationApi {
    /**
     * Shared across the process, and service is assigned in the same branch, so both are set
     * together on the first getInstance call.
     */
    private static NavigationApi instance;
    private static NavAndHomeService service;
    /**
     * Only the session object is held here; getToken() is called on every request rather than
     * being cached in this class.
     */
    private UserSession sessionStore = UserSession.getInstance();

    /**
     * Every call after the first returns the existing instance, and only the first call creates
     * the Retrofit service.
     */
    public static NavigationApi getInstance(String store) {
        if (instance == null) {
            instance = new NavigationApi();
            service = ServiceFactory.createService(NavAndHomeService.class);
        }
        return instance;
    }

    public void fetchInfoPage(Switchable switchable, String targetId, final ResultCallback<ContentPage> resultCallback) {
        // A transport failure and a non-2xx reply both report code 2, so callers cannot tell them
        // apart.
        service.getInfoPage(this.sessionStore.getToken(), targetId, AppEnvironment.getInstance().getAppId()).enqueue(new Callback<ContentPage>() {
            @Override
            public void onFailure(Call<ContentPage> call, Throwable th) {
                resultCallback.onError(2);
            }

            @Override
            public void onResponse(Call<ContentPage> call, Response<ContentPage> response) {
                if (response.isSuccessful()) {
                    // For a 2xx reply with no body, Retrofit's body() returns null, so onSuccess
                    // can receive null.
                    resultCallback.onSuccess(response.body());
                } else {
                    resultCallback.onError(2);
                }
            }
        });
    }

    public void fetchNavMenu(Switchable switchable, final ResultCallback<AppConfig> resultCallback) {
        service.getNav(this.sessionStore.getToken(), AppEnvironment.getInstance().getAppId()).enqueue(new Callback<AppConfig>() {
            @Override
            public void onFailure(Call<AppConfig> call, Throwable th) {
                resultCallback.onError(2);
            }

            @Override
            public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {
                if (response.isSuccessful()) {
                    resultCallback.onSuccess(response.body());
                } else {
                    // Unlike the other fetches, a non-2xx menu reply reports 31 instead of 2,
                    // while a transport failure still reports 2.
                    resultCallback.onError(31);
                }
            }
        });
    }

    public void fetchNavPage(Switchable switchable, String targetId, final ResultCallback<BannerSet> resultCallback) {
        service.getNavPage(this.sessionStore.getToken(), targetId, AppEnvironment.getInstance().getAppId()).enqueue(new Callback<BannerSet>() {
            @Override
            public void onFailure(Call<BannerSet> call, Throwable th) {
                resultCallback.onError(2);
            }

            @Override
            public void onResponse(Call<BannerSet> call, Response<BannerSet> response) {
                if (response.isSuccessful()) {
                    resultCallback.onSuccess(response.body());
                } else {
                    resultCallback.onError(2);
                }
            }
        });
    }

    public void fetchPage(Switchable switchable, final ResultCallback<PageList> resultCallback) {
        // No target ID is sent, so the token and app ID alone select the page list.
        service.getPage(this.sessionStore.getToken(), AppEnvironment.getInstance().getAppId()).enqueue(new Callback<PageList>() {
            @Override
            public void onFailure(Call<PageList> call, Throwable th) {
                resultCallback.onError(2);
            }

            @Override
            public void onResponse(Call<PageList> call, Response<PageList> response) {
                if (response.isSuccessful()) {
                    resultCallback.onSuccess(response.body());
                } else {
                    resultCallback.onError(2);
                }
            }
        });
    }

    public void fetchSnippet(Switchable switchable, final ResultCallback<SnippetList> resultCallback) {
        service.getSnippet(this.sessionStore.getToken(), AppEnvironment.getInstance().getAppId()).enqueue(new Callback<SnippetList>() {
            @Override
            public void onFailure(Call<SnippetList> call, Throwable th) {
                resultCallback.onError(2);
            }

            @Override
            public void onResponse(Call<SnippetList> call, Response<SnippetList> response) {
                if (response.isSuccessful()) {
                    resultCallback.onSuccess(response.body());
                } else {
                    resultCallback.onError(2);
                }
            }
        });
    }

    /**
     * Only the instance is reset. The next getInstance call still rebuilds both, because the
     * service is created inside the same null check.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private NavigationApi() {
    }
}
