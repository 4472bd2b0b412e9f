/*
 * Receives search queries and notice that the search was cleared.
 */
package com.jd.jdsports.ui.faq;

public interface OnSearchListener {
    void onSearch(String query);
    void onSearchCleared();
}
