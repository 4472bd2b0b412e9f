/*
 * Connects an FAQ detail view to the ArticleRepository: it registers itself with the view on
 * construction, then forwards repository results to the view as article lists or error codes.
 * loadArticles sends the article feedback for the current store and shows the articles the
 * repository returns, while searchArticles loads a category's articles and brackets the request
 * with the view's loading indicator. start only asks the view to show its loading state.
 */
package com.jd.jdsports.ui.faq.faqdetails;

import app.api.model.help.Article;
import app.api.model.help.ArticleFeedback;
import app.api.model.help.ArticleList;
import app.callback.ResultCallback;
import app.faq.ArticleRepository;

import com.jd.jdsports.appsettings.FasciaConfig;

import java.util.List;

public class FAQDetailPresenter implements FAQDetailContract$Presenter {

    private FAQDetailContract$View view;

    private ArticleRepository repository;

    public FAQDetailPresenter(FAQDetailContract$View view, ArticleRepository repository) {
        this.view = view;
        this.repository = repository;
        // Registering here means the view has its presenter as soon as this constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void loadArticles(final ArticleFeedback articleFeedback, final String categoryId) {
        repository.postVoteAndLoadArticles(FasciaConfig.getInstance().getStore(), articleFeedback,
                new ResultCallback<List<Article>>() {
                    @Override
                    public void onError(int errorCode) {
                        view.showErrorCode(errorCode);
                    }

                    @Override
                    public void onSuccess(List<Article> articles) {
                    view.showArticles(articles);
                    }
                }, categoryId, false);
    }

    @Override
    public void searchArticles(String categoryId) {
        view.setLoadingIndicator(true);

        repository.loadCategoryArticles(
                categoryId, new ResultCallback<ArticleList>() {
                    @Override
                    public void onError(int errorCode) {
                        // The indicator is turned off before the error or the list is shown, on
                        // both paths.
                        view.setLoadingIndicator(false);
                        view.showErrorCode(errorCode);
                    }

                    @Override
                    public void onSuccess(ArticleList article) {
                        view.setLoadingIndicator(false);
                        view.showArticles(article.getArticles());
                    }
                });
    }

    @Override
    public void start() {
        view.showLoading();
    }
}
