package app.campaign;

import app.tracking.core.ApiLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One campaign entry, read from the entry JSON of the campaign API (the keys submitEntry sends,
 * plus "ID", "age", "description", "voteCount" and "active"). A missing text key reads as "".
 */
public class CampaignEntry {

    private final JSONObject json;

    /**
     * The flag is not kept: every entry is read the same way.
     */
    public CampaignEntry(JSONObject json, boolean flag) {
        this.json = json != null ? json : new JSONObject();
    }

    public String getEntryId() {
        return json.optString("ID");
    }

    public String getFacebookId() {
        return json.optString("FBID");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getProfileName() {
        return getName();
    }

    public String getAge() {
        return json.optString("age");
    }

    public String getProfileAge() {
        return getAge();
    }

    public String getDescription() {
        return json.optString("description");
    }

    public int getVoteCount() {
        return json.optInt("voteCount");
    }

    public boolean isActive() {
        return json.optBoolean("active");
    }

    public String getEmailAddress() {
        return json.optString("emailAddress");
    }

    /** The entrant's date of birth, MM/dd/yyyy as the entry form takes it. */
    public String getDob() {
        return json.optString("dob");
    }

    public String getGender() {
        return json.optString("gender");
    }

    public String getLongAnswer1() {
        return json.optString("longAnswer1");
    }

    public String getLongAnswer2() {
        return json.optString("longAnswer2");
    }

    public String getLongAnswer3() {
        return json.optString("longAnswer3");
    }

    public String getLongAnswer4() {
        return json.optString("longAnswer4");
    }

    /**
     * Null when absent, so submitEntry can leave it out.
     */
    public String getShortAnswer1() {
        return json.has("shortAnswer1") ? json.optString("shortAnswer1") : null;
    }

    public String getShortAnswer2() {
        return json.optString("shortAnswer2");
    }

    public String getShortAnswer3() {
        return json.optString("shortAnswer3");
    }

    public String getShortAnswer4() {
        return json.optString("shortAnswer4");
    }

    public String getShortAnswer5() {
        return json.optString("shortAnswer5");
    }

    public JSONArray getImages() {
        return json.optJSONArray("images");
    }

    public void setImages(JSONArray images) {
        put("images", images);
    }

    public JSONArray getVideos() {
        return json.optJSONArray("videos");
    }

    public void setVideos(JSONArray videos) {
        put("videos", videos);
    }

    public boolean getOptIn() {
        return json.optBoolean("optIn");
    }

    public String getShoeSize() {
        return json.optString("shoeSize");
    }

    public String getTopSize() {
        return json.optString("topSize");
    }

    public String getBottomSize() {
        return json.optString("bottomSize");
    }

    public String getHeight() {
        return json.optString("height");
    }

    /**
     * The first of "videoURLs".
     */
    public String getVideoUrl() {
        JSONArray urls = json.optJSONArray("videoURLs");
        return urls != null ? urls.optString(0) : "";
    }

    public String getTalent() {
        return json.optString("talent");
    }

    /** The entry as JSON text, e.g. to pass it to another screen. */
    public String toJson() {
        return json.toString();
    }

    /** The entry from toJson's text; an empty entry when the text is not JSON. */
    public static CampaignEntry fromJson(String text) {
        try {
            return new CampaignEntry(new JSONObject(text), false);
        } catch (Exception e) {
            return new CampaignEntry(null, false);
        }
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
    }
}
