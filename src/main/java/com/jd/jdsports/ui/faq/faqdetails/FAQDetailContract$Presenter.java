/*
 * Presenter operations: post feedback then reload a category's articles, or load a category's
 * articles.
 */
package com.jd.jdsports.ui.faq.faqdetails;

import app.api.model.help.ArticleFeedback;

import com.jd.jdsports.ui.BasePresenter;

public interface FAQDetailContract$Presenter extends BasePresenter {
    void loadArticles(ArticleFeedback feedback, String categoryId);
    void searchArticles(String categoryId);
}
