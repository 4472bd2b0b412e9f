/*
 * Serves the recently viewed product list from a RecentlyViewedStore and, when launch products are
 * excluded, drops those flagged by getIsJdxLaunchProduct. Adding and clearing pass straight
 * through to the store.
 */
package app.recentlyviewed;

import android.content.Context;

import app.catalog.product.Product;

import java.util.ArrayList;
import java.util.List;

public class RecentlyViewedManager {
    private static RecentlyViewedManager instance = null;
    private RecentlyViewedStore store;

    public RecentlyViewedManager(RecentlyViewedStore store) {
        this.store = store;
    }

    /**
     * The store argument is used only when the first instance is created; the public constructor
     * can still build separate instances.
     */
    public static RecentlyViewedManager getInstance(RecentlyViewedStore store) {
        if (instance == null) {
            instance = new RecentlyViewedManager(store);
        }

        return instance;
    }

    /**
     * A null list yields an empty one, so callers never receive null from this path.
     */
    private List<Product> filterVisible(List<Product> records) {
        List<Product> visible = new ArrayList<>();
        if (records != null) {
            for (Product record: records) {
                if (!record.getIsJdxLaunchProduct()) {
                    visible.add(record);
                }
            }
        }
        return visible;
    }

    public void addRecentlyViewed(Context context, Product product, boolean includeLaunchProduct) {
        store.addRecentlyViewed(context, product, includeLaunchProduct);
    }

    public List<Product> getRecentlyViewed(Context context, boolean includeLaunchProduct) {
        List<Product> records = store.getRecentlyViewed(context, includeLaunchProduct);
        // Filtering happens here, after the store returns the full list.
        if (!includeLaunchProduct) {
            return filterVisible(records);
        }
        return records;
    }

    public void clear(Context context) {
        store.clear(context);
    }
}
