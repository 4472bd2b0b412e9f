/*
 * Declares the screen operations that the live search presenter drives. These cover history,
 * trending terms, suggestions, variant and result dialogs, basket progress and messages, plus the
 * context, current query, session and localized message texts that the presenter reads back. The
 * presenter calls these from its repository callbacks, and most show calls are paired with a
 * progress or loading flag being cleared.
 */
package com.jd.jdsports.ui.search;

import android.content.Context;

import app.product.ProductInfo;
import c.i.a.i.f.catalog.Product;
import app.search2.SearchProduct;
import app.search2.SearchTerm;
import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

public interface LiveSearchContract$View extends BaseView<LiveSearchContract$Presenter> {

    void initViews();
    void showHistory(List<SearchTerm> searchTerm);
    void showProducts(List<SearchTerm> products);
    void setQueryText(String query);
    void openLogin(String code, boolean toLogin);
    void showProgress(boolean show);
    void showSignInError();
    void showVariantDialog(Product product, String[] Variants);
    void showSearchSuggestions(List<SearchTerm> searchTerm,
                               List<SearchProduct> products);
    void showProductDetail(String code, Product product);
    void showGiftCardDialog(String code, String productName);
    void showImageDialog(String productCode, String text, String logoUrl);
    void setSuggestionsLoading(boolean loading);
    void setAddingToBasket(boolean adding);
    /**
     * The three arrays are parallel: index i of names, instock and variantCodes all describe the
     * same sorted option of product.
     */
    void showSearchResults(String[] names, boolean[] instock, String[] variantCodes,
                           Product product);
    void refreshBasketBadge();
    void showMessage(String message);
    void showAddedItem( String message, ProductInfo pi);
    void setHistoryVisible(boolean visible);
    void showCartItems(List<app.catalog.product.Product> recentlyViewed);
    void setCartVisible(boolean visible);
    void hideDialog();
    void dismissAddedDialog();
    Context getActivityContext();
    /**
     * The presenter shows suggestion results only while this returns a non-null, non-empty string.
     */
    String getSearchQuery();
    /**
     * The presenter's getErrorMessage resolves its numeric message types through this method.
     */
    String getMessageText(int errorType);
    Switchable getSession();
}
