package com.jd.jdsports.faceofjd;

import android.view.View;

/**
 * Clicks of an entrant's profile (bound as "viewModel" on the profile layouts): the two buttons
 * (video, vote), the two photos and the two share icons.
 */
public interface ProfileActionsHandler {
    void onFirstButtonClick(View view);

    void onSecondButtonClick(View view);

    void onFirstImageClick(View view);

    void onSecondImageClick(View view);

    void onFirstIconClick(View view);

    void onSecondIconClick(View view);
}
