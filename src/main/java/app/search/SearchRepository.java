/*
 * Front for the search features. It gates live-search and trending requests on a Switchable and
 * delegates them to LiveSearchApi, reads and clears recent terms through RecentlyViewedStore, and
 * keeps trending phrases in memory once they are fetched. The single instance keeps the first API
 * and store it is given.
 */
package app.search;

import android.content.Context;

import app.callback.ResultCallback;
import app.search2.Phrase;
import app.search2.SearchResult;
import app.search2.SearchTerm;
import app.tracking.core.Switchable;

import java.util.ArrayList;
import java.util.List;

public class SearchRepository {

    private LiveSearchApi searchApi;
    private List<Phrase> trendingCache;
    private static SearchRepository instance;

    private RecentlyViewedStore recentlyViewedStore;
    private boolean trendingRequested = false;

    private SearchRepository(LiveSearchApi api, RecentlyViewedStore recentlyViewedStore) {
        this.searchApi = api;
        this.recentlyViewedStore = recentlyViewedStore;
    }

    public static SearchRepository getInstance(LiveSearchApi api, RecentlyViewedStore recentlyViewedStore) {
        if (instance == null){
            instance = new SearchRepository(api, recentlyViewedStore);
        }
        return instance;
    }

    public void clearRecentlyViewed(Context context){
        recentlyViewedStore.clear3(context);
    }

    public void search(final Switchable switchable, final String term, final ResultCallback<SearchResult> callback){

        if (switchable.isEnabled()) {

            searchApi.searchLive(switchable, term, new ResultCallback<SearchResult>() {
                @Override
                public void onError(int errCode) {
                    callback.onError(errCode);
                }

                @Override
                public void onSuccess(SearchResult data) {
                    callback.onSuccess(data);
                }
            });

        } else {
            // Code 1 here matches LiveSearchApi's code for an IOException.
            callback.onError(1);
        }
    }

    public List<SearchTerm> getRecentlyViewed(Context context) {
        return recentlyViewedStore.getItems(context);
    }

    public void getTrendingItems(final Switchable switchable, final ResultCallback<List<Phrase>> callback){

        // The cache is checked before the switch, so cached trending phrases are returned even
        // when the switch is disabled.
        if (trendingCache != null && trendingCache.size() > 0) {
            callback.onSuccess(trendingCache);
            return;
        }

        if (switchable.isEnabled()) {

            if (!trendingRequested){
                searchApi.getTrending(switchable, new ResultCallback<List<Phrase>>() {
                    @Override
                    public void onError(int errCode) {
                        // A failed fetch leaves the cache untouched, so a null cache makes the
                        // next call request again.
                        callback.onError(errCode);
                    }

                    @Override
                    public void onSuccess(List<Phrase> items) {
                        // Callers receive the cache list itself, not a copy, so changes they make
                        // to it alter what later calls return.
                        if (trendingCache == null){
                            trendingCache = new ArrayList<>();
                        } else {
                            trendingCache.clear();
                        }

                        // LiveSearchApi only reports success with a non-empty list, so after this
                        // point later calls take the early cache return.
                        trendingCache.addAll(items);
                        callback.onSuccess(trendingCache);
                    }
                });
            }


        } else {
            callback.onError(1);
        }
    }
}
