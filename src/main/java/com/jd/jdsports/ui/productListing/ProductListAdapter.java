/*
 * Binds product listing rows. Each row shows the product's image, name, prices, rating and
 * social-proof tags, and taps on the row, the quick-buy button and the wishlist button go to an
 * ItemCallback. Prices follow one of three layouts: a JDX member price when the membership flag
 * set at construction is on and the product has one, a discounted layout, or the regular price.
 * The image height depends on the current layout mode. The adapter keeps its own copy of the
 * product list, which clearProducts empties and appendProducts replaces, and every bind records a
 * product impression.
 */
package com.jd.jdsports.ui.productListing;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.config.UserSession;
import analytics.taggstar.VisitTracker;
import c.i.a.i.f.catalog.Product;
import app.analytics.tracking.SocialProofItem;
import app.customer.account2.CustomerProfile;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.callbacks.ItemCallback;
import com.jd.jdsports.ui.taggstar.TaggStarView;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;
import com.jd.jdsports.util.log.Logger;
import com.jd.jdsports.util.validity.DateChecker;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {

    /**
     * These are the layout modes accepted by setLayoutMode. onBindViewHolder maps each one to an
     * image height, and any other value leaves the height unchanged.
     */
    public static final int GRID_ONE_COLUMN_MODE = 1;
    public static final int GRID_TWO_COLUMN_MODE = 2;
    public static final int GRID_FOUR_COLUMN_MODE = 4;
    public static final int GRID_LIST_MODE = 5;
    public static final int GRID_THREE_COLUMN_MODE = 6;
    private AppCompatActivity activity;
    private List<Product> products = null;
    private String categoryName;
    private ItemCallback listener;
    /**
     * Set to false on screens at or below high density (240 dpi), so ImageUrlBuilder is told not
     * to use large images.
     */
    private boolean useLargeImages = true;
    private int layoutMode;
    /**
     * Looked up by SKU to find the social-proof messages for a row.
     */
    private final VisitTracker wishlistState;
    /**
     * Computed once in the constructor from the customer's loyalty value and the current time, and
     * not updated afterwards.
     */
    private boolean isJdxActive;

    public ProductListAdapter(AppCompatActivity activity, List<Product> products, String categoryName,
            ItemCallback listener, int gridMode, VisitTracker wishlistState) {
        // Copied, so clearProducts and appendProducts change only the adapter's list and not the
        // caller's.
        this.products = new ArrayList<>(products);
        this.categoryName = categoryName;
        this.listener = listener;
        setLayoutMode(gridMode);
        this.activity = activity;
        isJdxActive = DateChecker.isNotBefore(
                CustomerProfile.getInstance().getLoyalty(),
                Calendar.getInstance().getTime()
        );

        this.wishlistState = wishlistState;
        if (activity.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH ) {
            this.useLargeImages = false;
        }
    }

    public void clearProducts() {
        products.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        final Product product = products.get(position);
        // setup the selection listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners read getAdapterPosition when the click happens, rather than the
                // bound position, which can be out of date once items move.
                listener.onItemResult(holder.getAdapterPosition(), product);
            }
        });
        // quick buy
        holder.quickBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAdded(holder.getAdapterPosition(), product.getSKU());
            }
        });

        holder.wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChanged(holder.getAdapterPosition(), product.getSKU());
            }
        });

        // bind the product
        holder.taggView.clearTags();
        // Tags show only when the user session returns a guest token for the Taggstar setting. The
        // clearTags call above removes a recycled row's old tags either way.
        if (UserSession.getInstance().getGuestToken(FasciaConfig.getInstance().isTaggstarEnabled()) != null){
            holder.taggView.setVisibility(View.VISIBLE);
            // When no item matches, the tag view stays visible but empty.
            SocialProofItem item = wishlistState.findByPlu(product.getSKU());
            if (item != null) {
                holder.taggView.addTags(
                        TaggStarView.TaggStarVisitType.CATEGORY_VISIT,
                        item.getMessages()
                );
            }
        } else {
            holder.taggView.setVisibility(View.GONE);
        }


        // The image object is serialized with Gson and re-parsed as a JSONObject for
        // ImageUrlBuilder. On a parse failure the load step is skipped.
        // Clears the recycled holder's previous image before the new one loads.
        holder.image.setImageDrawable(null);
        try {
            // build the image url from the product's image data
            String imageJson = GsonInstrumentation.toJson(new Gson(), product.getResizedMainImage());
            JSONObject productImage = new JSONObject(imageJson);

            String url = new ImageUrlBuilder(productImage, useLargeImages).getUrl();
            // use Glide to load the image
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .encodeQuality(60)
                    .encodeFormat(Bitmap.CompressFormat.PNG)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .dontTransform()
                    .dontAnimate()
                    .disallowHardwareConfig();

            // Loads the image with Glide, using options that cache the final resource on disk,
            // decode as ARGB_8888 and skip transforms, animations and hardware bitmaps.
            ImageLoader.load(activity, url, holder.image, options);
        } catch (JSONException e){
            Logger.reportException(e);
        }

        // set the name
        holder.nameText.setText(product.getName());
        holder.priceText.setVisibility(View.VISIBLE);
        // The JDX branch takes priority over any discount: the regular price is struck through and
        // the member price is shown with a "JDX Price" prefix.
        if (isJdxActive && product.getPremiumMemberPrice() != null) {
            holder.priceText.setText(PriceFormatter.formatPrice(
                    holder.image.getContext(),
                    product.getPrice().getAmount(),
                    product.getPrice().getCurrency(),
                    false,
                    Locale.getDefault()));
            holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // JDX member price
            holder.salePriceText.setText("JDX Price "+PriceFormatter.formatPrice(
                    holder.image.getContext(),
                    product.getPremiumMemberPrice().getAmount(),
                    product.getPremiumMemberPrice().getCurrency(),
                    false,
                    Locale.getDefault()));
            holder.salePriceText.setVisibility(View.VISIBLE);
        } else if(product.getIsDiscounted()){
            // set the previous price
            if (product.getPreviousPrice() != null){
                holder.priceText.setText(PriceFormatter.formatPrice(
                        holder.image.getContext(),
                        product.getPreviousPrice().getAmount(),
                        product.getPreviousPrice().getCurrency(),
                        false,
                        Locale.getDefault()));
                // In the discounted branch, the previous price is struck through, or hidden when
                // it is missing, and the current price becomes the sale price.
                holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.priceText.setVisibility(View.GONE);
            }
            // set the sale price
            if (product.getPrice() != null){
                holder.salePriceText.setText(PriceFormatter.formatPrice(
                        holder.image.getContext(),
                        product.getPrice().getAmount(),
                        product.getPrice().getCurrency(),
                        false,
                        Locale.getDefault()));
                holder.salePriceText.setVisibility(View.VISIBLE);
            }
        }else {
            // set the regular price
            if ((product.getPrice().getAmount() != null) && (product.getPrice().getCurrency() != null)) {
                // The strike-through is cleared because a recycled row may still carry it from a
                // discounted product. If the amount or currency is null, the price views are left
                // as they were.
                holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.priceText.setText(PriceFormatter.formatPrice(
                        holder.image.getContext(),
                        product.getPrice().getAmount(),
                        product.getPrice().getCurrency(),
                        false,
                        Locale.getDefault()));

                holder.salePriceText.setVisibility(View.GONE);
            }
        }

        if(product.getRating() != null) {
            // Only the whole part of the rounded rating value is used for the stars.
            holder.ratingBar.setRating(product.getRating().getRoundedValue().intValue());
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else{
            // INVISIBLE rather than GONE keeps the bar's space, so rows with and without ratings
            // line up.
            holder.ratingBar.setVisibility(View.INVISIBLE);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageContainer.getLayoutParams();
        // For example, GRID_TWO_COLUMN_MODE sets the container to 172dp, which AppUtils.dpToPx
        // converts to pixels. The params object is changed in place.
        switch (this.layoutMode) {
            case GRID_ONE_COLUMN_MODE:
                params.height = AppUtils.dpToPx(400);
                break;
            case GRID_TWO_COLUMN_MODE:
                params.height = AppUtils.dpToPx(172);
                break;
            case GRID_FOUR_COLUMN_MODE:
                params.height = AppUtils.dpToPx(145);
                break;
            case GRID_LIST_MODE:
                params.height = AppUtils.dpToPx(200);
                break;
            case GRID_THREE_COLUMN_MODE:
                params.height = AppUtils.dpToPx(170);
                break;
        }

        // Runs on every bind, so a row scrolled back into view is tracked again.
        AnalyticsTracker.getInstance().trackProductImpression(product, position, categoryName);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.product_list_item, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Expects the full list with the old items first. With 20 items shown and 35 passed, start is
     * 20 and count is 15, so items 20 to 34 are announced as inserted. The list is then replaced
     * by a copy of items.
     */
    public void appendProducts(List<Product> items) {
        int startIndex = products.size();
        int changeCount = items.size() - startIndex;
        products = new ArrayList<>(items);
        notifyItemRangeInserted(startIndex, changeCount);
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private CustomTextView nameText;
        private CustomTextView priceText;
        private CustomTextView salePriceText;
        private RatingBar ratingBar;
        private CustomButton quickBuyButton;
        private LinearLayout imageContainer;
        private ImageButton wishlistButton;
        private TaggStarView taggView;

        public ProductViewHolder(View itemView) {
            super(itemView);

            this.image = (ImageView)itemView.findViewById(R.id.product_list_item_image);
            this.nameText = (CustomTextView)itemView.findViewById(R.id.product_list_item_name);
            this.priceText = (CustomTextView)itemView.findViewById(R.id.product_list_item_price);
            this.salePriceText = (CustomTextView)itemView.findViewById(R.id.product_list_item_sale_price);
            this.ratingBar = (RatingBar)itemView.findViewById(R.id.product_list_rating);
            this.quickBuyButton = (CustomButton)itemView.findViewById(R.id.product_quick_buy_button);
            this.imageContainer = (LinearLayout)itemView.findViewById(R.id.image_container);
            this.wishlistButton = (ImageButton)itemView.findViewById(R.id.product_list_wishlist_button);
            this.taggView = (TaggStarView)itemView.findViewById(R.id.tagg_view);

        }
    }

    /**
     * The new mode takes effect for rows bound after this call, and rows already bound keep their
     * height until they are bound again.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }
}
