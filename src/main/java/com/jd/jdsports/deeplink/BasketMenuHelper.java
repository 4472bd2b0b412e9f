/*
 * Swaps the action view of the basket menu item between a full layout that shows the item count
 * and an empty layout. Both layouts get a click listener that opens checkout through the shared
 * DeepLinkNavigator. Callers reach the helper through a lazily created shared instance.
 */
package com.jd.jdsports.deeplink;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.ifa.R;

public class BasketMenuHelper {
    private static BasketMenuHelper instance;

    private BasketMenuHelper() {
    }

    public static BasketMenuHelper getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new BasketMenuHelper();
        }
        return instance;
    }

    /**
     * A null menu, or a menu without the basket item, leaves everything unchanged.
     */
    public void updateBasketMenu(Menu menu, int totalQuantity) {
        if (menu != null) {
            MenuItem basketItem = menu.findItem(R.id.menu_basket);
            String basketTotal = Integer.toString(totalQuantity);
            BasketClickListener listener = new BasketClickListener();
            if (basketItem != null) {
                // Any positive total, for example 3, uses the full layout with its label set to
                // "3"; a total of zero or less uses the empty layout, which shows no count.
                if (totalQuantity > 0) {
                    basketItem.setActionView(R.layout.basket_full);
                    RelativeLayout actionView = (RelativeLayout) basketItem.getActionView();
                    ((TextView) actionView.findViewById(R.id.basket_menu)).setText(basketTotal);
                    actionView.setOnClickListener(listener);
                    // Returning here stops the empty layout from replacing the full one that was
                    // just set.
                    return;
                }
                basketItem.setActionView(R.layout.basket_empty);
                ((RelativeLayout) basketItem.getActionView()).setOnClickListener(listener);
            }
        }
    }

    private class BasketClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Checkout is opened only when the clicked view has a context to start it from.
            if (view.getContext() != null) {
                DeepLinkNavigator.getInstance().openCheckout(view.getContext(), true, null);
            }
        }
    }
}
