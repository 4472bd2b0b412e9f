/*
 * Sends live-search and trending-phrase requests and maps their outcomes to integer error codes on
 * a ResultCallback. The single instance fixes its services and the session values it sends when it
 * is first created, so later session changes are not seen by these requests. Live search needs a
 * search URL from the session at creation time; trending always uses the default base URL.
 */
package app.search;

import android.text.TextUtils;

import app.api.ServiceFactory;
import app.callback.ResultCallback;
import app.config.UserSession;
import app.search2.Phrase;
import app.search2.PhraseList;
import app.search2.SearchResult;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.service.LiveSearch.LiveSearchService;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveSearchApi {

    private static LiveSearchService liveSearchService; // Only set when the session provides a search URL
    private static LiveSearchService trendingService; // Default base URL
    private static LiveSearchApi instance;
    private String accountId;
    private String sessionId;

    /**
     * The search URL is read from the global UserSession, while the locale and token come from the
     * session passed in.
     */
    private LiveSearchApi(UserSession session) {
        trendingService = ServiceFactory.createService(LiveSearchService.class);

        String epurl = UserSession.getInstance().getTermsUrl();

        // A null or empty URL leaves liveSearchService null, which makes every searchLive call
        // fail with code 2.
        if (!TextUtils.isEmpty(epurl)){
            liveSearchService = ServiceFactory.createServiceWithBaseUrl(LiveSearchService.class, epurl);
        }

        // The locale is stored as accountId and sent with trending requests; the token is sent as
        // sessionId on both kinds of request.
        accountId = session.getLocale();
        sessionId = session.getToken();
    }

    public static LiveSearchApi getInstance(UserSession session) {
        if (instance == null){
            instance = new LiveSearchApi(session);
        }
        return instance;
    }

    public void searchLive(Switchable switchable, String searchTerm, final ResultCallback<SearchResult> callback) {

        // Without a search URL no request is made and onError is called with 2.
        if (liveSearchService != null) {
            Call<SearchResult> call = liveSearchService.getLiveSearch(sessionId, searchTerm);

            call.enqueue(new Callback<SearchResult>() {
                @Override
                public void onFailure(Call<SearchResult> call, Throwable t) {
                    // An IOException maps to 1; any other throwable maps to 2.
                    int errCode = 2;
                    if (t instanceof IOException){
                        errCode = 1;
                    }
                    callback.onError(errCode);
                }

                @Override
                public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {

                    if (response.isSuccessful()){
                        // A successful response with a null body reaches onSuccess as null.
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(2);
                    }

                }
            });
        } else {
            callback.onError(2);
        }
    }


    public void getTrending(Switchable switchable, final ResultCallback<List<Phrase>> callback){

        Call<PhraseList> call = trendingService.getTrendingItems(sessionId, accountId);

        call.enqueue(new Callback<PhraseList>() {
            @Override
            public void onFailure(Call<PhraseList> call, Throwable t) {

                int errCode = 2;

                if (t instanceof IOException){
                    errCode = 1;
                }

                callback.onError(errCode);
            }

            @Override
            public void onResponse(Call<PhraseList> call, Response<PhraseList> response) {

                if (response.isSuccessful()){
                    PhraseList saved = response.body();
                    // A null body and a missing phrase list are treated alike.
                    List<Phrase> items = saved != null ? saved.getPhrases() : null;

                    // Only a non-empty list counts as success: an empty phrase list in a 2xx
                    // response still yields onError(2).
                    if (items != null && items.size() > 0) {
                        callback.onSuccess(items);
                    } else {
                        callback.onError(2);
                    }
                } else {
                    callback.onError(2);
                }
            }
        });
    }

}
