/*
 * Sends authenticated GET and POST requests through one shared OkHttp client and builds the URLs
 * they go to. Each request carries a bearer header from the auth manager and is queued
 * asynchronously. The matching callback class hands the result to the caller's callback. The two
 * nested enums hold URL templates built from the build configuration and the app's current
 * endpoint, and the templates keep format placeholders for an id or a name.
 */
package checkd.com.boxingscorecard.data;

import android.util.Log;

import checkd.com.boxingscorecard.BuildConfig;
import checkd.com.boxingscorecard.CheckdBoxingScorecard;
import checkd.com.boxingscorecard.config.AuthManagerBsc;

import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@Instrumented
public final class RequestManagerBsc {
    /**
     * This is the only instance, since the constructor is private, and ResourceUrl uses it to get
     * the content location.
     */
    public static final RequestManagerBsc INSTANCE = new RequestManagerBsc();

    /**
     * Both request methods share this one client, which is created in the static block below.
     */
    private static OkHttpClient client;
    private static final MediaType JSON;

    /**
     * getContentLocation picks one of these path segments for image URLs: the production endpoint
     * gets the first, and any other endpoint gets the second.
     */
    private static final String kProdContent = "media.example";
    private static final String kDevContent = "test.media.example";

    private static final String kBaseUrl = BuildConfig.SCORECARD_API_URL;
    private static final String kBaseAuthUrl = BuildConfig.SCORECARD_AUTH_URL;

    private static final String kFightnightsUrl = "/fightnights";

    /**
     * The query string takes the fight night id as a %d argument, so formatting it with 7 gives
     * "/lobby?fightnight_id=7".
     */
    private static final String kLobbyUrl = "/lobby?fightnight_id=%d";

    /**
     * The fight paths take the fight id, so with 12 the scorecard path becomes
     * "/fights/12/scorecard".
     */
    private static final String kFightUrl = "/fights/%d";
    private static final String kScorecardUrl = "/fights/%d/scorecard";
    private static final String kFightVoteUrl = "/fights/%d/vote";

    private static final String kCredentialsUrl = "/credentials";
    private static final String kAnonymousLoginUrl = "/anonymousLogin";

    private RequestManagerBsc() {
    }

    /**
     * Compares the app's endpoint with EProduction by identity, so only that exact constant
     * selects the production path.
     */
    private final String getContentLocation() {
        return (CheckdBoxingScorecard.INSTANCE.getEndpoint() == CheckdBoxingScorecard.CBSEndpoint.EProduction) ?
                RequestManagerBsc.kProdContent: RequestManagerBsc.kDevContent;
    }

    static {
        client = new OkHttpClient();
        JSON = MediaType.parse("application/json; charset=utf-8");
        System.out.println("not doing anything yet...");
    }



    public final void getRequest(final String url,
                                 final Function4<? super Boolean, ? super String, ? super Integer, Object, Unit> callback) {
        Log.v("Requesting", url);
        // The token is read on each call, so a token refreshed between requests is used by the
        // next one.
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Authorization",
                        "Bearer " + AuthManagerBsc.INSTANCE.getAuthToken());

        // New Relic instrumentation wraps the request and the call
        Request request = !(builder instanceof Request.Builder) ? builder.build() : OkHttp3Instrumentation.build(builder);

        // enqueue returns at once, and the callback runs later on an OkHttp worker thread, not on
        // the caller's thread.
        OkHttpClient okHttpClient = RequestManagerBsc.client;
        (!(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request)
                : OkHttp3Instrumentation.newCall(okHttpClient, request))
                .enqueue(new RequestManagerBsc$getRequest$1(callback));
    }

    public final void postRequest(final String url,
                                  final JsonObject payload,
                                  final Function3<? super Boolean, ? super String, Object, Unit> callback) {
        Log.v("Requesting", url);

        // String.valueOf turns a null payload into the text "null", so the request is still sent
        // with that as its JSON body.
        String json = String.valueOf(payload);
        // The media type is JSON with UTF-8 and is set once in the static block.
        RequestBody body = RequestBody.create(RequestManagerBsc.JSON, json);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Authorization",
                        "Bearer " + AuthManagerBsc.INSTANCE.getAuthToken())
                .post(body);

        // New Relic instrumentation wraps the request and the call
        Request request = !(builder instanceof Request.Builder) ? builder.build() : OkHttp3Instrumentation.build(builder);

        OkHttpClient okHttpClient = RequestManagerBsc.client;
        (!(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request)
                : OkHttp3Instrumentation.newCall(okHttpClient, request))
                .enqueue(new RequestManagerBsc$postRequest$1(callback));
    }


    /**
     * These are image URL templates, and each constant's string is built once when the enum is
     * first initialised, so a later change of endpoint does not change them.
     */
    public enum ResourceUrl {
        EFightnightImgagesUri(BuildConfig.SCORECARD_CONTENT_URL +
                INSTANCE.getContentLocation() +
                "/boxingscorecard/fightnights/%d.png"),
        EJudgeImgagesUri(BuildConfig.SCORECARD_CONTENT_URL +
                INSTANCE.getContentLocation() +
                "/boxingscorecard/judges/%d.png"),
        EFightSharingImgagesUri(BuildConfig.SCORECARD_CONTENT_URL +
                INSTANCE.getContentLocation() +
                "/boxingscorecard/fight/share/%d.png"),
        EFighterImagesUri(BuildConfig.SCORECARD_CONTENT_URL +
                INSTANCE.getContentLocation() +
                "/boxingscorecard/fighters/%d.png"),
        /**
         * The TV channel template takes a %s text argument, unlike the others, which take %d
         * numbers.
         */
        ETVChannelImagesUri(BuildConfig.SCORECARD_CONTENT_URL +
                INSTANCE.getContentLocation() +
                "/boxingscorecard/tvchannels/%s.png");

        private final String url;

        public final String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return getUrl();
        }

        ResourceUrl(String url) {
            this.url = url;
        }
    }

    /**
     * These are API URL templates, each joined from a base URL, the endpoint's raw segment and a
     * path, and fixed at the enum's first use like ResourceUrl.
     */
    public enum Endpoints {
        EFightnightsEndpoint(RequestManagerBsc.kBaseUrl +
                CheckdBoxingScorecard.INSTANCE.getEndpoint().getRaw() +
                RequestManagerBsc.kFightnightsUrl),
        EFightCardEndpoint(RequestManagerBsc.kBaseUrl +
                CheckdBoxingScorecard.INSTANCE.getEndpoint().getRaw() +
                RequestManagerBsc.kLobbyUrl),
        EFightEndpoint(RequestManagerBsc.kBaseUrl +
                CheckdBoxingScorecard.INSTANCE.getEndpoint().getRaw() +
                RequestManagerBsc.kFightUrl),
        EFightScorecardEndpoint(RequestManagerBsc.kBaseUrl +
                CheckdBoxingScorecard.INSTANCE.getEndpoint().getRaw() +
                RequestManagerBsc.kScorecardUrl),
        EFightVoteEndpoint(RequestManagerBsc.kBaseUrl +
                CheckdBoxingScorecard.INSTANCE.getEndpoint().getRaw() +
                RequestManagerBsc.kFightVoteUrl),
        /**
         * The credential and anonymous login templates use the separate auth base URL instead of
         * the API base URL.
         */
        ECredentialsEndpoint(RequestManagerBsc.kBaseAuthUrl +
                CheckdBoxingScorecard.INSTANCE.getEndpoint().getRaw() +
                RequestManagerBsc.kCredentialsUrl),
        EAnonymousLoginEndpoint(RequestManagerBsc.kBaseAuthUrl +
                CheckdBoxingScorecard.INSTANCE.getEndpoint().getRaw() +
                RequestManagerBsc.kAnonymousLoginUrl);

        private final String url;

        public final String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return getUrl();
        }

        Endpoints(String url) {
            this.url = url;
        }
    }
}
