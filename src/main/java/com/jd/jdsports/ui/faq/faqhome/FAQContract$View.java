/*
 * Declares what the FAQ home presenter can push to its screen: category and article lists from the
 * network or cache, search results, a loading state, and errors given as an int message.
 */
package com.jd.jdsports.ui.faq.faqhome;

import app.api.model.help.Article;
import app.api.model.help.CategoryArticles;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

public interface FAQContract$View extends BaseView<FAQContract$Presenter> {
    void showCategories(List<CategoryArticles> categoryList, boolean fromCache);
    void showCategoryArticles(List<Article> articles);
    void showSearchResults(List<Article> articles);
    void showCachedArticles(List<Article> articleList);
    void showContent();
    void setLoading(boolean loading);
    void showError(int errorMessage);
}
