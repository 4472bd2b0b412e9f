/*
 * Holds one search keyword; equals and hashCode let terms with the same string stand in for each
 * other in hash-based collections.
 */
package app.search2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchTerm {

    @SerializedName("searchterm")
    @Expose
    private String searchterm;

    public String getSearchterm() {
        return searchterm;
    }

    public void setSearchterm(String searchterm) {
        this.searchterm = searchterm;
    }

    /**
     * Compares the strings exactly and case-sensitively, so "shoes" equals "shoes" but not
     * "Shoes". Returns false whenever the other term's string is null.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof SearchTerm) {

            final String incomingTerm = ((SearchTerm) o).searchterm;
            if (incomingTerm != null) {
                return incomingTerm.equals(this.searchterm);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return searchterm != null ? searchterm.hashCode() : 0;
    }
}
