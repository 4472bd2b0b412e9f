/*
 * Turns deep-link URLs, push notification ids, app referrers and bare source strings into a
 * UTM-style query string, and passes each one to trackCampaign. trackCampaign reports the query as
 * a "?"-prefixed screen view through EcommerceTracker, then parses it back and hands utm_source,
 * utm_medium and utm_campaign to AnalyticsEventTracker, with null for any that are absent. The
 * instance is created lazily by getInstance and holds no state.
 */
package com.jd.jdsports.analytics;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UtmTracker {
    private static UtmTracker instance;

    private UtmTracker() {

    }

    /**
     * Uri.getQueryParameter returns the decoded utm_medium value, or null when the link does not
     * have one.
     */
    public static String getUtmMedium(String link) {
        Uri url = Uri.parse(link);
        return url.getQueryParameter("utm_medium");
    }

    public static UtmTracker getInstance() {
        if (instance == null) {
            instance = new UtmTracker();
        }
        return instance;
    }

    /**
     * Splits on '&' and then on '='; a value is URI-decoded only when exactly one '=' is present.
     * So "a=b=c" maps to "", and "gclid=" also maps to "" because split drops the trailing empty
     * piece. Keys are not decoded.
     */
    private Map<String, String> parseQuery(String params) {
        String[] paramSplit = params.split("&");
        Map<String, String> paramMap = new HashMap<>();
        for (String p : paramSplit) {
            String[] keyValue = p.split("=");
            String key = keyValue[0];
            String value = keyValue.length == 2 ? Uri.decode(keyValue[1]) : "";
            paramMap.put(key, value);
        }
        return paramMap;
    }

    /**
     * The screen view is sent before the campaign details. For a push query, the source is
     * "pushnotification" while medium and campaign reach trackCampaignDetails as null.
     */
    private void trackCampaign(String query) {
        EcommerceTracker.getInstance().trackScreenView("?" + query);

        Map<String, String> params = parseQuery(query);
        String source = params.get("utm_source");
        String medium = params.get("utm_medium");
        String campaign = params.get("utm_campaign");
        AnalyticsEventTracker.INSTANCE.trackCampaignDetails(source, medium, campaign);
    }

    /**
     * Tracks only when all three parameters are present. The values are re-encoded so that an '&'
     * or '=' inside them survives parseQuery, which decodes them again; for example, source "a&b"
     * travels as "a%26b".
     */
    public void trackUtmParams(String url) {
        Uri uri = Uri.parse(url);
        String source = uri.getQueryParameter("utm_source");
        String medium = uri.getQueryParameter("utm_medium");
        String campaign = uri.getQueryParameter("utm_campaign");

        if (source != null && medium != null && campaign != null) {
            String query = String.format("%s=%s&%s=%s&%s=%s", "utm_source", Uri.encode(source),
                    "utm_medium", Uri.encode(medium), "utm_campaign", Uri.encode(campaign));
            trackCampaign(query);
        }
    }

    /**
     * The id is sent as a gclid parameter without encoding, next to a fixed source of
     * "pushnotification".
     */
    public void trackPushNotification(String id) {
        String query = String.format("%s=%s&%s=%s", "utm_source", "pushnotification",
                "gclid", id);
        trackCampaign(query);
    }

    public void handleIntentReferrer(Intent intent, Uri referrer) {
        if (referrer != null) {
            String referringSource = referrer.getHost();
            String query = null;
            String gclid = intent.getData().getQueryParameter("gclid");
            if (referrer.getScheme().equals("http") || referrer.getScheme().equals("https")) {
                if (referringSource.contains("google")) {
                    if (gclid != null) {
                        query = String.format("%s=%s&%s=%s&%s=%s", "utm_medium", "cpc",
                                "utm_source", referringSource, "gclid", gclid);
                    } else {
                        query = String.format("%s=%s&%s=%s", "utm_medium", "organic",
                                "utm_source", referringSource);
                    }
                } else {
                    query = String.format("%s=%s&%s=%s", "utm_medium", "referral",
                            "utm_source", referringSource);
                }
            } else if ("android-app".equals(referrer.getScheme())) {
                if ("com.google.android.googlequicksearchbox".equals(referringSource)) {
                    query = String.format("%s=%s&%s=%s", "utm_medium", "organic",
                            "utm_source", "google_app");
                } else if ("com.android.chrome".equals(referringSource)) {
                    if (gclid != null) {
                        query = String.format("%s=%s&%s=%s&%s=%s", "utm_medium", "cpc",
                                "utm_source", "Chrome", "gclid", gclid);
                    } else {
                        query = String.format("%s=%s&%s=%s", "utm_medium",
                                "organic", "utm_source", "Chrome");
                    }
                } else if ("com.google.android.gm".equals(referringSource)) {
                    if (gclid != null) {
                        query = String.format("%s=%s&%s=%s&%s=%s", "utm_medium", "cpc",
                                "utm_source", "Gmail", "gclid", gclid);
                    } else {
                        query = String.format("%s=%s&%s=%s", "utm_medium",
                                "organic", "utm_source", "Gmail");
                    }
                }
            }

            if (query != null) {
                trackCampaign(query);
            }
        }
    }

    /**
     * Sends only utm_source, without encoding; a null source is ignored.
     */
    public void trackSource(String s) {
        if (s != null) {
            String query = String.format("%s=%s", "utm_source", s);
            trackCampaign(query);
        }
    }
}
