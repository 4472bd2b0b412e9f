/*
 * Listing-sized tag style: orange text with the fastbag icon, while background and title return
 * null, so this variant supplies neither value.
 */
package com.jd.jdsports.ui.taggstar.config.plp;

import com.jd.ifa.R;
import com.jd.jdsports.ui.taggstar.config.TagConfig;

public final class InDemandPLP implements TagConfig {

    @Override
    public Integer getTextColor() {
        return R.color.taggstar_orange;
    }

    @Override
    public Integer getBackgroundColor() {
        return null;
    }

    @Override
    public Integer getIcon() {
        return R.drawable.fastbag;
    }

    @Override
    public Integer getTitle() {
        return null;
    }
}
