/*
 * Keeps the help-center state a screen needs between server calls: the category list, the articles
 * of the first and of the chosen category, the last search results and a map from article id to
 * vote type. Each load method checks the session switch first and reports error 1 when it is off.
 * Otherwise it asks FaqRepository, stores the result and then passes it on to the caller.
 * postVoteAndLoadArticles only reads this stored state, so the matching list must already be
 * loaded for a vote to return articles.
 */
package app.faq;

import app.api.model.help.Article;
import app.api.model.help.ArticleFeedback;
import app.api.model.help.ArticleList;
import app.api.model.help.ArticleVote;
import app.api.model.help.CategoryArticles;
import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleRepository {
  /**
   * Article id to vote type; replaced whole on each vote load and updated one entry at a time
   * after a recorded vote.
   */
  private HashMap<String, String> voteStatuses = new HashMap<>();
  private static ArticleRepository instance;
  private List<CategoryArticles> categories;
  /**
   * Set by loadVotesForCategory; while still null, recorded votes are not written into
   * voteStatuses.
   */
  private String categoryId;
  private ArticleList selectedCategoryArticles;
  private List<Article> searchResults;
  /**
   * Articles of the first entry of categories, returned after a vote when neither a category nor a
   * search is selected.
   */
  private ArticleList firstCategoryArticles;
  private Switchable session;
  private FaqRepository faqRepository;

  private ArticleRepository(Switchable featureSwitch, FaqRepository faqRepository){
    this.session = featureSwitch;
    this.faqRepository = faqRepository;
  }

  /**
   * A later vote for the same article id overwrites an earlier one, so the map holds the last vote
   * per article.
   */
  private HashMap<String, String> buildVoteMap(List<ArticleVote> votes){
    HashMap<String, String> voteMap = new HashMap<>();
    for (ArticleVote vote : votes){
      voteMap.put(vote.getArticleId(), vote.getVoteType());
    }
    return voteMap;
  }
  /**
   * Lazy and unsynchronized; only the first call's switch and repository are kept.
   */
  public static ArticleRepository getInstance(Switchable featureSwitch, FaqRepository faqRepository){
    if(instance==null){
      instance = new ArticleRepository(featureSwitch, faqRepository);
    }
    return instance;
  }

  /**
   * Falls back to "NONE" when no vote for the id has been loaded or recorded, for example before
   * loadVoteStatuses has succeeded.
   */
  public String getVote(String articleID){
    if(voteStatuses!=null){
      if(voteStatuses.containsKey(articleID)){
        return voteStatuses.get(articleID);
      }
      else{
        return "NONE";
      }
    }
    else{
      return "NONE";
    }
  }

  public void loadCategoryArticles(String categoryID, final ResultCallback<ArticleList> callback){
    if(session.isEnabled()){
      faqRepository.loadArticlesByCategory(categoryID, new ResultCallback<ArticleList>() {
        @Override
        public void onSuccess(ArticleList result) {
          // Rebuilds the first-category list from stored categories, so loadCategories must have
          // succeeded with at least one entry first.
          firstCategoryArticles = new ArticleList();
          firstCategoryArticles.setArticles(categories.get(0).getArticles());
          selectedCategoryArticles = result;
          callback.onSuccess(result);
        }

        @Override
        public void onError(int errorCode) {
          callback.onError(errorCode);
        }
      });
    }
    else{
      callback.onError(1);
    }
  }
  public void loadVoteStatuses(String articleID, final ResultCallback<List<ArticleVote>> callback){
    if(session.isEnabled()){
      faqRepository.loadVoteStatus(articleID, new ResultCallback<List<ArticleVote>>() {
        @Override
        public void onSuccess(List<ArticleVote> result) {
          voteStatuses.clear();
          // A null result becomes an empty map, so getVote then answers "NONE" for every article.
          voteStatuses = buildVoteMap(result != null ? result : new ArrayList<ArticleVote>());
          callback.onSuccess(result);
        }

        @Override
        public void onError(int errorCode) {
          // Every service failure reaches the caller as code 1, whatever code arrived.
          callback.onError(1);
        }
      });
    }else{
      callback.onError(1);
    }
  }
  
  public void loadCategories(final ResultCallback<List<CategoryArticles>> callback){
    if(session.isEnabled()){
      faqRepository.loadCategories(new ResultCallback<List<CategoryArticles>>() {
        @Override
        public void onSuccess(List<CategoryArticles> result) {
          // The same list object is reused across loads, so the reference handed to the callback
          // also reflects later reloads.
          if(categories==null){
            categories = new ArrayList<>();
          }
          else{
            categories.clear();
          }
          categories.addAll(result);
          firstCategoryArticles = new ArticleList();
          if(!categories.isEmpty()){
            firstCategoryArticles.setArticles(categories.get(0).getArticles());
          }

          callback.onSuccess(categories);
        }

        @Override
        public void onError(int errorCode) {
          callback.onError(errorCode);
        }
      });
    }
    else{
      callback.onError(1);
    }

  }
  
  
  /**
   * Reads straight from categories, returning null until a non-empty category list has loaded.
   */
  public List<Article> getFirstCategoryArticles(){
    if(categories!=null&&!categories.isEmpty()){
      return categories.get(0).getArticles();
    }
    return null;
  }

  /**
   * Stores the id so that later recorded votes are cached, then loads votes passing the category
   * id as the article id.
   */
  public void loadVotesForCategory(String categoryId, final ResultCallback<List<ArticleVote>> callback){
    this.categoryId = categoryId;
    loadVoteStatuses(categoryId, callback);
  }
  
  /**
   * The list returned is chosen by priority: a non-null selectedCategoryId picks the chosen
   * category, else isSearchResult picks the last search, else the first category. With
   * selectedCategoryId null and isSearchResult true, the last searchArticles results come back.
   * articleId itself is not read.
   */
  public void postVoteAndLoadArticles(String articleId, ArticleFeedback articleFeedback, final ResultCallback<List<Article>> callback, String selectedCategoryId, boolean isSearchResult){
    if(session.isEnabled()){

      faqRepository.postVote(articleFeedback, new ResultCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
          // false: the server did not record the vote (no 201), so nothing is kept and 2 is reported.
          if(!result){
            callback.onError(2);
            return;
          }

          // Cached only once a category's votes were requested, so getVote shows the new vote
          // without a reload.
          if(categoryId != null){
            voteStatuses.put(articleFeedback.getArticleId(), articleFeedback.getVoteType());
          }

          ArticleList finalResults;
          if(selectedCategoryId!=null){
            finalResults = selectedCategoryArticles;
          }
          else if(isSearchResult){
            finalResults = new ArticleList();
            finalResults.setArticles(searchResults);
          }
          else{
            finalResults = firstCategoryArticles;
          }
          // A list without articles, such as a search never run, is reported as error 2.
          if(finalResults!=null&&finalResults.getArticles()!=null){
            callback.onSuccess(finalResults.getArticles());
          }
          else{
            callback.onError(2);
          }
        }

        @Override
        public void onError(int errorCode) {
          callback.onError(errorCode);
        }
      });
    }
    else{
      callback.onError(1);
    }
  }
  
  /**
   * Checks the switch passed in, not the stored session, and stores results so a later vote on a
   * search result can return them.
   */
  public void searchArticles(Switchable featureSwitch, String searchTerm, final ResultCallback<List<Article>> callback){
    if(featureSwitch.isEnabled()){

      faqRepository.searchArticles(featureSwitch, searchTerm, new ResultCallback<List<Article>>() {
        @Override
        public void onSuccess(List<Article> result) {
          searchResults = result;
          callback.onSuccess(searchResults);
        }

        @Override
        public void onError(int errorCode) {
          callback.onError(errorCode);
        }
      });
    }
    else{
      callback.onError(1);
    }
  }
}
