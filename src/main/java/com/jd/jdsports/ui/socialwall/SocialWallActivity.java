/*
 * Sets up the toolbar as the action bar with an up arrow and the wall's title, and on a fresh
 * start puts a SocialWallFragment into the content frame; onViewClicked ends the screen with
 * finish().
 */
package com.jd.jdsports.ui.socialwall;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jd.ifa.R;

/**
 * The social wall screen (DeepLinkNavigator.openSocialWall): a toolbar whose back arrow closes it
 * (SocialWallActivity$1) over the SocialWallFragment feed.
 */
public class SocialWallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_wall);
        Toolbar toolbar = findViewById(R.id.social_wall_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.social_wall_title);
        toolbar.setNavigationOnClickListener(new SocialWallActivity$1(this));
        // Only on a fresh start, because after a recreation the fragment manager brings back the
        // fragment already in the frame. Replacing it again would throw that restored fragment and
        // its state away and start its load over.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.social_wall_content_frame, new SocialWallFragment())
                    .commit();
        }
    }

    void onViewClicked() {
        finish();
    }
}
