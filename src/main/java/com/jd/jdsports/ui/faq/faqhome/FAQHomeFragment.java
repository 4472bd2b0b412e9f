/*
 * Shows the FAQ home list and forwards user actions to a presenter. The presenter field is
 * assigned only in setPresenter, so the presenter built in onCreate must register itself before
 * onCreateView calls start. The presenter's display calls (categories, articles, search results,
 * loading, errors) write into one HomeAdapter or the host activity. The adapter passes search,
 * see-all, vote and help-channel taps back to this fragment as listener calls. showContent starts
 * the loading: it requests votes and categories, and showCategories then asks for cached articles.
 * The adapter's search-active flag decides whether reloaded articles replace the home list or the
 * search results.
 */
package com.jd.jdsports.ui.faq.faqhome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.model.help.Article;
import app.api.model.help.ArticleFeedback;
import app.api.model.help.ArticleVote;
import app.api.model.help.CategoryArticles;
import app.callback.ResultCallback;
import app.faq.ArticleRepository;
import app.faq.FaqRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.faq.FAQActivity;
import com.jd.jdsports.ui.faq.FAQActivityListener;
import com.jd.jdsports.ui.faq.OnSearchListener;
import com.jd.jdsports.ui.faq.OnSeeAllListener;
import com.jd.jdsports.ui.faq.OnVotePostListener;
import com.jd.jdsports.util.AppUtils;

import java.util.List;

/**
 * FAQ home: search, the categories, the frequently asked articles (with votes) and other ways to
 * get help.
 */
public class FAQHomeFragment extends Fragment implements FAQContract$View, OnSeeAllListener, OnSearchListener,
        OnVotePostListener, HomeAdapter.OtherWayToHelpListener {

    /**
     * Dereferenced in onCreateView and every listener method, so it must be set through
     * setPresenter before the view is created.
     */
    private FAQContract$Presenter presenter;
    private HomeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not kept from this expression; the field is filled only when
        // setPresenter is called on this view.
        new FAQHomePresenter(this, ArticleRepository.getInstance(new ClientHeaders(requireContext()), FaqRepository.getInstance()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq_home, container, false);
        RecyclerView list = view.findViewById(R.id.faq_home_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment fills both listener arguments, so events raised by the adapter come back to
        // the methods of this class.
        adapter = new HomeAdapter(getContext(), this, this);
        list.setAdapter(adapter);
        // start runs only after the adapter exists, because showContent and the other display
        // calls write straight into adapter.
        presenter.start();
        return view;
    }

    private FAQActivityListener activityListener() {
        // Throws IllegalStateException when the fragment is detached, and ClassCastException if
        // the host does not implement FAQActivityListener.
        return (FAQActivityListener) requireActivity();
    }

    @Override
    public void setPresenter(FAQContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Loads the user's votes (the vote list is keyed by user id), then the categories.
     */
    @Override
    public void showContent() {
        // On success the adapter is only redrawn; the vote list is not passed to it here. An error
        // is ignored, so the category load below still runs.
        presenter.searchHelpArticles(AppUtils.getOrCreateUserId(requireContext()), new ResultCallback<List<ArticleVote>>() {
            @Override
            public void onSuccess(List<ArticleVote> result) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        // Not chained to the vote callback, so categories are requested whether or not the votes
        // load.
        presenter.getCategoryList();
    }

    @Override
    public void showCategories(List<CategoryArticles> categoryList, boolean fromCache) {
        adapter.setCategories(categoryList);
        // Cached articles are requested only after the categories are in the adapter.
        presenter.loadCachedArticles();
    }

    @Override
    public void showCategoryArticles(List<Article> articles) {
        // Articles reloaded after a vote go to whichever list is on screen: the search results
        // while a search is active, otherwise the home articles.
        if (adapter.isSearchActive()) {
            adapter.updateSearchResults(articles, true);
        } else {
            adapter.setArticles(articles);
        }
    }

    @Override
    public void showSearchResults(List<Article> articles) {
        // The adapter switches to the results view before the results are filled in.
        adapter.setShowingResults(true);
        adapter.updateSearchResults(articles, true);
    }

    @Override
    public void showCachedArticles(List<Article> articleList) {
        adapter.setArticles(articleList);
    }

    @Override
    public void setLoading(boolean loading) {
        activityListener().setProgressVisible(loading);
    }

    @Override
    public void showError(int errorMessage) {
        // errorMessage is an error code that is first mapped to a string resource id, not a
        // resource id itself.
        activityListener().showError(AppUtils.getString(getContext(), AppUtils.getErrorStringResId(errorMessage)));
    }

    /**
     * CategoryAdapter passes the category's name, its id and the tapped article's id (null for
     * "see all").
     */
    @Override
    public void onSeeAll(String categoryName, String categoryId, String articleId) {
        ((FAQActivity) requireActivity()).showCategory(categoryId, categoryName, articleId);
    }

    @Override
    public void onSearch(String query) {
        // The query is percent-encoded first, so "red shoes" reaches the presenter as
        // "red%20shoes".
        presenter.searchArticles(getContext(), Uri.encode(query));
    }

    @Override
    public void onSearchCleared() {
        // Both search flags are cleared before the cached articles reload, so showCategoryArticles
        // writes to the home list again.
        adapter.setShowingResults(false);
        adapter.setSearchActive(false);
        presenter.loadCachedArticles();
    }

    @Override
    public void postVote(String id, String voteValue, String userId) {
        ArticleFeedback feedback = new ArticleFeedback();
        feedback.setArticleId(id);
        feedback.setUserId(userId);
        feedback.setVoteType(voteValue);
        // The search state is sent with the vote so the presenter knows which list is visible;
        // reloaded articles come back through showCategoryArticles.
        presenter.loadArticlesByCategory(feedback, adapter.isSearchActive());
    }

    @Override
    public void onTwitterSupportClick() {
        // Opens the URL with whichever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no app does.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.faq_twitter_support_url))));
    }

    @Override
    public void onMessageClick() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // Only the action string is sent; MainActivity has to recognise it to open the message
        // centre.
        intent.setAction("action_message_centre");
        startActivity(intent);
    }
}
