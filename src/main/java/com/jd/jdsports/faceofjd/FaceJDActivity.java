/*
 * Hosts every campaign screen in one content frame: the campaign page is placed there once, and
 * each show method replaces the frame's fragment with a new one added to the back stack, so Back
 * returns to the previous screen and, from the page itself, leaves the activity. Fragments and
 * DeliverySlot reach these methods by casting their activity.
 */
package com.jd.jdsports.faceofjd;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jd.ifa.R;

import app.campaign.CampaignEntry;

/**
 * The "Face of JD" campaign: its page (CampaignHomeFragment) first; the entrants' gallery, an
 * entrant's profile, the entry form and the vote-share screen go on the back stack over it.
 */
public class FaceJDActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_jd);
        Toolbar toolbar = findViewById(R.id.face_jd_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.iam_jd_title);
        // After recreation the fragment manager restores the shown fragments itself; adding the
        // page again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.face_jd_content_frame, new CampaignHomeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves exactly as Back, popping one screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showTalents() {
        show(new TalentsFragment());
    }

    void showEnterForm() {
        show(new EnterFragment());
    }

    void showProfile(CampaignEntry entry) {
        show(ProfileFragment.newInstance(entry));
    }

    void showVoteShare(CampaignEntry entry) {
        show(VoteShareFragment.newInstance(entry));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.face_jd_content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }
}
