/*
 * Declares what the FAQ home screen asks of its presenter: load the categories, a category's votes
 * and articles, run a text search, and return the cached articles of the first category.
 */
package com.jd.jdsports.ui.faq.faqhome;

import android.content.Context;

import app.api.model.help.ArticleFeedback;
import app.api.model.help.ArticleVote;
import app.callback.ResultCallback;

import com.jd.jdsports.ui.BasePresenter;

import java.util.List;

public interface FAQContract$Presenter extends BasePresenter {

    void searchHelpArticles(String categoryID, ResultCallback<List<ArticleVote>> callback);
    void getCategoryList();
    void loadArticlesByCategory(ArticleFeedback articleFeedback, boolean useCache);
    void searchArticles(Context context, String query);
    void loadCachedArticles();

}
