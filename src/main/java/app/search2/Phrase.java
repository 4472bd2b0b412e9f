/*
 * Wraps one phrase string read from the "phrase" key; PhraseList holds these.
 */
package app.search2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Phrase {

    @SerializedName("phrase")
    @Expose
    private String phrase;

    public String getPhrase() {
        return phrase;
    }
}
