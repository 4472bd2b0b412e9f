/*
 * Shows the product overview and acts as the view for a presenter. onViewCreated builds the
 * presenter with its repositories, starts it and asks it to load the product by sku. The presenter
 * then calls back into the show and hide methods here to fill the layout. showProductDetails keeps
 * the product, asks the presenter for reviews and social-proof tags, and tells a host that
 * implements ProductLoadedListener; showReviews fills the review list and asks the presenter for
 * its summary. Every callback finds its views through root, so it expects onCreateView to have
 * run.
 */
package com.jd.jdsports.ui.productdetail.overview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.taggstar.TaggStarRemoteRepository;
import analytics.taggstar.VisitTracker;
import app.analytics.tracking.Message2;
import app.caldetor.CaldetorMediaLoader;
import app.caldetor.api.CaldetorMediaApi;
import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;
import app.rating.Rating;
import app.recentlyviewed.RecentlyViewedManager;
import app.recentlyviewed.RecentlyViewedStore;
import app.tracking.core.ClientHeaders;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import c.i.a.i.f.catalog.ColourVariant;
import c.i.a.i.f.catalog.Product;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.list.CaldetorPDPAdapter;
import com.jd.jdsports.ui.list.RecentlyViewedRecyclerAdapter;
import com.jd.jdsports.ui.list.VariantsListAdapter;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.ui.productdetail.materialvideo.VideoActivity;
import com.jd.jdsports.ui.productdetail.review.ReviewsAdapter;
import com.jd.jdsports.ui.productdetail.threesixty.Product360ImageView;
import com.jd.jdsports.ui.productdetail.thumbindicator.ThumbnailIndicator;
import com.jd.jdsports.ui.taggstar.TaggStarView;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;

import java.util.List;

/**
 * The overview part of the product page (argument "sku"): images with the thumbnail strip, brand,
 * name, price, badges, description, colour variants, customer photos, reviews with the recommend
 * count, social-proof tags, recently viewed products, the video and 360 buttons. The host
 * activity hears of the loaded product through {@link ProductLoadedListener} and of sharing
 * through {@link DisableProductSharingListener}.
 */
public class ProductDetailOverviewFragment extends Fragment implements ProductDetailOverviewContract$View {

    /**
     * Told when the product is loaded (or failed with an error code).
     */
    public interface ProductLoadedListener {
        void onProductLoaded(Product product);

        void onProductError(int code);
    }

    /**
     * Filled by setPresenter. onViewCreated never assigns it itself, so presenter.start() depends
     * on setPresenter having run by then.
     */
    private ProductDetailOverviewContract$Presenter presenter;
    private View root;
    private String sku;
    /**
     * Null until showProductDetails. showErrorCode reports errors to the host only while it is
     * null, and the video button reads it when tapped.
     */
    private Product product;
    /**
     * Medium image URLs from showProductImages, indexed the same way as the thumbnails.
     */
    private List<String> imageUrls;

    public static ProductDetailOverviewFragment newInstance(String sku) {
        ProductDetailOverviewFragment fragment = new ProductDetailOverviewFragment();
        Bundle args = new Bundle();
        args.putString("sku", sku);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_product_overview, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sku = getArguments().getString("sku");
        Context context = getContext();
        NavigationRepository repository = NavigationRepository.getInstance(
                ProductRepository.getInstance(context, AppUtils.getTracker().hasValidSession(context)), FilterState.getInstance());
        new ProductDetailOverviewPresenter(this, com.privirio.meshcommercesdk.model.navigation.ReviewLoader.getInstance(), repository,
                WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context)),
                RecentlyViewedManager.getInstance(RecentlyViewedStore.getInstance()),
                VisitTracker.Companion.getInstance(TaggStarRemoteRepository.Companion.getInstance()),
                CaldetorMediaLoader.getInstance(CaldetorMediaApi.getInstance()));
        // The presenter is started before any listener is attached or any load is asked for.
        presenter.start();
        ThumbnailIndicator indicator = root.findViewById(R.id.overview_thumbnails);
        indicator.setOnThumbIndicatorClicked(this::showImage);
        root.findViewById(R.id.overview_360_button).setOnClickListener(v -> {
            Product360ImageView spin = root.findViewById(R.id.overview_360_view);
            spin.setVisibility(View.VISIBLE);
            spin.load(sku);
        });
        // The product load is requested last, so the thumbnail and 360 listeners are already
        // attached when its callbacks arrive.
        presenter.loadProduct(new ClientHeaders(context), sku, 0, false, false);
    }

    private void showImage(int position) {
        // Positions are ignored before showProductImages has run or when they are out of range; a
        // valid position loads that image and selects its thumbnail.
        if (imageUrls != null && position < imageUrls.size()) {
            ImageLoader.load(getContext(), imageUrls.get(position), root.findViewById(R.id.overview_image));
            ((ThumbnailIndicator) root.findViewById(R.id.overview_thumbnails)).setSelectedItem(position);
        }
    }

    /**
     * Every view set through this helper is made visible, so views hidden in the layout appear
     * only when data arrives; an empty string still shows the view.
     */
    private TextView text(int id, CharSequence value) {
        TextView view = root.findViewById(id);
        view.setText(value);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void setPresenter(ProductDetailOverviewContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getCountryCode() {
        return FasciaConfig.getInstance().getStore();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void hideProgress() {
        root.findViewById(R.id.overview_progress).setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        root.findViewById(R.id.overview_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoading(boolean loading) {
        root.findViewById(R.id.overview_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideRelatedProducts() {
        root.findViewById(R.id.overview_related_section).setVisibility(View.GONE);
    }

    @Override
    public void showRelatedProducts(List<app.catalog.product.Product> list) {
        root.findViewById(R.id.overview_related_section).setVisibility(View.VISIBLE);
        RecyclerView related = root.findViewById(R.id.overview_related_list);
        related.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping a related product opens a new product page for that sku, leaving this page on
        // the back stack.
        related.setAdapter(new RecentlyViewedRecyclerAdapter(this, list,
                relatedSku -> startActivity(new Intent(getContext(), ProductDetailActivity.class).putExtra("sku", relatedSku))));
    }

    @Override
    public void onAddedToBasket(String sku) {
        Toast.makeText(getContext(), getString(R.string.product_detail_added_to_basket_short), Toast.LENGTH_SHORT).show();
    }

    /**
     * The price callback's two strings: the previous (struck through) and the current price.
     */
    @Override
    public void openUrl(String previousPrice, String price) {
        TextView previous = text(R.id.overview_previous_price, previousPrice);
        // OR-ing the flag keeps the existing paint flags and adds strike-through.
        previous.setPaintFlags(previous.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        text(R.id.overview_price, price);
    }

    /**
     * The price callback's single price.
     */
    @Override
    public void showErrorMessage(String price) {
        // Hides any struck-through price left by an earlier openUrl call so it does not stay
        // beside a single price.
        root.findViewById(R.id.overview_previous_price).setVisibility(View.GONE);
        text(R.id.overview_price, price);
    }

    @Override
    public void refreshReviewList() {
        RecyclerView reviews = root.findViewById(R.id.overview_reviews_list);
        // Before showReviews sets an adapter there is nothing to refresh.
        if (reviews.getAdapter() != null) {
            reviews.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setSharingEnabled(boolean enabled) {
        // A host that does not implement the listener is not told.
        if (getActivity() instanceof DisableProductSharingListener) {
            ((DisableProductSharingListener) getActivity()).onSharingChanged(enabled);
        }
    }

    @Override
    public void setWishlistVisible(boolean visible) {
        root.findViewById(R.id.overview_360_button).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBrand(String brand) {
        text(R.id.overview_brand, brand);
    }

    @Override
    public void showDescription(String html) {
        // Compact mode puts single line breaks between block elements of the description HTML.
        text(R.id.overview_description, Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
    }

    @Override
    public void showDisclaimer(String disclaimer) {
        text(R.id.overview_disclaimer, disclaimer);
    }

    @Override
    public void showErrorCode(int code) {
        // Once a product has been shown, later error codes are not passed on to the host.
        if (product == null && getActivity() instanceof ProductLoadedListener) {
            ((ProductLoadedListener) getActivity()).onProductError(code);
        }
    }

    @Override
    public void showNoTaggStar() {
        root.findViewById(R.id.overview_tagg_view).setVisibility(View.GONE);
    }

    @Override
    public void showTaggStarRecommendations(TaggStarView.TaggStarVisitType type, List<Message2> messages) {
        TaggStarView tags = root.findViewById(R.id.overview_tagg_view);
        tags.setVisibility(View.VISIBLE);
        // Clearing first makes repeated calls replace the tags rather than add to them.
        tags.clearTags();
        tags.addTags(type, messages);
    }

    @Override
    public void showPhotos(List<app.api.model.product.Product> photos) {
        // An empty list leaves the photos title and list as the layout has them.
        if (photos.isEmpty()) {
            return;
        }
        root.findViewById(R.id.overview_photos_title).setVisibility(View.VISIBLE);
        RecyclerView list = root.findViewById(R.id.overview_photos_list);
        list.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new CaldetorPDPAdapter(this, photos, (url, skus) -> { }));
    }

    @Override
    public void showProductBadges(Product product) {
        // The JDX badge wins over the sale badge. getIsDiscounted is a Boolean, so
        // Boolean.TRUE.equals treats null as not discounted; with neither badge the view is left
        // unchanged.
        if (product.isJdxLaunchProduct()) {
            text(R.id.overview_badge, getString(R.string.product_detail_badge_jdx));
        } else if (Boolean.TRUE.equals(product.getIsDiscounted())) {
            text(R.id.overview_badge, getString(R.string.product_detail_badge_sale));
        }
    }

    @Override
    public void showProductDetails(Product product) {
        // Stored before the follow-up loads and the host callback, so code they reach can already
        // see the product.
        this.product = product;
        text(R.id.overview_name, product.getName());
        // Photos and tags load once the product is there, so a photo error is not a product error.
        presenter.loadReviews(new ClientHeaders(getContext()), sku);
        presenter.loadTaggStarRecommendations(sku);
        // The host is told after the reviews and tags requests have been made.
        if (getActivity() instanceof ProductLoadedListener) {
            ((ProductLoadedListener) getActivity()).onProductLoaded(product);
        }
    }

    @Override
    public void showProductFromCategory(Product product, int i, String category) {
        text(R.id.overview_category, category);
    }

    @Override
    public void showProductImages(Product product) {
        // The list is built from the main and other resized images; showImage(0) then shows the
        // first image and selects its thumbnail.
        imageUrls = new ImageUrlBuilder(product.getResizedMainImage(), product.getResizedImages(), getContext(), true, 1.0f).getMediumUrls();
        ((ThumbnailIndicator) root.findViewById(R.id.overview_thumbnails)).setThumbnails(imageUrls);
        showImage(0);
    }

    @Override
    public void showPromoGroups(List<ColourVariant> variants) {
        root.findViewById(R.id.overview_variants_title).setVisibility(View.VISIBLE);
        RecyclerView list = root.findViewById(R.id.overview_variants_list);
        list.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The click handler indexes the same list the adapter was given: it records the promo
        // click with its position, then opens that variant's product page.
        list.setAdapter(new VariantsListAdapter(variants, position -> {
            ColourVariant variant = variants.get(position);
            presenter.trackPromoClick(variant, sku, position);
            startActivity(new Intent(getContext(), ProductDetailActivity.class).putExtra("sku", variant.getSKU()));
        }, false, true, this));
    }

    @Override
    public void showRecommendations(List<Rating> ratings) {
        // The ratings go back to the presenter, which decides what is shown next.
        presenter.onReviewsLoaded(ratings);
    }

    @Override
    public void showReviewSummary() {
        root.findViewById(R.id.overview_reviews_list).setVisibility(View.VISIBLE);
    }

    /**
     * The review list with its header; the header (ReviewsAdapter) shows the recommend count.
     */
    @Override
    public void showReviews(List<Rating> ratings, int recommended) {
        // The title is formatted with the count of all ratings passed in: 12 ratings put 12 into
        // the string.
        text(R.id.overview_reviews_title, getString(R.string.product_detail_reviews_title, ratings.size()));
        RecyclerView list = root.findViewById(R.id.overview_reviews_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the list does not scroll on its own inside an enclosing
        // scrolling parent.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(new ReviewsAdapter(ratings, getContext(), sku));
        // The summary is requested only after the adapter is set.
        presenter.showReviewSummary();
    }

    @Override
    public void showRestrictionBanner() {
        root.findViewById(R.id.overview_restriction_banner).setVisibility(View.VISIBLE);
    }

    @Override
    public void showShareDialog(String url, String name) {
        // The shared text is the name, a space, then the URL. A null chooser title leaves the
        // title to the system.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, name + " " + url);
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void showSizes() {
    }

    @Override
    public void showStockMessage(String message) {
        text(R.id.overview_stock_message, message);
    }

    @Override
    public void showVideoButton() {
        View button = root.findViewById(R.id.overview_video_button);
        button.setVisibility(View.VISIBLE);
        // product is read when the button is tapped, so showProductDetails must have run by then.
        button.setOnClickListener(v -> startActivity(VideoActivity.createIntent(getContext(), product.getVideoURL(), product.getName(), product.getSKU())));
    }

    @Override
    public void showWishlistState(String state) {
        text(R.id.overview_stock_message, state);
    }
}
