/*
 * Loads a product's 360-degree images through the navigation repository and drives the viewer's
 * states. start() shows a placeholder. loadImages() turns loading on, then shows either the
 * returned images or the error code, turning loading off in both cases.
 */
package com.jd.jdsports.ui.productdetail.threesixty;

import app.callback.ResultCallback;
import app.media.image.ProductImage;
import app.product.navigation.NavigationRepository;
import app.tracking.core.Switchable;

import java.util.List;

/**
 * Presenter implementation for 360 degree product image
 * viewer
 */
public class Product360ImageViewPresenter implements Product360ImageViewContract$Presenter {

    private Product360ImageViewContract$View view;

    private NavigationRepository repository;

    public Product360ImageViewPresenter(Product360ImageViewContract$View view,
                                        NavigationRepository repository) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = repository;
    }

    public void loadImages(Switchable switchable,
                           String code) {
        view.setLoading(true);
        // The switchable and code are passed to the repository unchanged.
        repository.loadProductItems(switchable, code, new ResultCallback<List<ProductImage>>() {
            @Override
            public void onSuccess(List<ProductImage> result) {
                // Here the images are shown before loading is cleared, while the error path clears
                // loading first.
                view.showImages(result);
                view.setLoading(false);
            }

            @Override
            public void onError(int code) {
                view.setLoading(false);
                view.showError(code);
            }
        });
    }


    @Override
    public void start() {
        view.showPlaceholder();
    }
}
