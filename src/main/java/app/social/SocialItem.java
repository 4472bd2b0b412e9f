/*
 * Takes the image URL of one feed row from its JSON; the constructor reads other fields too, but
 * only imageUrl is kept.
 */
package app.social;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialItem {

    private String imageUrl;

    public SocialItem(JSONObject row) {
        try {
            // viewType is read first, so a row without it throws before imageUrl is assigned, and
            // getImageUrl then returns null.
            String type = row.getString("viewType");

            // Uses the resizedImageURL of the first image; an empty images array throws and leaves
            // imageUrl null.
            imageUrl = row.getJSONArray("images").getJSONObject(0).getString("resizedImageURL");
            String author = row.getString("author");

            if ( !row.isNull("navigation")) {
                JSONObject navigation = row.getJSONObject("navigation");
                String navigationType = navigation.getString("navigationType");
                String navigationTarget = navigation.getString("navigationTarget");
                String filters = navigation.getString("navigationFilters");
            }
        } catch (JSONException exJson) {
            // a missing field leaves the remaining values unset
        }

    }

    public String getImageUrl() {
        return imageUrl;
    }
}
