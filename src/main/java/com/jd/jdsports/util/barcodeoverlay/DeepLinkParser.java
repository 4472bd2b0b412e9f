package com.jd.jdsports.util.barcodeoverlay;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class DeepLinkParser {

    /**
     * Builds an intent carrying the type, action and target path segments of the given URI.
     */
    public static Intent parseUriToIntent(String url) {
        Intent intent = new Intent();

        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        // split takes a regex, hence the quote. "/a/b/c" splits to ["", "a", "b", "c"], so index 1
        // is the first segment. A path with fewer than three segments throws, and extra segments
        // are ignored.
        String[] sections = path.split(Pattern.quote("/"));

        String type = sections[1];
        String action = sections[2];
        String target = sections[3];

        intent.putExtra("type", type);
        intent.putExtra("action", action);
        intent.putExtra("target", target);

        return intent;
    }

    /**
     * Checks if a string is a valid json object or array
     * @param jsonStr String to parse.
     * @return Whether the string is valid json or not
     */
    public static boolean isJson(String jsonStr) {
        try {
            new JSONObject(jsonStr);
        } catch (JSONException ex) {
            try {
                new JSONArray(jsonStr);
            } catch (JSONException ex1) {
                return false;
            }
        }

        return true;
    }
}
