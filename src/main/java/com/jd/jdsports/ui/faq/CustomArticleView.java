/*
 * Inflates an FAQ section with a title and a vertical list of articles backed by ArticleAdapter,
 * and relays the adapter's vote callbacks to a listener supplied through setData. The adapter is
 * built in initView while articleId is still unset, so a preselected article only takes effect
 * once setArticleID passes it to the adapter and refreshes it.
 */
package com.jd.jdsports.ui.faq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.model.help.Article;

import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;

import java.util.List;

public class CustomArticleView extends LinearLayout implements OnVotePostListener{

    private TextView faqTextView;
    private String articleId;
    private ArticleAdapter adapter;
    private OnVotePostListener votePostListener;

    public CustomArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fragment_faqdetail, this, true);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        faqTextView = findViewById(R.id.faqtextview);

        // The user ID from AppUtils becomes the adapter's articleId, so it arrives as the third
        // argument of each postVote.
        adapter = new ArticleAdapter(getContext(), AppUtils.getOrCreateUserId(context), articleId, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    public void setData(String title, List<Article> articleList, OnVotePostListener listener){
        faqTextView.setText(title);
        votePostListener = listener;
        adapter.setItems(articleList);
    }

    @Override
    public void postVote(String itemId, String type, String parentArticleId) {
        // votePostListener is assigned only in setData, so setData must run before any vote is
        // tapped.
        this.votePostListener.postVote(itemId, type, parentArticleId);
    }

    public void setArticleID(String articleId) {
        this.articleId = articleId;
        adapter.setSelectedArticleId(articleId);
        adapter.notifyDataSetChanged();
    }
}
