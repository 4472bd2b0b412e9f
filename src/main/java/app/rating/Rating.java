/*
 * Reads one review from a JSON object into plain fields in the constructor, keeping defaults for
 * anything absent or null.
 */
package app.rating;

import app.tracking.core.ApiLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class Rating {

    private int roundedValue;
    private String title;
    private String review;
    private boolean recommended;
    private int maxValue;
    private String dateAdded;

    /**
     * Each key is read only when isNull is false, which in org.json covers both a missing key and
     * an explicit null, so absent values leave 0, false or null. A value of the wrong type throws,
     * the catch logs it, and every field read after that point keeps its default. For example, a
     * non-numeric roundedValue leaves maxValue, title and the rest unset.
     */
    public Rating(JSONObject object) {

        try {
            if ( ! object.isNull("rating")) {
                JSONObject rating = object.getJSONObject("rating");
                if ( ! rating.isNull("roundedValue")) {
                    roundedValue = rating.getInt("roundedValue");
                }
                if ( ! rating.isNull("maxValue")) {
                    maxValue = rating.getInt("maxValue");
                }
            }
            if ( ! object.isNull("title")) {
                title = object.getString("title");
            }
            if ( ! object.isNull("isRecommended")) {
                recommended = object.getBoolean("isRecommended");
            }
            if ( ! object.isNull("dateAdded")) {
                dateAdded = object.getString("dateAdded");
            }
            if ( ! object.isNull("review")) {
                review = object.getString("review");
            }
        } catch (JSONException ex ) {
            ApiLogger.logException(ex);
        }

    }

    public String getDateAdded() {
        return dateAdded;
    }

    public int getRoundedValue() {
        return roundedValue;
    }


    public String getReview() {
        return review;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRecommended() {
        return recommended;
    }
}
