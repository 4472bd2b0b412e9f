/*
 * Operations the social wall screen asks of its presenter: paging through chapters, opening or
 * navigating to a chapter by index, posting with media, and releasing model subscriptions.
 */
package com.jd.jdsports.ui.socialwall;

import android.content.Context;

import com.jd.jdsports.ui.BasePresenter;

import org.json.JSONArray;

public interface SocialWallContract$Presenter extends BasePresenter {
    boolean hasMorePages();

    void openChapter(Context context, int index);

    void loadChapters(boolean loadSwipe);

    void navigateToChapter(int index);

    void postComment(Context context, String message, JSONArray media, boolean randomCustomer);

    void unsubscribe();
}
