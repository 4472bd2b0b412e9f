package app.campaign;

import org.json.JSONObject;

/**
 * The server's reply to an added campaign entry.
 */
public class EntryRecord {

    private final JSONObject json;

    public EntryRecord(JSONObject json) {
        this.json = json;
    }
}
