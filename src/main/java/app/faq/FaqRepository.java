/*
 * Wraps the FAQ service calls in asynchronous Retrofit requests and turns each outcome into a
 * ResultCallback result. Every method enqueues one call and reports the response body on a 2xx
 * status, or an integer code otherwise, with transport failures mapped by toErrorCode. Some
 * endpoints give 404 its own code, and postVote reports acceptance or rejection as a Boolean
 * rather than as an error. getInstance must run before any method, since it creates the shared
 * service.
 */
package app.faq;

import app.api.ServiceFactory;
import app.api.model.help.Article;
import app.api.model.help.ArticleFeedback;
import app.api.model.help.ArticleList;
import app.api.model.help.ArticleVote;
import app.api.model.help.CategoryArticles;
import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.service.faq.FAQService;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaqRepository {
  private static FaqRepository instance;

  /**
   * Static and assigned only inside getInstance, so it stays null until the first getInstance
   * call.
   */
  private static FAQService faqService;


  private FaqRepository(){}

  // 1 for network failures, 2 for any other failure
  private static int toErrorCode(Throwable t) {
    // IOException covers failing to reach or read from the server, such as a dropped connection;
    // anything else, such as a body conversion error, gets the other code.
    if (t instanceof IOException) {
      return 1;
    } else {
      return 2;
    }
  }
  public static FaqRepository getInstance(){
    if(instance==null){
      instance = new FaqRepository();
      faqService = ServiceFactory.create(FAQService.class);
    }
    return  instance;
  }

  public void loadArticlesByCategory(String categoryId, final ResultCallback<ArticleList> callback){
    Call<ArticleList> getArticlesByCategory = faqService.getArticlesByCategoryID(categoryId);

    getArticlesByCategory.enqueue(new Callback<ArticleList>() {
      @Override
      public void onResponse(Call<ArticleList> call, Response<ArticleList> response) {
        if(response.isSuccessful()){
          // A successful response may carry a null body, which is passed on as is.
          ArticleList res = response.body();
          callback.onSuccess(res);
        }
        else {
          callback.onError(2);
        }
      }

      @Override
      public void onFailure(Call<ArticleList> call, Throwable t) {
        callback.onError(toErrorCode(t));
      }
    });
  }
  public void loadVoteStatus(String articleId, final ResultCallback<List<ArticleVote>> callback){
    Call<List<ArticleVote>> getVoteStatus = faqService.getArticlesVoteStatus(articleId);
    getVoteStatus.enqueue(new Callback<List<ArticleVote>>() {
      @Override
      public void onResponse(Call<List<ArticleVote>> call, Response<List<ArticleVote>> response) {
        if(response.isSuccessful()) {
          List<ArticleVote> res = response.body();
          callback.onSuccess(res);
        }
        else if(response.code()==404){
          callback.onError(75);
        }
        else{
          callback.onError(2);
        }
      }

      @Override
      public void onFailure(Call<List<ArticleVote>> call, Throwable t) {
        callback.onError(toErrorCode(t));
      }
    });
  }
  public void loadCategories(final ResultCallback<List<CategoryArticles>> callback){
    Call<List<CategoryArticles>> articlesCall = faqService.getCategoryList();
    articlesCall.enqueue(new Callback<List<CategoryArticles>>() {
      @Override
      public void onResponse(Call<List<CategoryArticles>> call, Response<List<CategoryArticles>> response) {
        if (response.isSuccessful()) {
          List<CategoryArticles> result = response.body();
          callback.onSuccess(result);
        }
        else{
          callback.onError(2);
        }
      }

      @Override
      public void onFailure(Call<List<CategoryArticles>> call, Throwable t) {
        callback.onError(toErrorCode(t));
      }
    });
  }
  /**
   * featureSwitch is not read here; the caller checks it before calling.
   */
  public void searchArticles(Switchable featureSwitch, String searchTerm, final ResultCallback<List<Article>> callback){


    Call<List<Article>> articlesCall  = faqService.searchArticles(searchTerm);
    articlesCall.enqueue(new Callback<List<Article>>() {
      @Override
      public void onResponse(Call<List<Article>> call, Response<List<Article>> response) {
        if(response.isSuccessful()){
          List<Article> articles = response.body();
          callback.onSuccess(articles);
        }
        else if(response.code()==404){
          callback.onError(74);
        }
        else {
          callback.onError(2);
        }
      }

      @Override
      public void onFailure(Call<List<Article>> call, Throwable t) {
        callback.onError(toErrorCode(t));
      }
    });
  }
  public void postVote(ArticleFeedback articleFeedback, final ResultCallback<Boolean> callback){
    // The article id is sent both as its own argument and inside the posted body.
    Call<ArticleFeedback> voteCall = faqService.postVote(articleFeedback.getArticleId(), articleFeedback);
    voteCall.enqueue(new Callback<ArticleFeedback>() {
      @Override
      public void onResponse(Call<ArticleFeedback> call, Response<ArticleFeedback> response) {
        // Only 201 counts as recorded; another 2xx such as 200 yields false, as does any error
        // status.
        if(response.isSuccessful() && response.code() == 201){
          callback.onSuccess(true);
        }
        else{
          callback.onSuccess(false);
        }
      }

      @Override
      public void onFailure(Call<ArticleFeedback> call, Throwable t) {
        // Only transport failures reach onError; HTTP error statuses arrive as onSuccess(false).
        callback.onError(toErrorCode(t));
      }
    });

  }
  
  
}
