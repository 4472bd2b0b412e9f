/*
 * Display operations driven by the product detail overview presenter. They cover loading and
 * progress, error codes, product details, images, photos, badges, prices, colour variants,
 * reviews, related products, TaggStar messages, sharing and wishlist state. The view also supplies
 * the Context and country code that the presenter needs for price formatting, image URLs and
 * tracking requests.
 */
package com.jd.jdsports.ui.productdetail.overview;

import android.content.Context;

import c.i.a.i.f.catalog.ColourVariant;
import c.i.a.i.f.catalog.Product;
import app.analytics.tracking.Message2;
import app.rating.Rating;

import com.jd.jdsports.ui.BaseView;
import com.jd.jdsports.ui.taggstar.TaggStarView;

import java.util.List;

public interface ProductDetailOverviewContract$View extends BaseView<ProductDetailOverviewContract$Presenter> {
    String getCountryCode();

    Context getViewContext();

    void hideProgress();

    void hideRelatedProducts();

    void onAddedToBasket(String sku);

    /**
     * Called with the two strings PriceFormatter delivers, in delivery order, when the second is
     * non-null.
     */
    void openUrl(String previousPrice, String price);

    void refreshReviewList();

    void setLoading(boolean loading);

    void setSharingEnabled(boolean enabled);

    void setWishlistVisible(boolean visible);

    void showBrand(String brand);

    void showDescription(String html);

    void showDisclaimer(String disclaimer);

    void showErrorCode(int code);

    /**
     * Called with the first delivered string alone when the second is null.
     */
    void showErrorMessage(String price);

    /**
     * Called when no guest token is available for TaggStar.
     */
    void showNoTaggStar();

    /**
     * Receives only media items whose type is photo; the list can be empty.
     */
    void showPhotos(List<app.api.model.product.Product> list);

    void showProductBadges(Product product);

    void showProductDetails(Product product);

    /**
     * Receives the product, the int passed to loadProduct, and the path of the product's last
     * category or Unknown category.
     */
    void showProductFromCategory(Product product, int i, String category);

    void showProductImages(Product product);

    void showProgress();

    void showPromoGroups(List<ColourVariant> list);

    void showRecommendations(List<Rating> list);

    void showRelatedProducts(List<app.catalog.product.Product> list);

    void showReviewSummary();

    /**
     * recommended is the number of ratings in the list flagged as recommended.
     */
    void showReviews(List<Rating> list, int recommended);

    void showRestrictionBanner();

    void showShareDialog(String url, String name);

    void showSizes();

    void showStockMessage(String message);

    void showTaggStarRecommendations(TaggStarView.TaggStarVisitType taggStarVisitType, List<Message2> list);

    void showVideoButton();

    void showWishlistState(String state);
}
