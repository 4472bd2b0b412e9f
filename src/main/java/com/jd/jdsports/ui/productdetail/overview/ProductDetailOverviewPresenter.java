/*
 * Loads a product by SKU through productRepository. Once it arrives, bindProductDetail pushes
 * everything the overview screen shows to the view: details, badges, video button, description,
 * prices, images, the first product message, the other colour variants, recently viewed products,
 * the restriction banner and the category. A successful load leaves two pieces of state:
 * productDetail, read by shareProduct, and promoGroups, read by getPromoGroups. Other methods
 * fetch media photos, TaggStar social proof and wishlist lists through their own repositories and
 * report back through callbacks. The rest forward a call straight to the view or to
 * AnalyticsTracker.
 */
package com.jd.jdsports.ui.productdetail.overview;

import android.content.Context;

import c.i.a.i.f.catalog.ColourVariant;
import c.i.a.i.f.catalog.ImagePath;
import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.ProductMessage;
import c.i.a.i.f.catalog.Video;
import app.api.model.product.ProductResponse;
import app.analytics.tracking.ProductVisit;
import app.analytics.tracking.SocialProofItem;
import app.analytics.tracking.TaggStarResponse;
import app.share.list.Wishlist;
import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;
import app.config.UserSession;
import app.callback.ResultCallback;
import app.caldetor.CaldetorMediaLoader;
import app.product.navigation.NavigationRepository;
import app.recentlyviewed.RecentlyViewedManager;
import analytics.taggstar.VisitTracker;
import app.wishlist.WishListCallback;
import app.wishlist.WishListRepository;
import payment.callbacks.BatchListener;
import app.response.CallResult;
import app.rating.Rating;

import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.appsettings.FeatureFlags;
import com.jd.jdsports.ui.taggstar.TaggStarUiUtil;
import com.jd.jdsports.ui.taggstar.TaggStarView;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.image.ImageUrlBuilder;
import com.jd.jdsports.util.text.TextHelper;
import com.privirio.meshcommercesdk.model.navigation.ReviewLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ProductDetailOverviewPresenter implements ProductDetailOverviewContract$Presenter, BatchListener {
    private final RecentlyViewedManager basketRepository;
    private final CaldetorMediaLoader mediaRepository;
    private ReviewLoader navigation;
    private final NavigationRepository productRepository;
    /**
     * Set only in the success callback of loadProduct; shareProduct reads it, so sharing needs a
     * completed load first.
     */
    private Product productDetail;
    /**
     * Colour variants of the last bound product minus the shown SKU; stays null until a product
     * with a non-empty colour variant list has been bound.
     */
    private List<ColourVariant> promoGroups;
    private final WishListRepository reviewRepository;
    private final VisitTracker taggStarRepository;
    private final ProductDetailOverviewContract$View view;

    public ProductDetailOverviewPresenter(ProductDetailOverviewContract$View view, ReviewLoader navigation, NavigationRepository productRepository, WishListRepository reviewRepository, RecentlyViewedManager basketRepository, VisitTracker taggStarRepository, CaldetorMediaLoader mediaRepository) {
        this.view = view;
        this.navigation = navigation;
        this.productRepository = productRepository;
        this.reviewRepository = reviewRepository;
        this.basketRepository = basketRepository;
        this.taggStarRepository = taggStarRepository;
        this.mediaRepository = mediaRepository;
        // Registers with the view so the view can call back into this presenter, which means the
        // view must exist before the presenter.
        view.setPresenter(this);
    }

    public void onDetailsLoaded(boolean z, CallResult callResult, JSONObject jSONObject) {
    }

    /**
     * Keeps only media items whose type is exactly photo, with case mattering, in their original
     * order. The list goes to the view even when it is empty.
     */
    private void showPhotoItems(ProductResponse productResponse) {
        List arrayList = new ArrayList();
        List media = productResponse.getData().getItems();
        int i = 0;
        while (i < media.size()) {
            app.api.model.product.Product mediaItem = (app.api.model.product.Product) media.get(i);
            if (mediaItem.getMedia().getType().equals("photo")) {
                arrayList.add(mediaItem);
            }
            i++;
        }
        this.view.showPhotos(arrayList);
    }

    /**
     * Runs after each successful fetch with the product, plus the int, the raw SKU string and the
     * two flags from loadProduct. z feeds the thumbnail URL builder; z2 feeds price formatting and
     * the recently viewed store.
     */
    private void bindProductDetail(Product product, int i, String str, boolean z, boolean z2) {
        this.view.showProductDetails(product);
        this.view.showProductBadges(product);
        // The wishlist control is shown exactly when the product reports an image spin set, and
        // hidden otherwise.
        if (product.getHasImageSpinSet().booleanValue()) {
            this.view.setWishlistVisible(true);
        } else {
            this.view.setWishlistVisible(false);
        }
        // Use the first 480p MP4 rendition as the product video
        if (!(product.getVideos() == null || !product.getHasVideos().booleanValue() || product.getVideos().isEmpty())) {
            int i2 = 0;
            while (i2 < product.getVideos().size()) {
                if (((Video) product.getVideos().get(i2)).getProfile().equals("mp4_480p")) {
                    product.setVideoURL(((Video) product.getVideos().get(i2)).getURI());
                    break;
                }
                i2++;
            }
        }
        // The button needs both a URL, from the loop above or already on the product, and the
        // hasVideos flag.
        if (product.getVideoURL() != null && product.getHasVideos().booleanValue()) {
            this.view.showVideoButton();
        }
        // A null or empty short description leaves the description untouched.
        if (!(product.getShortDescriptionHTML() == null || product.getShortDescriptionHTML().equals(""))) {
            this.view.showDescription(product.getShortDescriptionHTML());
        }
        // PriceFormatter reports two strings. When the second is non-null, both go to openUrl in
        // delivery order; otherwise the first goes alone to showErrorMessage.
        AppUtils.Callback2 priceCallback = new AppUtils.Callback2() {
            public void onResult(String str, String str2) {
                if (str2 != null) {
                    ProductDetailOverviewPresenter.this.view.openUrl(str, str2);
                } else {
                    ProductDetailOverviewPresenter.this.view.showErrorMessage(str);
                }
            }
        };
        PriceFormatter.deliverPrices(this.view.getViewContext(), product, z2, this.view.getCountryCode(), priceCallback, Locale.getDefault());
        this.view.showProductImages(product);
        // Only the first product message is shown, through showBrand; with no messages, showBrand
        // is not called.
        if (!(product.getProductMessages() == null || product.getProductMessages().isEmpty())) {
            this.view.showBrand(((ProductMessage) product.getProductMessages().get(0)).getText());
        }
        // Other colour variants, without the one being shown
        if (product.getVariations() != null && product.getVariations().getColourVariantList() != null && !product.getVariations().getColourVariantList().isEmpty()) {
            this.promoGroups = new ArrayList();
            this.promoGroups.addAll(product.getVariations().getColourVariantList());
            for (int i3 = 0; i3 < this.promoGroups.size(); i3++) {
                // The SKU match ignores case, so a variant stored as ab1 is removed when the shown
                // SKU is AB1.
                if (((ColourVariant) this.promoGroups.get(i3)).getSKU().equalsIgnoreCase(str)) {
                    this.promoGroups.remove(i3);
                }
            }
            this.view.showPromoGroups(this.promoGroups);
        }
        Context context = this.view.getViewContext();
        // Builds a lighter catalog Product copy of the loaded product for the recently viewed
        // store. This includes a thumbnail URL made from the resized images at scale 1.0.
        app.catalog.product.Product product2 = new app.catalog.product.Product();
        product2.setSKU(product.getSKU());
        product2.setName(product.getName());
        product2.setIsJdxLaunchProduct(product.isJdxLaunchProduct());
        product2.setRating(product.getRating());
        product2.setPrice(product.getPrice());
        product2.setPreviousPrice(product.getPreviousPrice());
        product2.setSortedOptions(product.getSortedOptions());
        product2.setResizedMainImage(product.getResizedMainImage());
        product2.setThumbnailUrl(new ImageUrlBuilder(product.getResizedMainImage(), product.getResizedImages(), context, z, 1.0f).getUrl());
        product2.setPremiumMemberPrice(product.getPremiumMemberPrice());
        // The current product is stored before the list is read back, so the read includes it and
        // the loop below must take it out.
        this.basketRepository.addRecentlyViewed(context, product2, z2);
        List arrayList = new ArrayList();
        arrayList.addAll(this.basketRepository.getRecentlyViewed(context, z2));
        // Iterates over a copy so that removing from arrayList cannot disturb the loop. Only the
        // first entry whose SKU equals the shown SKU, matched case-sensitively, is removed. For
        // example, stored [X, current] becomes [X] and is shown, while stored [current] becomes
        // empty and the related section is hidden.
        for (app.catalog.product.Product product3 : new ArrayList<app.catalog.product.Product>(arrayList)) {
            if (product3.getSKU().equals(str)) {
                arrayList.remove(product3);
                break;
            }
        }
        if (arrayList.isEmpty()) {
            this.view.hideRelatedProducts();
        } else {
            this.view.showRelatedProducts(arrayList);
        }
        // The restriction banner needs both the product's stock checker flag and the global
        // feature flag.
        if (product != null && product.getStockCheckerAvailable() && FeatureFlags.getInstance().isEnabled()) {
            this.view.showRestrictionBanner();
        }
        // Must run before the next line, because str still holds the SKU here and is reused for
        // the category afterwards.
        trackProductView(str);
        str = "Unknown category";
        // The last category in the list gives the path. For categories [A, B, C] the path of C is
        // passed; with no categories the view gets Unknown category.
        if (!(product.getCategories() == null || product.getCategories().isEmpty())) {
            str = ((ImagePath) product.getCategories().get(product.getCategories().size() - 1)).getPath();
        }
        this.view.showProductFromCategory(product, i, str);
    }

    /**
     * Asks navigation to load reviews for the SKU with this presenter as the listener, so results
     * come back through the BatchListener callbacks.
     */
    private void trackProductView(String str) {
        this.navigation.loadReviews(this, str);
    }

    /**
     * Shows the given string through showDisclaimer; nothing else is opened here.
     */
    public void openSizeGuide(String str) {
        this.view.showDisclaimer(str);
    }

    /**
     * Counts the ratings flagged as recommended and passes that count with the full list. For
     * three ratings of which two are recommended, showReviews gets the list and 2.
     */
    public void onReviewsLoaded(List<Rating> list) {
        int i = 0;
        for (Rating recommended : list) {
            if (recommended.isRecommended()) {
                i++;
            }
        }
        this.view.showReviews(list, i);
    }

    /**
     * Loading is switched on before the fetch and off in both callbacks, after error reporting or
     * after binding.
     */
    public void loadProduct(Switchable switchable, String str, final int i, final boolean z, final boolean z2) {
        this.view.setLoading(true);
        // Only the first segment of the string, as TextHelper.firstSegment returns it, goes to the
        // repository; the full string is passed on to bindProductDetail.
        this.productRepository.fetchProduct(switchable, TextHelper.firstSegment(str), z2, new ResultCallback<Product>() {
            public void onError(int i) {
                ProductDetailOverviewPresenter.this.view.showErrorCode(i);
                ProductDetailOverviewPresenter.this.view.setLoading(false);
            }

            public void onSuccess(Product product) {
                ProductDetailOverviewPresenter.this.productDetail = product;
                // Sharing is enabled only for a product with a non-empty URL, since shareProduct
                // passes that URL to the share dialog.
                if (ProductDetailOverviewPresenter.this.productDetail.getURL() == null || ProductDetailOverviewPresenter.this.productDetail.getURL().isEmpty()) {
                    ProductDetailOverviewPresenter.this.view.setSharingEnabled(false);
                } else {
                    ProductDetailOverviewPresenter.this.view.setSharingEnabled(true);
                }
                ProductDetailOverviewPresenter.this.bindProductDetail(product, i, str, z, z2);
                ProductDetailOverviewPresenter.this.view.setLoading(false);
            }
        });
    }

    /**
     * Without a guest token, the view is told there is no TaggStar content. With one, a product
     * visit is tracked and any social proof returned is shown.
     */
    public void loadTaggStarRecommendations(String str) {
        String guestToken = UserSession.getInstance().getGuestToken(FasciaConfig.getInstance().isTaggstarEnabled());
        if (guestToken != null) {
            this.taggStarRepository.trackProductVisit(new ClientHeaders(this.view.getViewContext()), guestToken, new ProductVisit(new app.analytics.tracking.Product(str), TaggStarUiUtil.INSTANCE.getVisitor(), TaggStarUiUtil.INSTANCE.getExperience()), new ResultCallback<TaggStarResponse>() {
                // Errors send nothing to the view.
                public void onError(int i) {
                }

                public void onSuccess(TaggStarResponse taggStarResponse) {
                    // Only the messages of the first social proof item are shown. A null or empty
                    // response leaves the view unchanged, and showNoTaggStar is not called.
                    if (taggStarResponse != null && taggStarResponse.getSocialProof() != null && !taggStarResponse.getSocialProof().isEmpty()) {
                        ProductDetailOverviewPresenter.this.view.showTaggStarRecommendations(TaggStarView.TaggStarVisitType.PRODUCT_VISIT, ((SocialProofItem) taggStarResponse.getSocialProof().get(0)).getMessages());
                    }
                }
            });
            return;
        }
        this.view.showNoTaggStar();
    }

    /**
     * Sends the variant's SKU, name and colour description to analytics, along with the position
     * and the given SKU string.
     */
    public void trackPromoClick(ColourVariant colourVariant, String str, int i) {
        AnalyticsTracker.getInstance().trackPromoClick(colourVariant.getSKU(), colourVariant.getName(), colourVariant.getColourDescription(), i, str);
    }

    /**
     * Returns the list itself, not a copy, and returns null before any bind that had colour
     * variants.
     */
    public List<ColourVariant> getPromoGroups() {
        return this.promoGroups;
    }

    /**
     * Loads wishlist lists through reviewRepository. Whether the call succeeds or fails, the
     * view's list is refreshed only if the repository then holds an item with the prefix str5.
     */
    public void submitReview(Context context, String str, String str2, String str3, String str4, boolean z, final String str5) {
        this.reviewRepository.loadLists(new ClientHeaders(context), context, str, str2, str3, str4, z, new WishListCallback() {
            public void onSuccess(List<Wishlist> list) {
                if (ProductDetailOverviewPresenter.this.reviewRepository.hasItemWithPrefix(str5)) {
                    ProductDetailOverviewPresenter.this.view.refreshReviewList();
                }
            }

            public void onError(int i) {
                if (ProductDetailOverviewPresenter.this.reviewRepository.hasItemWithPrefix(str5)) {
                    ProductDetailOverviewPresenter.this.view.refreshReviewList();
                }
            }
        });
    }

    public void showProgress() {
        this.view.showProgress();
    }

    /**
     * BatchListener callback: recommendations reach the view only when the list is non-null and
     * non-empty.
     */
    public void onResultsLoaded(boolean z, List<Rating> list, CallResult callResult) {
        if (list != null && !list.isEmpty()) {
            this.view.showRecommendations(list);
        }
    }

    /**
     * The view is told first, then analytics records the same SKU.
     */
    public void addToBasket(String str) {
        this.view.onAddedToBasket(str);
        AnalyticsTracker.getInstance().trackAddToBasket(str);
    }

    public void showStockMessage(String str) {
        this.view.showStockMessage(str);
    }

    /**
     * Only products already in the repository cache are reported to analytics; an uncached SKU
     * does nothing.
     */
    public void addToRecentlyViewed(String str) {
        Product cachedProduct = this.productRepository.getCachedProduct(str);
        if (cachedProduct != null) {
            AnalyticsTracker.getInstance().trackRecentlyViewed(cachedProduct.getSKU());
        }
    }

    public void refreshSizes() {
        this.view.showSizes();
    }

    /**
     * Starting the presenter only hides the progress indicator.
     */
    public void start() {
        this.view.hideProgress();
    }

    public void showReviewSummary() {
        this.view.showReviewSummary();
    }

    /**
     * Fetches media for the SKU through mediaRepository and shows its photo items. A null SKU
     * makes no request, and a failed fetch shows the error code.
     */
    public void loadReviews(Switchable switchable, String str) {
        if (str != null) {
            this.mediaRepository.fetchMediaForProduct(switchable, str, new ResultCallback<ProductResponse>() {
                public void onError(int i) {
                    ProductDetailOverviewPresenter.this.view.showErrorCode(i);
                }

                public void onSuccess(ProductResponse productResponse) {
                    ProductDetailOverviewPresenter.this.showPhotoItems(productResponse);
                }
            });
        }
    }

    public void showWishlistState(String str) {
        this.view.showWishlistState(str);
    }

    /**
     * Needs productDetail from a successful loadProduct; the URL and name passed are those of that
     * product.
     */
    public void shareProduct() {
        this.view.showShareDialog(this.productDetail.getURL(), this.productDetail.getName());
    }
}
