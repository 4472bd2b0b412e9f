/*
 * Connects the FAQ home screen to an ArticleRepository: each public method starts one repository
 * request and passes its callback result to the view. Category and search requests switch loading
 * on first, then switch it off in both the success and error branches. Vote and article loads
 * leave the loading state alone. The constructor registers itself with the view, so the view has
 * its presenter as soon as construction ends.
 */
package com.jd.jdsports.ui.faq.faqhome;

import android.content.Context;

import app.api.model.help.Article;
import app.api.model.help.ArticleFeedback;
import app.api.model.help.ArticleVote;
import app.api.model.help.CategoryArticles;
import app.callback.ResultCallback;
import app.faq.ArticleRepository;
import app.tracking.core.ClientHeaders;

import com.jd.jdsports.appsettings.FasciaConfig;

import java.util.List;

public class FAQHomePresenter implements FAQContract$Presenter {

    private final ArticleRepository repository;
    private FAQContract$View view;


    /**
     * setPresenter runs last, after both fields are set, so a view that calls straight back into
     * the presenter already finds the repository in place.
     */
    public FAQHomePresenter(FAQContract$View view, ArticleRepository repository) {
        super();
        this.view = view;
        this.repository = repository;
        this.view.setPresenter(this);
    }

    @Override
    public void searchHelpArticles(String categoryID, ResultCallback<List<ArticleVote>> callback) {
        repository.loadVotesForCategory(categoryID, callback);
    }

    @Override
    public void getCategoryList() {
        view.setLoading(true);
        repository.loadCategories(new ResultCallback<List<CategoryArticles>>() {
            @Override
            public void onError(int message) {
                view.setLoading(false);
                view.showError(message);
            }

            @Override
            public void onSuccess(List<CategoryArticles> result) {
                view.setLoading(false);
                view.showCategories(result, false);
            }
        });
    }

    @Override
    public void loadArticlesByCategory(ArticleFeedback articleFeedback, boolean useCache) {
        // The store is read from the FasciaConfig singleton at the time of the call. The null
        // argument and useCache are passed straight to the repository.
        repository.postVoteAndLoadArticles(FasciaConfig.getInstance().getStore(), articleFeedback, new ResultCallback<List<Article>>() {
            @Override
            public void onError(int message) {
                view.showError(message);
            }

            @Override
            public void onSuccess(List<Article> result) {
                view.showCategoryArticles(result);
            }
        }, null, useCache);
    }

    @Override
    public void start() {
        view.showContent();
    }

    @Override
    public void searchArticles(Context context, String query) {
        view.setLoading(true);
        repository.searchArticles(new ClientHeaders(context), query, new ResultCallback<List<Article>>() {
            @Override
            public void onError(int errorCode) {
                view.setLoading(false);
                view.showError(errorCode);
            }

            @Override
            public void onSuccess(List<Article> result) {
                view.setLoading(false);
                view.showSearchResults(result);
            }
        });
    }

    @Override
    public void loadCachedArticles() {
        // This is a synchronous read; when the repository returns null, the view is left
        // unchanged.
        List<Article> articles = repository.getFirstCategoryArticles();
        if(articles != null) {
            view.showCachedArticles(articles);
        }
    }
}
