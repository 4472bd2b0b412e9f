/*
 * Callbacks a presenter uses to drive the social wall screen: refresh and progress indicators,
 * error text, the chapter list, size and stock choices, basket results, login prompts, and opening
 * products or search results.
 */
package com.jd.jdsports.ui.socialwall;

import android.content.Context;

import app.cart2.CartManager;
import c.i.a.i.f.catalog.Product;

import com.jd.jdsports.ui.BaseView;
import com.jd.mesh.social.retrofit.model.classes.Chapter;

import java.util.List;

public interface SocialWallContract$View extends BaseView<SocialWallContract$Presenter> {
    void setRefreshing(boolean refreshing);

    void showError(String message);

    void showChapters(List<Chapter> chapters);

    /**
     * sizes, stockStates and stores are parallel arrays with one slot per size option, as
     * SocialWallPresenter fills them.
     */
    void showStockOptions(String[] sizes, boolean[] stockStates, String[] stores, Product product);

    void showAddToCartResult(Product product, CartManager cartManager);

    void showLoginPrompt();

    String getErrorMessage(int errorCode);

    Context getActivityContext();

    void setProgressVisible(boolean visible);

    void openSearchResults(String searchTerms, String filters);

    void openProduct(String productId);
}
