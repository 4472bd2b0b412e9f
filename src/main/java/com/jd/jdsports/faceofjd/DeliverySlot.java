package com.jd.jdsports.faceofjd;

import android.view.View;

import app.campaign.CampaignEntry;

/**
 * The campaign's slot for this user (bound as "talent" on the campaign page): it holds the entry
 * the user has sent, and its two buttons open the entrants' gallery (join) and the entry form
 * (enter now) in FaceJDActivity.
 */
public class DeliverySlot {

    private static DeliverySlot instance;
    private CampaignEntry userEntry;

    public static synchronized DeliverySlot getInstance() {
        if (instance == null) {
            instance = new DeliverySlot();
        }
        return instance;
    }

    public CampaignEntry getUserEntry() {
        return userEntry;
    }

    public void setUserEntry(CampaignEntry userEntry) {
        this.userEntry = userEntry;
    }

    public void onJoinCampaignClick(View view) {
        ((FaceJDActivity) view.getContext()).showTalents();
    }

    public void onEnterNowClick(View view) {
        ((FaceJDActivity) view.getContext()).showEnterForm();
    }
}
