/*
 * Loads a product through the NavigationRepository and binds its brand, name, colour, fabric, care
 * text and prices to the description view. loadDescription turns loading on before the request and
 * off in both callbacks. On success the fields are bound while the content is hidden. The
 * constructor registers itself as the view's presenter.
 */
package com.jd.jdsports.ui.productdetail.description;

import c.i.a.i.f.catalog.Product;
import app.callback.ResultCallback;
import app.product.navigation.NavigationRepository;

import com.jd.jdsports.util.format.PriceFormatter;

import java.util.Locale;

public class ProductDetailDescriptionPresenter implements ProductDetailDescriptionContract$Presenter {
    private final ProductDetailDescriptionContract$View view;
    private final NavigationRepository repository;

    public ProductDetailDescriptionPresenter(ProductDetailDescriptionContract$View view, NavigationRepository repository) {
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }

    /**
     * Each apply method skips null or empty values, so the matching view field keeps what it had
     * before.
     */
    private void applyMaterial(String material) {
        if (hasText(material)) {
            view.setMaterial(material);
        }
    }

    /**
     * Prices go through PriceFormatter last, so the content is made visible only after
     * deliverPrices returns.
     */
    private void bindDetails(Product product, boolean isMemberOfLoyalty) {
        // Content is hidden while fields are bound, then shown.
        view.setContentVisible(false);
        applyBrand(product.getBrandName());
        applyProductName(product.getName());
        applyColour(product.getColour());
        applyMaterial(product.getFabric());
        // The long HTML description is passed unchanged as the care info text.
        applyCareInfo(product.getLongDescriptionHTML());
        loadPrices(product, isMemberOfLoyalty);
        view.setContentVisible(true);
    }

    private void applyColour(String colour) {
        if (hasText(colour)) {
            view.setColour(colour);
        }
    }

    private static boolean hasText(String text) {
        return text != null && !text.isEmpty();
    }

    private void applyProductName(String name) {
        if (hasText(name)) {
            view.setProductName(name);
        }
    }

    private void applyCareInfo(String careInfo) {
        if (hasText(careInfo)) {
            view.setCareInfo(careInfo);
        }
    }

    private void applyBrand(String brand) {
        if (hasText(brand)) {
            view.setBrand(brand);
        }
    }

    private void loadPrices(Product product, boolean isMemberOfLoyalty) {
        // When the formatter supplies a non-null second value, the view shows both amounts;
        // otherwise only the single price is shown.
        PriceFormatter.deliverPrices(view.getContext(), product, isMemberOfLoyalty, view.getProductId(), (price, discountPrice) -> {
            if (discountPrice != null) {
                view.showDiscountedPrice(price, discountPrice);
            } else {
                view.showPrice(price);
            }
        }, Locale.getDefault());
    }

    @Override
    public void loadDescription(String productId, boolean isMemberOfLoyalty) {
        // On success, loading stays on until binding completes. On error, it is turned off before
        // the error is shown.
        view.setLoading(true);
        repository.loadProduct(productId, new ResultCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                bindDetails(product, isMemberOfLoyalty);
                view.setLoading(false);
            }

            @Override
            public void onError(int result) {
                view.setLoading(false);
                view.showError(result);
            }
        });
    }

    @Override
    public void start() {
        view.showLoading();
    }
}
