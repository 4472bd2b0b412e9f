/*
 * Top of a search response: it holds the suggestions object, which in turn holds keywords and
 * products.
 */
package app.search2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResult {

    @SerializedName("suggestions")
    @Expose
    private Suggestions suggestions;

    public Suggestions getSuggestions() {
        return suggestions;
    }

}
