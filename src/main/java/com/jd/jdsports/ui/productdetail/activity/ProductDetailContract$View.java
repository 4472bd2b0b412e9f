package com.jd.jdsports.ui.productdetail.activity;

import android.content.Context;

import c.i.a.i.f.catalog.Product;
import app.cart2.CartManager;
import app.product.ProductInfo;
import app.rating.Rating;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

/**
 * Screen-side contract for the product page. The presenter names its actions with the keys
 * "basket" and "wishlist".
 */
public interface ProductDetailContract$View extends BaseView<ProductDetailContract$Presenter> {
        /**
         * Obtains the context from the view
         */

        Context getContext();

        /**
         * Show the error message in the view
         *
         * @param message message to show
         */
        void showError(String message);

        /**
         * Returns the text of a string resource
         *
         * @param textId string res id
         */

        String getMessageText(int textId);

        /**
         * Show the product result in the view
         *
         * @param product product object to show
         */

        void showProduct(Product product);

        /**
         * Show success states for contents
         */

        void showContent();

        /**
         * Show empty state for contents
         */

        void showEmptyState();

        /**
         * Show success state for basket
         *
         * @param manager manager
         * @param data    data
         */

        void showBasketSuccess(CartManager manager, Product data);

        /**
         * Sets the state of the action
         */
        void setActionEnabled(boolean enabled, String action);

        void showProductInfo(Product product);

        /**
         * Sets the loading state
         */
        void setLoading(boolean active);

        /**
         * Shows the result of adding an item to a wishlist
         */
        void showWishlistResult(String sku, ProductInfo item);

        /**
         * The three arrays run in parallel: index i of options, stockStatus and brandNames
         * describes the same sorted option.
         */
        void showStockOptions(String[] options, boolean[] stockStatus, String[] brandNames, Product product);

        /**
         * options and brandNames have equal length, one entry per sorted option, kept in
         * sorted-option order.
         */
        void showSizeOptions(String[] options, String[] brandNames, Product product);

        void showShareIntent(String shareableText);

        /**
         * Shows the recommendations
         */
        void showRecommendations(List<Rating> ratings);

        /**
         * Toggles the spinner of a single action, keyed "basket" or "wishlist" by the presenter.
         */
        void setLoadingFor(boolean show, String action);

        /**
         * Helper methods for the progress bar
         */

        void hideProgress();

        void setRefreshing(boolean active);

        void hideLoadingIndicator();

        void showMessage(String textStringFindAStore);

        /**
         * Offered in place of a direct basket add when the product has customisation sets.
         */
        void showSelectionDialog(Product product, String parentSku, String productSku);
        /**
         * Offered in place of a direct basket add when the product type is "VIRTUAL_GIFTCARD".
         */
        void showGiftCardForm(String parentSku, String productSku);
    }
