/*
 * Shows live search results in one list: keyword suggestions first, then products. getItemCount,
 * getItemViewType and onBindViewHolder all read the same two lists. Positions below the keyword
 * count are keyword rows (view type 0), and the rest are product rows offset by that count.
 * Product rows load a thumbnail sized by the screen density, which is read once in the
 * constructor. They show a struck-through old price beside the current one when the two differ,
 * and taps go to ItemListener.
 */
package com.jd.jdsports.ui.list;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.search2.SearchTerm;
import app.search2.SearchProduct;
import c.i.a.i.f.money.Money;

import com.google.gson.Gson;
import com.jd.ifa.R;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;
import com.jd.jdsports.util.log.Logger;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for live search keyword and product results
 */
@Instrumented
public class LiveSearchAdapter extends RecyclerView.Adapter<LiveSearchAdapter.LiveSearchHolder> {

    /**
     * Both lists are the caller's own objects held by reference, so clearItems empties the
     * caller's lists. Either list may be null and then counts as empty.
     */
    private List<SearchTerm> keywords;
    private List<SearchProduct> products;
    private Context context;
    private ItemListener listener;
    /**
     * Set to false in the constructor when densityDpi is at or below DENSITY_HIGH, then passed to
     * ImageUrlBuilder for every product thumbnail.
     */
    private boolean highDensity = true;

    public LiveSearchAdapter(List<SearchTerm> keywords, List<SearchProduct> products, Context context, ItemListener listener) {
        this.keywords = keywords;
        this.products = products;
        this.context = context;
        this.listener = listener;

        int density = context.getResources().getDisplayMetrics().densityDpi;
        if (density <= DisplayMetrics.DENSITY_HIGH) {
            highDensity = false;
        }
    }

    /**
     * Clears each non-null list in place. The RecyclerView is not notified here.
     */
    public void clearItems(){
        if (keywords != null) {
            keywords.clear();
        }
        if (products != null) {
            products.clear();
        }
    }

    /**
     * A keyword row passes its search term, and a product row passes the product's SKU.
     */
    public interface ItemListener {
        void onKeywordClick(String searchTerm);
        void onProductClick(String prdCode);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public LiveSearchHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // View type 0 inflates a keyword row; any other type gets a product row.
        if (viewType == 0) {
            final View keywordView = LayoutInflater.from(parent.getContext()).inflate(R.layout.livesearch_keyword, parent, false);
            return new KeywordHolder(keywordView);
        } else {
            final View productView = LayoutInflater.from(parent.getContext()).inflate(R.layout.livesearch_product, parent, false);
            return new ProductHolder(productView);
        }

    }

    // returns the number of items in the list
    @Override
    public int getItemCount() {
        // A null list adds nothing; e.g. 3 keywords and 5 products give 8 rows.
        int count = 0;
        if (keywords != null) {
            count = keywords.size();
        }
        if (products != null) {
            count += products.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(final int position) {
        // Keywords take positions 0 to size-1. E.g. with 3 keywords, position 2 is type 0 and
        // position 3 is type 1. With no keyword list, every row is a product.
        if (keywords != null) {
            if (position < keywords.size()) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final LiveSearchHolder holder, final int position) {

        if (holder instanceof KeywordHolder) {

            final KeywordHolder keywordHolder = new KeywordHolder(((KeywordHolder) holder).itemView);
            final SearchTerm keyword = keywords.get(position);
            keywordHolder.searchTerm.setText(keyword.getSearchterm());
            keywordHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onKeywordClick(keyword.getSearchterm());
                }
            });

        } else {

            final ProductHolder productHolder = new ProductHolder(((ProductHolder) holder).itemView);

            int keywordsSize = 0;
            if (keywords != null) {
                keywordsSize = keywords.size();
            }
            // Products start after the keywords; e.g. with 3 keywords, position 3 binds
            // products.get(0).
            final SearchProduct product = products.get(position - keywordsSize);

            try {
                // The thumbnail object is serialised with Gson and re-parsed as a JSONObject for
                // ImageUrlBuilder. If parsing fails, the exception is reported, the image view is
                // left as it was, and name and prices still bind.
                final String imageJson = GsonInstrumentation.toJson(new Gson(), product.getThumbnail());
                final JSONObject json = new JSONObject(imageJson);
                final ImageUrlBuilder imageUrlBuilder = new ImageUrlBuilder(json, highDensity);
                final String imageUrl = imageUrlBuilder.getUrl();
                ImageLoader.loadImage(context, imageUrl, productHolder.image);
            } catch (JSONException jsone) {
                Logger.reportException(jsone);
            }

            productHolder.name.setText(product.getName());

            final Money price = product.getLocalisedPrice().getPreviousPrice();
            final Money salePrice = product.getLocalisedPrice().getPrice();

            // Compares the raw amounts with equals. E.g. previous 50.00 and current 40.00 show
            // 50.00 crossed out in price and 40.00 in salePrice.
            if (!price.getAmount().equals(salePrice.getAmount())) {

                productHolder.price.setText(PriceFormatter.formatPrice(context, price.getAmount(), price.getCurrency(),
                        false, Locale.getDefault()));
                productHolder.salePrice.setText(PriceFormatter.formatPrice(context, salePrice.getAmount(), salePrice.getCurrency(),
                        false, Locale.getDefault()));
                productHolder.price.setPaintFlags(productHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productHolder.price.setTypeface(null, Typeface.NORMAL);
            } else {

                // The strike-through flag is cleared because a recycled row may still have it from
                // a sale item. salePrice is blanked, and price shows the current amount unless
                // that amount is empty.
                productHolder.price.setPaintFlags(productHolder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                productHolder.salePrice.setText("");
                if (!TextUtils.isEmpty(salePrice.getAmount())) {
                    productHolder.price.setText(PriceFormatter.formatPrice(context, salePrice.getAmount(), salePrice.getCurrency(),
                            false, Locale.getDefault()));
                }
            }

            productHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Sends the SKU of the product captured at bind time.
                    listener.onProductClick(product.getSku());
                }
            });
        }
    }

    public static abstract class LiveSearchHolder extends RecyclerView.ViewHolder {

        LiveSearchHolder(final View itemView) {
            super(itemView);
        }
    }


    // RecyclerView to show keyword items.
    public static class KeywordHolder extends LiveSearchHolder {

        private LinearLayout mainLayout;
        private TextView searchTerm;

        KeywordHolder(final View itemView) {
            super(itemView);

            this.mainLayout = itemView.findViewById(R.id.main_layout);
            this.searchTerm = itemView.findViewById(R.id.searchTerm);
        }
    }

    // RecyclerView to show product items.
    public static class ProductHolder extends LiveSearchHolder {

        private RelativeLayout mainLayout;
        private ImageView image;
        private TextView name;
        private TextView price;
        private TextView salePrice;

        ProductHolder(final View itemView) {
            super(itemView);

            this.mainLayout = itemView.findViewById(R.id.main_layout);
            this.image = itemView.findViewById(R.id.image);
            this.name = itemView.findViewById(R.id.name);
            this.price = itemView.findViewById(R.id.price);
            this.salePrice = itemView.findViewById(R.id.sale_price);
        }
    }
}
