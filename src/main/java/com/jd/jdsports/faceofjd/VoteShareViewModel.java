package com.jd.jdsports.faceofjd;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.campaign.CampaignEntry;
import app.campaign.CampaignManager;

/**
 * The vote-share screen's action (bound as "viewModel"): publishing shares the user's message
 * with the campaign's description and the entrant's name through the device's share sheet.
 */
public class VoteShareViewModel {

    private final Context context;
    private final CampaignEntry profile;
    private final EditText details;

    public VoteShareViewModel(Context context, CampaignEntry profile, EditText details) {
        this.context = context;
        this.profile = profile;
        this.details = details;
    }

    public void onPublishButtonClicked(View view) {
        String text = (details.getText().toString().trim() + " " + profile.getName() + " - "
                + CampaignManager.getInstance().getOgDescription()).trim();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, null));
    }
}
