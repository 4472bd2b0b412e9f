/*
 * Product-page tag style: white text on a red background with the flame icon and the going-fast
 * title string; every getter returns a non-null resource id.
 */
package com.jd.jdsports.ui.taggstar.config.pdp;

import com.jd.ifa.R;
import com.jd.jdsports.ui.taggstar.config.TagConfig;

public final class GoingFastPDP implements TagConfig {

    @Override
    public Integer getTextColor() {
        return R.color.white;
    }

    @Override
    public Integer getBackgroundColor() {
        return R.color.taggstar_red;
    }

    @Override
    public Integer getIcon() {
        return R.drawable.flame;
    }

    @Override
    public Integer getTitle() {
        return R.string.tagg_star_title_goingfast;
    }
}
