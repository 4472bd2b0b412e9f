/*
 * Keeps a most-recent-first list of search terms as JSON under one key in a private
 * SharedPreferences file. Each addItem call reads, reorders and writes the whole list.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;

import app.search2.SearchTerm;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class RecentlyViewedStore {
    private static RecentlyViewedStore instance;
    private RecentlyViewedStore() { }

    public static RecentlyViewedStore getInstance() {
        if (instance == null){
            instance = new RecentlyViewedStore();
        }

        return instance;
    }

    public void addItem(Context c, String newItem) {

        List<SearchTerm> prodList = getItems(c);

        SearchTerm p = new SearchTerm();
        p.setSearchterm(newItem);

        // indexOf compares with SearchTerm.equals, so duplicate detection depends on how that
        // class defines equality.
        int index = prodList.indexOf(p);

        // If end result will not change, then do nothing
        if(index == 0) {
            return;
        }

        // Example: with [a, b, c] stored, adding c gives index 2, so c is removed and put first,
        // giving [c, a, b].
        if(index > -1 && index < prodList.size()) {
            prodList.remove(index);
        }

        // Add to front of list
        prodList.add(0, p);

        Gson gson = new Gson();
        String jsonstr = GsonInstrumentation.toJson(gson, prodList);

        SharedPreferences prefs = c.getSharedPreferences("RecentlyViewedPrefsFile", 0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("recentlyViewed", jsonstr);
        // apply writes in the background, while clear3 uses commit, which blocks until the write
        // is done.
        ed.apply();
    }

    public void clear3(Context c) {
        SharedPreferences prefs = c.getSharedPreferences("RecentlyViewedPrefsFile", 0);
        SharedPreferences.Editor ed = prefs.edit();
        // Clears every key in the file, not just the list.
        ed.clear().commit();
    }

    public List<SearchTerm> getItems(Context c) {
        SharedPreferences prefs = c.getSharedPreferences("RecentlyViewedPrefsFile", 0);
        String jsonStr = prefs.getString("recentlyViewed", null);

        Type listType = new TypeToken<List<SearchTerm>>() {
        }.getType();

        Gson gson = new Gson();

        List<SearchTerm> returnVal = GsonInstrumentation.fromJson(gson, jsonStr, listType);

        // When nothing is stored the parse result is null; an empty mutable list is returned
        // instead so addItem can insert into it.
        if(returnVal == null) {
            returnVal = new ArrayList<>();
        }

        return returnVal;
    }
}
