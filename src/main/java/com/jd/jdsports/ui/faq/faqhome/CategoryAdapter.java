/*
 * Shows FAQ categories as cards in a horizontal list, each with a name, up to three article links,
 * an icon and a see-all button. setCategories keeps its own copy of the given list, minus the
 * first entry. onBindViewHolder fills each card from that copy and sends every tap to the
 * OnSeeAllListener passed to the constructor, with the category name, the category id and an
 * article id (null for see-all). setCategories does not refresh the adapter itself.
 */
package com.jd.jdsports.ui.faq.faqhome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.model.help.Article;
import app.api.model.help.CategoryArticles;

import com.jd.ifa.R;
import com.jd.jdsports.ui.faq.OnSeeAllListener;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<CategoryArticles> categories;
    private OnSeeAllListener seeAllListener;

    /**
     * Icons are indexed by adapter position: position 0, which holds the second category received,
     * gets the delivery icon, and position 5 gets the last icon. Positions 6 and above keep
     * whatever image the card already had.
     */
    private int[] iconResources = {
            R.drawable.ic_delivery_icon,
            R.drawable.ic_product_stock_icon,
            R.drawable.ic_returns_icon,
            R.drawable.ic_giftcard_icon,
            R.drawable.ic_technical_icon,
            R.drawable.ic_other_icon
    };

    public CategoryAdapter(OnSeeAllListener languageSelect) {
        this.seeAllListener = languageSelect;
    }

    @Override
    public int getItemCount() {
        // Stays zero until setCategories receives a non-null list.
        if (categories != null)
            return categories.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        if (categories != null) {
            final CategoryArticles articles = categories.get(position);
            final String articleID = articles.getCategory().getId();
            holder.categoryName.setText(articles.getCategory().getName());
            List<Article> articleList = articles.getArticles();
            // A recycled holder may still show another category's rows and listeners, so all three
            // rows are blanked first. A category with one article therefore leaves rows two and
            // three empty and with no click action.
            for (CustomTextView row : new CustomTextView[]{holder.article1, holder.article2, holder.article3}) {
                row.setText("");
                row.setOnClickListener(null);
            }
            // Only indexes 0 to 2 match a case, so articles after the third are never shown. Each
            // row's listener passes that article's id so the listener can open it directly.
            for (int i = 0; i < articleList.size(); i++) {
                switch (i) {
                    case 0:
                        holder.article1.setText(articleList.get(0).getTitle());
                        holder.article1.setOnClickListener(
                                view -> seeAllListener.onSeeAll(articles.getCategory().getName(), articleID, articleList.get(0).getID())
                        );
                        break;
                    case 1:
                        holder.categoryImage.setImageResource(R.drawable.ic_product_stock_icon);
                        holder.article2.setText(articleList.get(1).getTitle());
                        holder.article2.setOnClickListener(
                                view -> seeAllListener.onSeeAll(articles.getCategory().getName(), articleID, articleList.get(1).getID())
                        );
                        break;
                    case 2:
                        holder.categoryImage.setImageResource(R.drawable.ic_returns_icon);
                        holder.article3.setText(articleList.get(2).getTitle());
                        holder.article3.setOnClickListener(
                                view -> seeAllListener.onSeeAll(articles.getCategory().getName(), articleID, articleList.get(2).getID())
                        );
                        break;
                }
            }
            // This runs after the loop, so for positions 0 to 5 it replaces any image set in cases
            // 1 and 2.
            if (iconResources.length > position) {
                holder.categoryImage.setImageResource(iconResources[position]);
            }
            // Passing a null article id asks the listener for the whole category rather than a
            // single article.
            holder.seeAllButton.setOnClickListener(
                    view -> seeAllListener.onSeeAll(articles.getCategory().getName(), articleID, null)
            );
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.faq_category_item, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    // Keeps every category except the first one
    public void setCategories(List<CategoryArticles> categories) {
        // A null list leaves the previous data in place. An empty or one-item list gives an empty
        // copy, so the adapter shows zero cards.
        if(categories!=null) {
            this.categories = new ArrayList<>();
            for (int j = 0; j < categories.size(); j++) {
                if (j != 0) {
                    this.categories.add(categories.get(j));
                }
            }
        }
    }

    /**
     * Caches the six views of one category card.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView categoryName;
        private CustomTextView article1;
        private CustomTextView article2;
        private CustomTextView article3;
        private CustomButton seeAllButton;
        private ImageView categoryImage;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = (CustomTextView) itemView.findViewById(R.id.category_name);
            article1 = (CustomTextView) itemView.findViewById(R.id.faq_article_1);
            article2 = (CustomTextView) itemView.findViewById(R.id.faq_article_2);
            article3 = (CustomTextView) itemView.findViewById(R.id.faq_article_3);
            seeAllButton = (CustomButton) itemView.findViewById(R.id.see_all_button);
            categoryImage = (ImageView) itemView.findViewById(R.id.category_imageview);
        }
    }
}
