/*
 * Receives the results of profile vote and profile load requests, each with a success flag,
 * CallResult and JSON message.
 */
package app.callback2;

import app.campaign.CampaignEntry;
import app.response.CallResult;

import org.json.JSONObject;

public interface ProfileCallback
{
    
    void onProfileVoteSaved(boolean success, CallResult callResult, JSONObject message);
    
    void onProfileLoaded(boolean success, CampaignEntry entry, CallResult callResult, JSONObject message);
    
}
