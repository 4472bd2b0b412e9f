/*
 * Product-page tag style: white text on an orange background with the clock icon and the in-demand
 * title string; every getter returns a non-null resource id.
 */
package com.jd.jdsports.ui.taggstar.config.pdp;

import com.jd.ifa.R;
import com.jd.jdsports.ui.taggstar.config.TagConfig;

public final class InDemandPDP implements TagConfig {

    @Override
    public Integer getTextColor() {
        return R.color.white;
    }

    @Override
    public Integer getBackgroundColor() {
        return R.color.taggstar_orange;
    }

    @Override
    public Integer getIcon() {
        return R.drawable.clock;
    }

    @Override
    public Integer getTitle() {
        return R.string.tagg_star_title_indemand;
    }
}
