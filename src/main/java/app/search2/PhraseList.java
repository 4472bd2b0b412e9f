/*
 * Holds the list of phrases read from the "phrases" key; the list is null when that key is
 * missing.
 */
package app.search2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhraseList {

    @SerializedName("phrases")
    @Expose
    private List<Phrase> phrases = null;

    public List<Phrase> getPhrases() {
        return phrases;
    }

}
