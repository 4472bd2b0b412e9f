/*
 * Wraps a decoded list of articles from "articles" together with categories read from the singular
 * "category" key; the article list stays null when its key is absent.
 */
package app.api.model.help;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleList {

    @SerializedName("articles")
    @Expose
    private List<Article> articles = null;
    @SerializedName("category")
    @Expose
    private List<Category> categories = null;

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }
}
