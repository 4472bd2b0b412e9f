/*
 * Lists what the shop-the-look screen offers its presenter: connection and context access, text
 * lookup by id, loading and processing flags, and display of looks, product options, added items,
 * messages and cart count.
 */
package com.jd.jdsports.ui.shopthelook;

import android.content.Context;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

import app.product.ProductInfo;
import c.i.a.i.f.catalog.Product;
import app.tracking.core.Switchable;

public interface ShopTheLookContract$View extends BaseView<ShopTheLookContract$Presenter> {
    Switchable getConnection();

    Context getContext();

    String getMessage(int resId);

    void loadData();

    void refreshView();

    void resetView();

    void setLoading(boolean loading);

    void setProcessing(boolean processing);

    void setTitle(String title);

    void showAddedItem(ProductInfo productInfo);

    void showAddedProduct(String productId, Product product);

    void showLooks(List<Product> looks);

    void showMessage(String message);

    /**
     * The three arrays are parallel, one entry per option, as the presenter fills them.
     */
    void showOptions(String[] optionTitles, boolean[] stockStatus, String[] productIds, Product product);

    void showProductOptions(Product product, String[] optionTitles);

    void showProgress();

    void updateCartCount(int itemCount);
}
