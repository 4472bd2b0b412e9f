/*
 * Declares what the tag screen's presenter offers: adding an item with options to the bag, loading
 * the inspirations for a tag with a reset flag, and relaying a message to the view.
 */
package com.jd.jdsports.ui.getthelook.tag;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

import org.json.JSONArray;

public interface GetTheLookTagContract$Presenter extends BasePresenter {

    void addToBag(Switchable switchable, String itemId, int quantity, JSONArray options, boolean forceAdd);

    void loadLookItems(Switchable switchable, String fascia, String tagId, boolean reset, String lookId);

    void showMessage(String message);
}
