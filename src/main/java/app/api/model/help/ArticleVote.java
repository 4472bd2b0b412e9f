/*
 * Records one vote on an article as decoded from JSON; the "ID" and "id" keys land in separate
 * fields, and the article ID and vote type are read back through getters.
 */
package app.api.model.help;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleVote {

    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("articleId")
    @Expose
    private String articleId;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("voteType")
    @Expose
    private String voteType;

    public String getArticleId(){return articleId;}

    public String getVoteType(){return voteType;}
}
