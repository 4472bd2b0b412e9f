/*
 * Shows FAQ articles as a list of collapsible rows, each with a title header, an HTML body and up
 * and down vote smileys. At most one row is expanded at a time, since expandedPosition holds a
 * single index; a row expands when its article ID matches selectedArticleId during binding or when
 * its header is tapped. Tapping a smiley shows the row's progress layout and passes the article
 * ID, the vote type and the adapter's articleId to the OnVotePostListener. The stored vote for
 * each article is read from the ArticleRepository on every bind, and no rows appear until setItems
 * supplies a list, because the count is zero while items is null.
 */
package com.jd.jdsports.ui.faq;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.api.model.help.Article;
import app.faq.ArticleRepository;
import app.faq.FaqRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.ui.faq.faqhome.ArticleViewHolder;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * -1 means no row is expanded.
     */
    private int expandedPosition = -1;
    private List<Article> items;
    private String selectedArticleId;
    private OnVotePostListener votePostListener;
    private ArticleRepository voteStore;
    /**
     * Passed unchanged as the third argument of every postVote call.
     */
    private final String articleId;


    public ArticleAdapter(Context context, String articleId, String selectedArticleId, OnVotePostListener listener){
        this.context = context;
        this.articleId = articleId;
        this.selectedArticleId = selectedArticleId;
        votePostListener = listener;
        voteStore = ArticleRepository.getInstance(new ClientHeaders(context), FaqRepository.getInstance());
    }

    private void toggleExpanded(int position){
        // Clears the preselection so the next bind does not force that article open again, which
        // would undo a collapse or a tap on another row.
        selectedArticleId = null;
        //If the position already expanded, then collapse it, else expand the selected position
        if(position == expandedPosition)
            expandedPosition = -1;
        else
            expandedPosition = position;
        // Rebinds every row, so the previously expanded row is redrawn collapsed as well as the
        // new one opened; for example tapping row 3 while row 2 is open moves expandedPosition
        // from 2 to 3.
        notifyDataSetChanged();
    }

    private void submitVote(String type, int position){
        // Uses the position captured when the row was bound.
        String id = items.get(position).getID();
        votePostListener.postVote(id, type, articleId);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout and holder, so one view type is enough.
        return 0;
    }

    public void setItems(List<Article> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedArticleId(String selectedArticleId) {
        // Takes effect only at the next bind; CustomArticleView refreshes the adapter right after
        // calling this.
        this.selectedArticleId = selectedArticleId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

        if (items != null) {
            Article article = items.get(position);
            
            //If the selected article id is same as this article's id, then it is expanded by default
            if(selectedArticleId!=null && selectedArticleId.equals(article.getID())){
                // Assigned while binding, so a preselected article opens on first display without
                // a tap.
                expandedPosition = position;
            }

            articleViewHolder.viewType = position;
            articleViewHolder.title.setText(article.getTitle());

            // Format the article to HTML format with desired background and text colour
            String htmlBody = "<html><body bgcolor=\"#F6F6F6\" text=\"#000000\">"+article.getBody()+"</body></html>";
            Spanned spanned;

            // FROM_HTML_MODE_LEGACY exists only from API 24; older releases use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(htmlBody,Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(htmlBody);
            }

            articleViewHolder.content.setText(spanned);
            // Lets links inside the article body respond to taps.
            articleViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());

            // Hide the details section by default
            articleViewHolder.contentHolder.setVisibility(View.GONE);

            //Set arrow icon
            articleViewHolder.arrowImage.setImageResource(R.drawable.ic_collapse_icon);
            articleViewHolder.arrowImage.setVisibility(View.VISIBLE);

            // Each bind first restores the collapsed look because holders are recycled; otherwise
            // a row reused from an expanded position would keep its black header, white bold title
            // and open body.
            articleViewHolder.header.setBackground(context.getResources().getDrawable(R.drawable.faq_article_item_silver));
            articleViewHolder.title.setTextColor(context.getResources().getColor(android.R.color.black));
            articleViewHolder.title.setTypeface(null, Typeface.NORMAL);

            if (position == expandedPosition) {
                articleViewHolder.contentHolder.setVisibility(View.VISIBLE);
                articleViewHolder.arrowImage.setImageResource(R.drawable.ic_expand_icon);
                articleViewHolder.header.setBackground(context.getResources().getDrawable(R.drawable.faq_article_item_black));
                articleViewHolder.title.setTextColor(context.getResources().getColor(android.R.color.white));
                articleViewHolder.title.setTypeface(null, Typeface.BOLD);
            }

            // Enable/disable smiley according to the vote value
            String voteValue = voteStore.getVote(article.getID());

            // The smiley matching the stored vote is greyed out and disabled so the same vote is
            // not offered again; any other stored value leaves both smileys enabled.
            if(voteValue.equalsIgnoreCase("up")){
                articleViewHolder.happyImage.setImageResource(R.drawable.ic_happy_disable_icon);
                articleViewHolder.sadImage.setImageResource(R.drawable.ic_sad_icon);
                articleViewHolder.happyImage.setEnabled(false);
                articleViewHolder.sadImage.setEnabled(true);
            }else if(voteValue.equalsIgnoreCase("down")){
                articleViewHolder.sadImage.setImageResource(R.drawable.ic_sad_disable_icon);
                articleViewHolder.happyImage.setImageResource(R.drawable.ic_happy_icon);
                articleViewHolder.happyImage.setEnabled(true);
                articleViewHolder.sadImage.setEnabled(false);
            }else{
                articleViewHolder.happyImage.setImageResource(R.drawable.ic_happy_icon);
                articleViewHolder.sadImage.setImageResource(R.drawable.ic_sad_icon);
                articleViewHolder.happyImage.setEnabled(true);
                articleViewHolder.sadImage.setEnabled(true);
            }

            // Hidden on each bind, so the progress shown after a vote tap stays until the row is
            // bound again.
            articleViewHolder.progressLayout.setVisibility(View.GONE);

            // Click listener on the header toggles the expanded state
            articleViewHolder.header.setOnClickListener(arg0 -> toggleExpanded(position));

            // Click listeners on the vote smileys
            if(articleViewHolder.happyImage.isEnabled()){
                // A tap shows the row's progress layout before the vote is handed to the listener.
                articleViewHolder.happyImage.setOnClickListener(v -> {
                    articleViewHolder.progressLayout.setVisibility(View.VISIBLE);
                    submitVote("up", position);
                });
            }

            if(articleViewHolder.sadImage.isEnabled()){
                articleViewHolder.sadImage.setOnClickListener(v -> {
                    articleViewHolder.progressLayout.setVisibility(View.VISIBLE);
                    submitVote("down", position);
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView attaches the holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_detail_item, parent, false);
        return new ArticleViewHolder(view);
    }
}
