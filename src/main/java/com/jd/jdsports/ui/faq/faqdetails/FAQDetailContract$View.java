/*
 * View side: loading indicators, an article list and numeric error codes, with the presenter
 * injected through BaseView.
 */
package com.jd.jdsports.ui.faq.faqdetails;

import app.api.model.help.Article;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

public interface FAQDetailContract$View extends BaseView<FAQDetailContract$Presenter> {

    void setLoadingIndicator(boolean active);

    void showArticles(List<Article> articleList);

    void showLoading();

    void showErrorCode(int errorCode);
}
