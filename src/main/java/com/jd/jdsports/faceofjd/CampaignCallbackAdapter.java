/*
 * Gives every CampaignCallback reply an empty body, so a caller subclasses it anonymously and
 * overrides only the reply its request leads to; the campaign fragments each pass such a subclass
 * to a CampaignManager call and check isAdded inside it. Any reply that is not overridden is
 * dropped silently, so a screen overriding the wrong reply never updates.
 */
package com.jd.jdsports.faceofjd;

import org.json.JSONObject;

import app.callback2.CampaignCallback;
import app.campaign.CampaignEntry;
import app.response.CallResult;

/** A CampaignCallback that ignores every reply; the screens override the ones they wait for. */
abstract class CampaignCallbackAdapter implements CampaignCallback {
    @Override
    public void onConfigLoaded(boolean success, CallResult result, JSONObject message) {
    }

    @Override
    public void onEntriesLoaded(boolean success, CallResult result, JSONObject message) {
    }

    @Override
    public void onUserEntryLoaded(boolean success, CampaignEntry entry, CallResult result, JSONObject message) {
    }

    @Override
    public void onEntryAdded(boolean success, CallResult result, JSONObject message) {
    }

    @Override
    public void onVideoAdded(boolean success, CallResult result, JSONObject message) {
    }

    @Override
    public void onImageAdded(boolean success, CallResult result, JSONObject message) {
    }

    @Override
    public void onEntryUpdated(boolean success, CallResult result, JSONObject message) {
    }

    @Override
    public void onEntryDeleted(boolean success, CallResult result, JSONObject message) {
    }

    @Override
    public void onVoteSubmitted(boolean success, CallResult result, JSONObject message) {
    }
}
