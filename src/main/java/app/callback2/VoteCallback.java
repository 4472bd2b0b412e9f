/*
 * Receives a vote request's outcome as flag, CallResult and JSON message.
 */
package app.callback2;

import app.response.CallResult;

import org.json.JSONObject;

public interface VoteCallback
{
    void onVoteResult(boolean success, CallResult callResult, JSONObject message);
}
