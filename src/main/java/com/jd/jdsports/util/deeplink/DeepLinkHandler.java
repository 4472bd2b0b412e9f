/*
 * Turns a JSON deep-link description into an Android screen change. handleLink parses the raw
 * string and passes the object to dispatchLink, which reads its "type" field and picks one opener.
 * PRODUCT starts the product detail screen, while LINK and NAV send intents with custom actions to
 * the main activity. SEARCH and CATEGORY go through the navigator's product-list opener, and
 * UNKNOWN or any other type opens webUrl in whatever app handles ACTION_VIEW. JSON errors and a
 * missing handler activity are reported to the logger instead of being thrown.
 */
package com.jd.jdsports.util.deeplink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jd.jdsports.deeplink.DeepLinkNavigator;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeepLinkHandler {
    /**
     * Passes null as webUrl, so UNKNOWN or unrecognised types do nothing, and opened screens get a
     * null "webUrl" extra.
     */
    public static void handleLink(Context context, String jData) {
        try {
            JSONObject jsonObject = new JSONObject(jData);
            dispatchLink(context, null, jsonObject);
        } catch (JSONException e) {
            Logger.reportException(e);
        }
    }

    /**
     * A null or empty url is ignored, and if no installed app can handle the VIEW intent the
     * exception is reported and swallowed.
     */
    private static void openUrl(Context context, String url) {
        if(url != null && !url.isEmpty()) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            } catch (ActivityNotFoundException ignored) {
                Logger.reportException(ignored);
            }
        }
    }

    /**
     * Does nothing when linkObj is null or has no "type" key. A JSONException thrown by an opener,
     * such as a missing "target", cancels that navigation and is only logged.
     */
    public static void dispatchLink(Context context, String webUrl, JSONObject linkObj) {
        if (linkObj != null) {
            if (linkObj.has("type")) {
                try {
                    String type = linkObj.getString("type");
                    switch (type) {
                        case "PRODUCT":
                            openProductDetail(context, webUrl, linkObj);
                            break;
                        // SEARCH goes to openFilters, where target means keywords and "filters"
                        // must be a nested object; CATEGORY goes to openSearch, where filters is
                        // read as a plain string.
                        case "SEARCH":
                            openFilters(context, webUrl, linkObj);
                            break;
                        case "CATEGORY":
                            openSearch(context, webUrl, linkObj);
                            break;
                        case "LINK":
                            openLink(context, linkObj);
                            break;
                        case "NAV":
                            openNavigation(context, webUrl, linkObj);
                            break;
                        case "UNKNOWN":
                            // Load URL in external browser
                            openUrl(context, webUrl);
                            break;
                        default:
                            // Load URL in external browser
                            openUrl(context, webUrl);
                    }
                } catch (JSONException e) {
                    Logger.reportException(e);
                }
            }
        }
    }

    /**
     * The two flags reuse an existing MainActivity by clearing activities above it instead of
     * stacking a new instance. A missing "target" throws to dispatchLink before any intent is
     * started.
     */
    private static void openNavigation(Context context, String webUrl, JSONObject linkObj) throws JSONException {
        Intent openFragmentIntent = new Intent(context, MainActivity.class);
        openFragmentIntent.setAction("com.privirio.meshcommercesdk.api.ACTION_DEEP_LINK_NAV");
        openFragmentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openFragmentIntent.putExtra("target", linkObj.getString("target"));
        openFragmentIntent.putExtra("webUrl", webUrl);
        context.startActivity(openFragmentIntent);
    }

    /**
     * Catches its own JSON errors, so a missing "target" is logged here rather than in
     * dispatchLink.
     */
    private static void openLink(Context context, JSONObject linkObj) {
        if (linkObj != null) {
            try {
                String url = linkObj.getString("target");
                if (url != null) {
                    Intent openFragmentIntent = new Intent(context, MainActivity.class);
                    openFragmentIntent.setAction("com.privirio.meshcommercesdk.api.ACTION_DEEP_LINK_LINK");
                    openFragmentIntent.putExtra("target", url);
                    openFragmentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(openFragmentIntent);
                }
            } catch (JSONException e) {
                Logger.reportException(e);
            }
        }
    }

    /**
     * The link's "target" is passed to the product screen as its "sku" extra.
     */
    private static void openProductDetail(Context context, String webUrl, JSONObject linkObj) throws JSONException {
        String target = linkObj.getString("target");

        Intent detailIntent = new Intent(context, ProductDetailActivity.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        detailIntent.putExtra("sku", target);
        detailIntent.putExtra("webUrl", webUrl);
        context.startActivity(detailIntent);
    }

    /**
     * Passes target in the second argument position with a null keyword position, whereas
     * openFilters does the reverse.
     */
    private static void openSearch(Context context, String webUrl, JSONObject linkObj) throws JSONException {
        String target = linkObj.getString("target");
        String filters = linkObj.getString("filters");
        DeepLinkNavigator.getInstance().openProductList(context, target, filters, null, null, false, webUrl, false, true, null);
    }


    private static void openFilters(Context context, String webUrl, JSONObject linkObj) throws JSONException {
        String keywords = linkObj.getString("target");
        // The nested filters object is serialised back to a string, so both openers hand
        // openProductList a string.
        String filters = linkObj.getJSONObject("filters").toString();

        DeepLinkNavigator.getInstance().openProductList(context, null, filters, null, keywords, false, webUrl, false, true, null);
    }
}
