/*
 * Caches the views of one article row, looked up once from the inflated layout. Binding code can
 * then reach the title, body, arrow, the two feedback images and the progress overlay without
 * searching the view tree again.
 */
package com.jd.jdsports.ui.faq.faqhome;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    /**
     * The constructor never sets this, so it stays 0 until a caller assigns it.
     */
    public int viewType;
    public View contentHolder;
    public CustomTextView title;
    public View header;
    public TextView content;
    public ImageView arrowImage;
    public ImageView happyImage;
    public ImageView sadImage;
    public FrameLayout progressLayout;

    public ArticleViewHolder(View itemView) {
        super(itemView);
        // Each lookup gives null if the layout has no view with that id. A cast below throws
        // ClassCastException if the id belongs to a view of another type.
        contentHolder = itemView.findViewById(R.id.article_content_holder);
        header = itemView.findViewById(R.id.header);
        title = (CustomTextView) itemView.findViewById(R.id.article_title);
        content = (TextView) itemView.findViewById(R.id.article_content);
        arrowImage = (ImageView) itemView.findViewById(R.id.arrow_imageview);
        happyImage = (ImageView) itemView.findViewById(R.id.happy_imageview);
        sadImage = (ImageView) itemView.findViewById(R.id.sad_imageview);
        progressLayout = (FrameLayout) itemView.findViewById(R.id.progress_layout);
    }
}
