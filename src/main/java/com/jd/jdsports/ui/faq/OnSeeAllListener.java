/*
 * Requests all articles of a category, with its name and FAQ title.
 */
package com.jd.jdsports.ui.faq;

public interface OnSeeAllListener {
    void onSeeAll(String categoryId, String categoryName, String faqTitle);
}
