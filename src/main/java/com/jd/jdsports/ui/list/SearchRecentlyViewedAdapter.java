/*
 * Binds products into rows that show image, name, prices and rating, and reports the product's SKU
 * to the callback from three tap targets: the image, the quick-buy button and the wishlist button.
 * Prices are set in two passes during a bind, and the second pass, chosen by promo day, discount
 * or plain price, overwrites what the first pass wrote. Whether it is a promo day is worked out
 * once at construction, and the layout type set through setLayoutType fixes the image height for
 * later binds. Any exception during a bind is reported and swallowed.
 */
package com.jd.jdsports.ui.list;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import app.customer.account2.CustomerProfile;
import app.catalog.product.Product;

import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.log.Logger;
import com.jd.jdsports.util.validity.DateChecker;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SearchRecentlyViewedAdapter extends RecyclerView.Adapter<SearchRecentlyViewedAdapter.ViewHolder>{

    private List<Product> items = null;
    private SearchRecentlyViewedCallback callback;
    private int itemLayout;
    private boolean isPromoDay;

    public SearchRecentlyViewedAdapter(int context, List<Product> items, SearchRecentlyViewedCallback listener , int layout) {
        this.items    = items;
        this.callback = listener;
        setLayoutType(layout);
        // Computed once from the customer's loyalty data and the current time, so the flag does
        // not change for the life of the adapter even as the time moves on.
        this.isPromoDay = DateChecker.isNotBefore(CustomerProfile.getInstance().getLoyalty(), Calendar.getInstance().getTime() );
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        // The whole bind sits inside this try, so a failure part way through leaves the row with
        // the values set so far, plus whatever a recycled row showed before, instead of crashing.
        try {
            final Product product = items.get(i);
            // A null entry skips all binding, so the holder keeps whatever it showed before.
            if (product != null) {

                // Clearing first means a product with no thumbnail shows an empty image rather
                // than the previous row's picture.
                viewHolder.imageView.setImageDrawable(null);
                if (product.getThumbnailUrl() != null && !product.getThumbnailUrl().isEmpty()) {
                    ImageLoader.loadImage(viewHolder.imageView.getContext(), product.getThumbnailUrl(), viewHolder.imageView);
                }

                viewHolder.nameView.setText(product.getName());
                String price = product.getPrice().getAmount();
                String priceCurrency = product.getPrice().getCurrency();

                // A missing previous price and an empty amount both give null here, which picks
                // the single-price branch below.
                String oldPrice = product.getPreviousPrice() != null && !TextUtils.isEmpty(product.getPreviousPrice().getAmount()) ? product.getPreviousPrice().getAmount() : null;
                // This first pass writes nothing when the currency is null, or when there is no
                // old price and the current amount is null.
                if (priceCurrency != null ) {
                    if (oldPrice != null) {
                        //Formatting the price in conjunction with the existence the old price and the currency
                        viewHolder.salePriceView.setText(PriceFormatter.formatPrice(viewHolder.salePriceView.getContext(), price, priceCurrency , false, Locale.getDefault()));
                        viewHolder.priceView.setText(PriceFormatter.formatPrice(viewHolder.priceView.getContext(), oldPrice, priceCurrency , false, Locale.getDefault()));
                        viewHolder.priceView.setPaintFlags(viewHolder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.priceView.setTypeface(null, Typeface.NORMAL);
                    } else if(price != null) {
                        viewHolder.priceView.setText(PriceFormatter.formatPrice(viewHolder.priceView.getContext(), price ,priceCurrency , false, Locale.getDefault()));
                    }
                }

                if (product.getRating() != null) {
                    // The rounded rating is cut to an int, and 0 hides the bar. INVISIBLE keeps
                    // the bar's space in the layout.
                    int rating = product.getRating().getRoundedValue().intValue();
                    if (rating == 0) {
                        viewHolder.ratingBar.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.ratingBar.setVisibility(View.VISIBLE);
                        viewHolder.ratingBar.setRating(rating);
                    }
                } else {
                    viewHolder.ratingBar.setVisibility(View.INVISIBLE);
                }

                // The SKU is captured once so that all three listeners, replaced on every bind,
                // report the product now in this row.
                final String sku = product.getSKU();
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        callback.onProductClick(sku);
                    }
                });

                viewHolder.quickBuyButton.setOnClickListener( new View.OnClickListener()    {
                    @Override
                    public void onClick(View v) {
                        callback.onQuickBuyClick(sku);
                    }
                });

                viewHolder.wishlistButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onWishlistClick(sku);
                    }
                });

                // Image height depends on the layout type
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)(viewHolder.imageContainer.getLayoutParams());
                // Layout types map to image heights in dp: 1 gives 400, 2 gives 172, 4 gives 145,
                // 5 gives 200 and 6 gives 170. Any other type, such as 3, keeps the height from
                // the layout file or from what a recycled row last set. The params object is
                // changed in place.
                switch (itemLayout) {
                    case 1:
                        params.height = AppUtils.dpToPx(400);
                        break;

                    case 6:
                        params.height = AppUtils.dpToPx(170);
                        break;

                    case 5:
                        params.height = AppUtils.dpToPx(200);
                        break;

                    case 4:
                        params.height = AppUtils.dpToPx(145);
                        break;

                    case 2:
                        params.height = AppUtils.dpToPx(172);
                        break;
                }

                // This second pass overrides the first. On a promo day, for a product with a
                // premium member price, the regular price is struck through and the labelled
                // member price is shown as the sale price.
                if(isPromoDay && product.getPremiumMemberPrice() != null) {
                    viewHolder.priceView.setText(PriceFormatter.formatPrice(viewHolder.imageView.getContext(), product.getPrice().getAmount(), product.getPrice().getCurrency() , false,Locale.getDefault()));
                    viewHolder.priceView.setPaintFlags(viewHolder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.salePriceView.setText("JDX Price " + PriceFormatter.formatPrice(viewHolder.imageView.getContext(), product.getPremiumMemberPrice().getAmount(), product.getPremiumMemberPrice().getCurrency(), false, Locale.getDefault()));
                    viewHolder.salePriceView.setVisibility(View.VISIBLE);
                }
                else if(product.getIsDiscounted()){
                    viewHolder.priceView.setText(PriceFormatter.formatPrice(viewHolder.imageView.getContext(), product.getPreviousPrice().getAmount(), product.getPreviousPrice().getCurrency(), false, Locale.getDefault()));
                    viewHolder.priceView.setPaintFlags(viewHolder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.salePriceView.setText(PriceFormatter.formatPrice(viewHolder.imageView.getContext(), product.getPrice().getAmount(), product.getPrice().getCurrency(), false, Locale.getDefault()));
                    viewHolder.salePriceView.setVisibility(View.VISIBLE);
                }
                else if (product.getPrice().getAmount() != null && product.getPrice().getCurrency() != null)
                {
                    // Clearing the strike-through flag removes what a promo or discount binding left
                    // on a recycled row.
                    viewHolder.priceView.setPaintFlags(viewHolder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.priceView.setText(PriceFormatter.formatPrice(viewHolder.imageView.getContext(), product.getPrice().getAmount(), product.getPrice().getCurrency(), false, Locale.getDefault()));
                    // Hiding the sale price clears a value left by the first pass or by an earlier
                    // product in a recycled row.
                    viewHolder.salePriceView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Exceptions are reported rather than rethrown, so a bad product does not crash the
            // list.
            Logger.reportException(e);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // The inflated layout must hold every view id the holder looks up, with the types the
        // holder casts them to.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_list_item , viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Only binds after this call use the new type. Rows already on screen keep their height until
     * they are bound again.
     */
    public void setLayoutType(int layout )
    {
        this.itemLayout = layout;
    }

    @Override
    public int getItemCount()
    {
        // The list must be non-null, because a null list fails here and, unlike binding, nothing
        // catches the error.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout     imageContainer;
        private ImageView        imageView;
        private CustomButton     quickBuyButton;
        private CustomTextView   nameView;
        private CustomTextView   priceView;
        private CustomTextView   salePriceView;
        private RatingBar        ratingBar;
        private ImageView        wishlistButton;

        public ViewHolder(View v)
        {
            super(v);

            imageView      = (ImageView)v.findViewById(R.id.product_list_item_image);
            nameView       = (CustomTextView)v.findViewById(R.id.product_list_item_name);
            priceView      = (CustomTextView)v.findViewById(R.id.product_list_item_price);
            salePriceView  = (CustomTextView)v.findViewById(R.id.product_list_item_sale_price);
            ratingBar      = (RatingBar)v.findViewById(R.id.product_list_rating);
            quickBuyButton = (CustomButton)v.findViewById(R.id.product_quick_buy_button);
            imageContainer = (LinearLayout)v.findViewById(R.id.image_container);
            wishlistButton = (ImageView) v.findViewById(R.id.product_list_wishlist_button);
        }
    }

    public interface SearchRecentlyViewedCallback{
        /**
         * Every callback method receives the SKU of the product in the row that was tapped.
         */
        void onProductClick(String sku);
        void onWishlistClick(String sku);
        void onQuickBuyClick(String sku);
    }
}
