/*
 * Product-page tag style: white text on a blue background with the people icon and the popular
 * title string; every getter returns a non-null resource id.
 */
package com.jd.jdsports.ui.taggstar.config.pdp;

import com.jd.ifa.R;
import com.jd.jdsports.ui.taggstar.config.TagConfig;

public final class PopularPDP implements TagConfig {

    @Override
    public Integer getTextColor() {
        return R.color.white;
    }

    @Override
    public Integer getBackgroundColor() {
        return R.color.taggstar_blue;
    }

    @Override
    public Integer getIcon() {
        return R.drawable.people;
    }

    @Override
    public Integer getTitle() {
        return R.string.tagg_star_title_popular;
    }
}
