/*
 * Keeps a list of favourite stores as a JSON array in an Android SharedPreferences file, using
 * Gson to convert between the list and the string. Each read loads and parses the whole list, and
 * each write serializes the whole list back under one key, so adding and removing are
 * read-modify-write steps. The shared instance holds no state of its own; all data lives in
 * preferences.
 */
package store.favorites;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static android.content.Context.MODE_PRIVATE;

@Instrumented
public class FavoriteStores {
    private static  FavoriteStores  instance;

    private static final String SESSION_PREFS = "com.jd.jdsports.SESSION_PREFS";
    private static final String PREF_KEY_FAV_STORES = "com.jd.jdsports.PREF_KEY_FAV_STORES";

    /**
     * Created on first call; since the class has no instance fields, every instance behaves the
     * same.
     */
    public static FavoriteStores getInstance() {
        if (instance == null) {
            instance = new FavoriteStores();
        }
        return instance;
    }

  public void addStore(Context context, Store store) {

      List<Store> stores = getStores(context);

      if (stores == null) {
          stores = new ArrayList<>();
      }

      // adding a new store to the favorite stores list
      stores.add(store);

      // saving it in the shared pref
      Gson gson = new Gson();
      String json = GsonInstrumentation.toJson(gson, stores);
      // apply writes asynchronously, and the store is appended even if one with the same
      // identifier is already saved, since no check is made.
      context.getSharedPreferences(SESSION_PREFS, MODE_PRIVATE).edit().putString(PREF_KEY_FAV_STORES, json).apply();
  }

    public void clearFavorites(Context context){
        // Clears every key in the preferences file, not only the favourites entry, and commit
        // writes synchronously.
        context.getSharedPreferences(SESSION_PREFS, MODE_PRIVATE).edit().clear().commit();
    }
    public void resetFavorites(Context context) {
        // Does exactly what clearFavorites does.
        context.getSharedPreferences(SESSION_PREFS, MODE_PRIVATE).edit().clear().commit();

    }

    public List<Store> getStores(Context context) {
        List<Store> stores;

        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFS, MODE_PRIVATE);
            Gson gson = new Gson();
            String json = sharedPreferences.getString(PREF_KEY_FAV_STORES, null);
            Type type = new TypeToken<ArrayList<Store>>() {
            }.getType();

            // Gson returns null for a null string, as when nothing has been saved yet, so a
            // missing entry yields an empty list; on success the string is parsed a second time to
            // get the result.
            if (GsonInstrumentation.fromJson(gson, json, type) != null) {
                stores = GsonInstrumentation.fromJson(gson, json, type);

            } else {
                stores= new ArrayList<>();
            }

        } else {
            // A null context also gives an empty list, so callers never get null.
            stores= new ArrayList<>();
        }
        return stores;
    }

    public boolean containsStore(Context context , String storeId){

        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFS, MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(PREF_KEY_FAV_STORES, null);
        Type type = new TypeToken<ArrayList<Store>>() {
        }.getType();

        // Parses the saved list directly; with nothing saved it gets null and the method returns
        // false.
        List<Store> stores= GsonInstrumentation.fromJson(gson, json, type);
        if (stores!=null&&!stores.isEmpty()){
            for (Store store: stores) {
                // Returns at the first saved store whose identifier equals storeId.
                if(store.getIdentifier().equals(storeId)) return true;
            }
        }

        return false;
    }

    public void removeStore(Context context, Store store) {
        String removeId =store.getIdentifier();
        List<Store> storesSavedBeta =new ArrayList<>();
        List<Store> stores = getStores(context);
        // Keeps every store whose identifier differs from the one removed, so all copies with that
        // identifier go and the rest keep their order.
        for (int i = 0; i < stores.size(); i++) {
            if(!removeId.equals(stores.get(i).getIdentifier())){
                storesSavedBeta.add(stores.get(i));
            }
        }

        // saving it in the shared pref
        Gson gson = new Gson();
        // The filtered list replaces the saved one in full.
        String json = GsonInstrumentation.toJson(gson, storesSavedBeta);
        context.getSharedPreferences(SESSION_PREFS, MODE_PRIVATE).edit().putString(PREF_KEY_FAV_STORES, json).apply();
    }
}
