/*
 * Builds a feedback object for an article vote: the setters fill the article ID, user ID and vote
 * type, and Gson maps the user ID to the "customerID" key.
 */
package app.api.model.help;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleFeedback {

  public void setArticleId(String articleId) {
    this.articleId = articleId;
  }

  public void setUserId(String userId) {
    // Removes every hyphen, so "a-b-c" is stored as "abc"; a null userId throws
    // NullPointerException here.
    this.userID = userId.replaceAll("-","");
  }

  public void setVoteType(String voteType) {
    this.voteType = voteType;
  }

  @SerializedName("articleId")
  @Expose
  private String articleId;

  @SerializedName("customerID")
  @Expose
  private String userID;

  @SerializedName("voteType")
  @Expose
  private String voteType;

  @SerializedName("message")
  @Expose
  private String message;

  public String getArticleId() {
    return articleId;
  }

  public String getVoteType() {
    return voteType;
  }
}
