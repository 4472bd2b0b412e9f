package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.commerce.sdk.network.RequestSigner;
import app.config.AppEnvironment;
import app.customer.account.TokenStore;

import com.jd.jdsports.appsettings.FasciaConfig;
import com.privirio.meshcommercesdk.oauth.TokenAuthenticator;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services (Gson on OkHttp). The base URL is the one given to init/configure,
 * else AppEnvironment's base URL. Authenticated services send the stored bearer token and a
 * request signature, and refresh the token on 401 through TokenAuthenticator.
 */
public final class ServiceFactory {

    private static String baseUrl;
    private static Retrofit retrofit;

    /**
     * Callbacks are delivered on the main thread.
     */
    private static final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private ServiceFactory() { }

    /**
     * Sets the base URL for the services built from now on. The other values describe the client
     * and are not sent by the services.
     */
    public static synchronized void init(String baseUrl, String appId, String host, String networkStatus,
                                         String networkType, String imageUrl) {
        ServiceFactory.baseUrl = baseUrl;
        retrofit = null;
    }

    public static void configure(String baseUrl, String appId, String host, String networkStatus,
                                 String networkType, String imageUrl) {
        init(baseUrl, appId, host, networkStatus, networkType, imageUrl);
    }

    /**
     * The shared unauthenticated Retrofit, built on first use.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            String url = baseUrl != null ? baseUrl : AppEnvironment.getInstance().getBaseUrl();
            retrofit = build(url, new OkHttpClient());
        }
        return retrofit;
    }

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    public static <T> T createService(Class<T> service) {
        return create(service);
    }

    public static <T> T createWithBaseUrl(Class<T> service, String url) {
        return build(url, new OkHttpClient()).create(service);
    }

    public static <T> T createServiceWithBaseUrl(Class<T> service, String url) {
        return createWithBaseUrl(service, url);
    }

    public static <T> T createForBaseUrl(Class<T> service, String url) {
        return createWithBaseUrl(service, url);
    }

    /**
     * Builds a new service on every call whose requests carry "Authorization: Bearer token" (the
     * token stored in tokenStore) and a signed "X-Request-Auth" header.
     */
    public static <T> T createAuthenticated(Context context, Class<T> service, String storeName, TokenStore tokenStore) {
        final Context appContext = context.getApplicationContext();
        final String key = FasciaConfig.getInstance().getApiKeyOAuth();
        final String secret = FasciaConfig.getInstance().getOauth2StoreCredential();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    String token = tokenStore.getToken(appContext);
                    if (token != null) {
                        builder.header("Authorization", "Bearer " + token);
                    }
                    builder.header("X-Request-Auth", RequestSigner.sign(key, secret, request));
                    return chain.proceed(builder.build());
                })
                .authenticator(TokenAuthenticator.getInstance(appContext, key, secret, storeName, tokenStore))
                .build();
        String url = baseUrl != null ? baseUrl : AppEnvironment.getInstance().getBaseUrl();
        return build(url, client).create(service);
    }

    public static <T> T createService(Context context, Class<T> service, String storeName, TokenStore tokenStore) {
        return createAuthenticated(context, service, storeName, tokenStore);
    }

    public static <T> T createAuthenticatedService(Context context, Class<T> service, String storeName, TokenStore tokenStore) {
        return createAuthenticated(context, service, storeName, tokenStore);
    }

    public static <T> T createAuthorizedService(Context context, Class<T> service, String storeName, TokenStore tokenStore) {
        return createAuthenticated(context, service, storeName, tokenStore);
    }

    private static Retrofit build(String url, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
