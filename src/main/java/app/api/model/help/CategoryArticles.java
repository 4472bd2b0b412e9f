/*
 * Pairs one category with the articles in it, both decoded from JSON; getArticles returns null
 * when "articles" is absent.
 */
package app.api.model.help;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryArticles {

    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("articles")
    @Expose
    private List<Article> articles = null;

    public List<Article> getArticles() {
        return articles;
    }

    public Category getCategory() {
        return category;
    }

}
