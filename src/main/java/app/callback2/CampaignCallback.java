/*
 * Receives the outcome of each campaign request that CampaignManager dispatches. Every method gets
 * a success flag, a CallResult whose message carries the error text on failure, and a JSON payload
 * that is null on every failure.
 */
package app.callback2;

import app.campaign.CampaignEntry;
import app.response.CallResult;

import org.json.JSONObject;

public interface CampaignCallback
{
    void onConfigLoaded(boolean success, CallResult result, JSONObject message);
    void onEntriesLoaded(boolean success, CallResult result, JSONObject message);
    /**
     * entry is null when the user has not entered or the reply could not be read.
     */
    void onUserEntryLoaded(boolean success, CampaignEntry entry, CallResult result, JSONObject message);
    void onEntryAdded(boolean success, CallResult result, JSONObject message);
    void onVideoAdded(boolean success, CallResult result, JSONObject message);
    void onImageAdded(boolean success, CallResult result, JSONObject message);
    void onEntryUpdated(boolean success, CallResult result, JSONObject message);
    void onEntryDeleted(boolean success, CallResult result, JSONObject message);
    void onVoteSubmitted(boolean success, CallResult result, JSONObject message);
    
}
