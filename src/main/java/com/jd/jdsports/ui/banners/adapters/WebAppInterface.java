/*
 * Lets JavaScript in a web page trigger native navigation. The navigation context string is parsed
 * as JSON and passed to the deep-link navigator's banner handler. Malformed JSON is only reported,
 * and no navigation happens.
 */
package com.jd.jdsports.ui.banners.adapters;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jd.jdsports.deeplink.DeepLinkNavigator;
import com.jd.jdsports.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {

    @JavascriptInterface
    public void postNavigateMessage(Context context, String navcontext) {

        try {
            JSONObject json = new JSONObject(navcontext);

            DeepLinkNavigator.getInstance().handleBanner(context, json);


        } catch (JSONException e) {
            Logger.reportException(e);
        }
    }
}
