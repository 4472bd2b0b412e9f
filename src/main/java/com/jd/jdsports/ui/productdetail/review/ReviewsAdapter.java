/*
 * Renders a product's reviews in a RecyclerView as one summary header followed by one row per
 * Rating. The constructor looks up the product's cached summary through the shared
 * NavigationRepository. The header reads the overall rating from that summary and counts
 * recommendations across the whole list. Each row shows one rating's score, title, parsed date and
 * text. Adapter position 0 is always the header, so rows read the list at position minus one.
 */
package com.jd.jdsports.ui.productdetail.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;
import app.rating.Rating;
import c.i.a.i.f.catalog.Product;

import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.log.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Defines the adapter to render list of {@link Rating} items for a single
 * product.
 * It shows a header describing the Ratings/Reviews shown and the items follows
 * it.
 */
public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ReviewHolder> {

    /**
     * Reviews in display order; the row at adapter position p shows items.get(p - 1).
     */
    private List<Rating> items;

    /**
     * Cached product for the code given to the constructor; it supplies the header's overall
     * rating.
     */
    private Product reviewSummary;

    private Context context;

    public ReviewsAdapter(List<Rating> items, Context context, String code) {
        this.items = items;
        this.context = context;
        NavigationRepository repository =
                NavigationRepository.getInstance(ProductRepository.getInstance(context,
                            AppUtils.getTracker().hasValidSession(context)),
                        FilterState.getInstance());
        // Read once here; the header binding calls reviewSummary.getRating(), so it relies on this
        // lookup returning a product.
        reviewSummary = repository.getCachedProduct(code);
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // Builds a fresh holder around the recycled item view, so the child views are looked
            // up again on every bind.
            ItemHolder itemHolder = new ItemHolder(holder.itemView);
            // Shifts by one to skip the header at position 0, so adapter position 1 shows
            // items.get(0).
            Rating rating = items.get(position - 1);
            int maxVal = rating.getMaxValue();
            int ratingVal = rating.getRoundedValue();

            itemHolder.ratingBar.setMax(maxVal);
            itemHolder.ratingBar.setRating(ratingVal);
            // For example, a rounded value of 4 with a maximum of 5 shows as "4/5".
            itemHolder.ratingValue.setText(ratingVal + "/" + maxVal);
            itemHolder.reviewTitle.setText(rating.getTitle());

            // show date
            String dateStr = rating.getDateAdded();
            // Expects a timestamp with a time zone offset; any other text throws ParseException,
            // which is reported and leaves date null.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            Date date = null;
            try {
                date = dateFormat.parse(dateStr);
            } catch (ParseException e) {
                Logger.reportException(e);
            }
            // When no date could be parsed, reviewDate is cleared.
            if (date != null) {
                Calendar rateDate = Calendar.getInstance();
                rateDate.setTime(date);
                // Calendar.MONTH is zero-based, hence the +1, so January prints as 1. Day and
                // month are not zero-padded, and the result is day/month/year in the device's
                // default time zone.
                String formattedDate = rateDate.get(Calendar.DATE) + "/" +
                        (rateDate.get(Calendar.MONTH) + 1) + "/" + rateDate.get(Calendar.YEAR);
                itemHolder.reviewDate.setText(formattedDate);

            } else {
                itemHolder.reviewDate.setText("");
            }

            itemHolder.reviewText.setText(rating.getReview());
        } else {
            HeaderHolder headerHolder = new HeaderHolder(holder.itemView);
            // The same rounded overall rating drives the bar, as an int, and both text labels,
            // through String.valueOf.
            headerHolder.ratingBar.setRating(reviewSummary.getRating().getRoundedValue().intValue());
            headerHolder.ratingValueBig.setText(String.valueOf(reviewSummary.getRating().getRoundedValue()));
            headerHolder.ratingValueSmall.setText(String.valueOf(reviewSummary.getRating().getRoundedValue()));
            // show number of recommendations
            int recommendCount = 0;
            // Counts across every loaded rating, not just the rows currently on screen.
            for (Rating rating : items) {
                if (rating.isRecommended()) {
                    recommendCount++;
                }
            }
            // This is the only place the view is made visible; with no recommendations it keeps
            // whatever visibility the layout gives it. With 3 of 5 reviews recommended, the
            // template receives 3 and 5.
            if (recommendCount > 0) {
                headerHolder.recommendations.setVisibility(View.VISIBLE);
                String recommendText =
                        context.getResources().getString(R.string.product_detail_review_count_template,
                                recommendCount, items.size());
                headerHolder.recommendations.setText(recommendText);
            }
        }
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReviewHolder holder;
        View v;
        // View type 0 inflates the header layout; any other type inflates a review row.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_header_layout, parent, false);
                holder = new HeaderHolder(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_list_item, parent, false);
                holder = new ItemHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header alone (count 1).
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a review row, matching the switch
        // in onCreateViewHolder.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Common base so that header and row holders share one adapter type.
     */
    public abstract static class ReviewHolder extends RecyclerView.ViewHolder {
        public ReviewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemHolder extends ReviewHolder {

        private RatingBar ratingBar;
        private TextView ratingValue;
        private TextView reviewTitle;
        private TextView reviewDate;
        private TextView reviewText;

        public ItemHolder(View itemView) {
            super(itemView);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            ratingValue = itemView.findViewById(R.id.rating_value);
            reviewTitle = itemView.findViewById(R.id.review_title);
            reviewDate = itemView.findViewById(R.id.review_date);
            reviewText = itemView.findViewById(R.id.review_text);
        }
    }

    public static class HeaderHolder extends ReviewHolder {

        private TextView ratingValueBig;

        private TextView ratingValueSmall;

        private RatingBar ratingBar;

        private TextView recommendations;

        public HeaderHolder(View itemView) {
            super(itemView);
            ratingValueBig = itemView.findViewById(R.id.rating_value_big);
            ratingValueSmall = itemView.findViewById(R.id.rating_value_small);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            recommendations = itemView.findViewById(R.id.recommendations);

        }
    }
}
