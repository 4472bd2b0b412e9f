/*
 * Fetches delivery information for a product from the NavigationRepository and forwards the
 * resulting text or error code to the view. The constructor registers itself as the view's
 * presenter. start only shows the loading state; the fetch waits for loadDeliveryOptions.
 */
package com.jd.jdsports.ui.productdetail.delivery;

import app.callback.ResultCallback;
import app.product.navigation.NavigationRepository;

public class ProductDetailDeliveryPresenter implements ProductDetailDeliveryContract$Presenter {
    private final ProductDetailDeliveryContract$View view;
    private final NavigationRepository repository;

    public ProductDetailDeliveryPresenter(ProductDetailDeliveryContract$View view, NavigationRepository repository) {
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }

    @Override
    public void loadDeliveryOptions(String productCode) {
        // The callback reports either the delivery text or an int that the view treats as a string
        // resource id.
        repository.fetchDeliveryInfo(productCode, new ResultCallback<String>() {
            @Override
            public void onError(int result) {
                view.showError(result);
            }

            @Override
            public void onSuccess(String result) {
                view.showDeliveryInfo(result);
            }
        });
    }

    @Override
    public void start() {
        view.showLoading();
    }
}
