/*
 * Connects the returns view to the navigation repository. The constructor registers this presenter
 * with the view, and start() puts the view into its progress state. loadReturns() fetches the
 * returns text for a label code and passes either the text or an integer error code back to the
 * view.
 */
package com.jd.jdsports.ui.productdetail.returns;

import app.callback.ResultCallback;
import app.product.navigation.NavigationRepository;

public class ProductDetailReturnsPresenter implements ProductDetailReturnsContract$Presenter
{

    private final ProductDetailReturnsContract$View view;

    private final NavigationRepository repository;

    public ProductDetailReturnsPresenter(ProductDetailReturnsContract$View view,
                                         NavigationRepository repository) {
        this.view = view;
        this.repository = repository;
        this.view.setPresenter(this);
    }

    @Override
    public void loadReturns(String availabilityLabelCode) {
        repository.fetchReturnsInfo(availabilityLabelCode, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.showReturns(result);
            }

            @Override
            public void onError(int code) {
                view.showError(code);
            }
        });
    }

    @Override
    public void start() {
        view.showProgress();
    }
}
