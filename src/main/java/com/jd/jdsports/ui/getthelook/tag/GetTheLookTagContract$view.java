/*
 * Declares the calls the tag presenter makes on its view. They cover loading state, a list of
 * inspirations with a total count, and empty, error and message states. They also cover a timed
 * wait, the results of bag add, update and remove, and a Context getter that the presenter checks
 * before requesting a token.
 */
package com.jd.jdsports.ui.getthelook.tag;

import android.content.Context;

import app.model.inspiration.Inspiration;
import app.response.CallResult;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

import org.json.JSONObject;

public interface GetTheLookTagContract$view extends BaseView<GetTheLookTagContract$Presenter> {

    void setLoading(boolean isLoading);

    void showLookItems(List<Inspiration> items , int totalcount);

    void showEmptyState();

    void showError(int errorRes);

    void waitFor(long duration);

    void showMessage(String message);

    void onBagAddResult(boolean paramBoolean, CallResult paramCallResult, JSONObject paramJSONObject);

    void onBagUpdateResult(boolean paramBoolean, CallResult paramCallResult, JSONObject paramJSONObject);

    void onBagRemoveResult(boolean paramBoolean, CallResult paramCallResult, JSONObject paramJSONObject);

    Context getContext();
}
