/*
 * Keeps up to six recently viewed products, most recent first, as one JSON string in private
 * SharedPreferences. Each add reads the stored list, moves or inserts the product at the front,
 * trims it and writes it back. All methods do nothing, or return an empty list, when context is
 * null.
 */
package app.recentlyviewed;

import android.content.Context;
import android.content.SharedPreferences;

import app.catalog.product.Product;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class RecentlyViewedStore {
    private static RecentlyViewedStore instance = null;

    public static RecentlyViewedStore getInstance() {
        if (instance == null) {
            instance = new RecentlyViewedStore();
        }

        return instance;
    }

    public void addRecentlyViewed(Context context, Product product, boolean includeLaunchProduct) {
        List<Product> existingProducts = getRecentlyViewed(context, includeLaunchProduct);
        List<Product> newProducts;

        if (existingProducts != null) {
            // Duplicates are found with Product's equals. For [A,B,C], adding B removes it from
            // index 1 and gives [B,A,C].
            int position = existingProducts.indexOf(product);
            // A product already at the front leaves the list unchanged, so nothing is written.
            if (position == 0) {
                return;
            } else if (position > -1 && position < existingProducts.size()){
                existingProducts.remove(position);
            }

            newProducts = existingProducts;
        } else {
            newProducts = new ArrayList<>();
        }

        newProducts.add(0, product);

        // Caps the list at six; a seventh entry pushes the oldest off the end.
        if (newProducts.size() > 6) {
            newProducts.subList(6, newProducts.size()).clear();
        }

        String json = GsonInstrumentation.toJson(new Gson(), newProducts);

        // Without a context the updated list is built but not saved.
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("RecentlyViewedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("Recently Viewed", json);
            // apply writes asynchronously, while clear() uses commit, which writes before
            // returning.
            editor.apply();
        }
    }

    public List<Product> getRecentlyViewed(Context context, boolean includeLaunchProduct) {
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("RecentlyViewedPrefs", Context.MODE_PRIVATE);
            // When nothing is stored, the empty default goes to Gson, and a null result falls
            // through to a new empty list.
            String json = sharedPref.getString("Recently Viewed", "");

            try {
                Type type = new TypeToken<ArrayList<Product>>() {
                }.getType();
                if (GsonInstrumentation.fromJson(new Gson(), json, type) != null) {
                    List<Product> recentlyViewed = GsonInstrumentation.fromJson(new Gson(), json, type);

                    return recentlyViewed;
                }
            } catch (Exception e) {
                // Stored data that cannot be parsed is dropped by clearing the whole preferences
                // file, and an empty list is returned.
                sharedPref.edit().clear().apply();
            }
        }
        return new ArrayList<>();
    }

    public void clear(Context context) {
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("RecentlyViewedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.clear();
            editor.commit();
        }
    }
}
