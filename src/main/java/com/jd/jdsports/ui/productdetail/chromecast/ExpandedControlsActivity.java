package com.jd.jdsports.ui.productdetail.chromecast;

import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.jd.ifa.R;

/**
 * An extension of {@link ExpandedControllerActivity} that adds the media route button to the
 * menu.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {

    /**
     * The superclass call runs first so the media controls keep their own menu items before the
     * cast menu is added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.cast_expanded_controller_menu, menu);
        // The route button binds to the item id from the menu inflated just above, so the
        // inflation must come first.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.expanded_media_route_menu_item);
        return true;
    }
}
