/*
 * Declares the Retrofit endpoints for help articles: category listings, keyword search, article
 * votes, a customer's votes and the home list of categories. The paths have no leading slash, so
 * each one resolves under the path of the base URL rather than from the host root.
 */
package com.privirio.meshcommercesdk.retrofit.service.faq;

import app.api.model.help.Article;
import app.api.model.help.ArticleFeedback;
import app.api.model.help.ArticleList;
import app.api.model.help.ArticleVote;
import app.api.model.help.CategoryArticles;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FAQService {

    @GET("faq/articles/category/slug/{slugID}")
    Call<ArticleList> getArticlesByCategoryID(@Path("slugID") String categorySlugID);

    @GET("faq/search")
    Call<List<Article>> searchArticles(@Query(value = "keywords", encoded = true) String keywords);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("faq/articles/{articleID}/vote")
    Call<ArticleFeedback> postVote(@Path("articleID") String articleID, @Body ArticleFeedback feedbackObj);

    @GET("faq/votes/user/{customerID}")
    Call<List<ArticleVote>> getArticlesVoteStatus(@Path("customerID") String customerID);

    @GET("faq/articles/home")
    Call<List<CategoryArticles>> getCategoryList();
}
