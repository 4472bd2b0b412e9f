/*
 * Shows one FAQ category's articles, using the category id, the name and an optional article to
 * expand, all stored as arguments by newInstance. onCreateView starts the presenter and asks it
 * for the category's articles. The presenter answers through showArticles, showLoading or
 * showErrorCode. Loading and error reports go to the hosting activity, which must implement
 * FAQActivityListener. Votes from the article view come back through postVote, which hands them to
 * the presenter together with the category id.
 */
package com.jd.jdsports.ui.faq.faqdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.api.model.help.Article;
import app.api.model.help.ArticleFeedback;
import app.faq.ArticleRepository;
import app.faq.FaqRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.ui.faq.CustomArticleView;
import com.jd.jdsports.ui.faq.FAQActivityListener;
import com.jd.jdsports.ui.faq.OnVotePostListener;
import com.jd.jdsports.util.AppUtils;

import java.util.List;

/**
 * One FAQ category's articles, the chosen article expanded, each open to a vote.
 */
public class FAQDetailFragment extends Fragment implements FAQDetailContract$View, OnVotePostListener {

    private static final String ARG_CATEGORY = "category";
    private static final String ARG_NAME = "name";
    private static final String ARG_ARTICLE = "article";

    private FAQDetailContract$Presenter presenter;
    private CustomArticleView articleView;

    public static FAQDetailFragment newInstance(String categoryId, String categoryName, String articleId) {
        FAQDetailFragment fragment = new FAQDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, categoryId);
        args.putString(ARG_NAME, categoryName);
        args.putString(ARG_ARTICLE, articleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not stored here. The field is filled only through setPresenter, and
        // onCreateView uses it, so it must be set by then.
        new FAQDetailPresenter(this, ArticleRepository.getInstance(new ClientHeaders(requireContext()), FaqRepository.getInstance()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq_category, container, false);
        articleView = view.findViewById(R.id.faq_category_articles);
        presenter.start();
        presenter.searchArticles(getArguments().getString(ARG_CATEGORY));
        return view;
    }

    @Override
    public void setPresenter(FAQDetailContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * This casts the host activity, so a host that is not an FAQActivityListener throws
     * ClassCastException.
     */
    @Override
    public void setLoadingIndicator(boolean active) {
        ((FAQActivityListener) requireActivity()).setProgressVisible(active);
    }

    @Override
    public void showArticles(List<Article> articleList) {
        // The article to expand is set after the data, so the list it refers to is already in
        // place. With no article id, nothing is marked.
        articleView.setData(getArguments().getString(ARG_NAME), articleList, this);
        if (getArguments().getString(ARG_ARTICLE) != null) {
            articleView.setArticleID(getArguments().getString(ARG_ARTICLE));
        }
    }

    @Override
    public void showLoading() {
        setLoadingIndicator(true);
    }

    @Override
    public void showErrorCode(int errorCode) {
        ((FAQActivityListener) requireActivity()).showError(AppUtils.getString(getContext(), AppUtils.getErrorStringResId(errorCode)));
    }

    @Override
    public void postVote(String id, String voteValue, String userId) {
        ArticleFeedback feedback = new ArticleFeedback();
        feedback.setArticleId(id);
        feedback.setUserId(userId);
        feedback.setVoteType(voteValue);
        // The feedback carries the article id, the user id and the vote type. The category id from
        // the arguments goes with it to the presenter's loadArticles.
        presenter.loadArticles(feedback, getArguments().getString(ARG_CATEGORY));
    }
}
