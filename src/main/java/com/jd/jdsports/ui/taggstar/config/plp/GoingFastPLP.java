/*
 * Listing-sized tag style: red text with the fastflame icon, while background and title return
 * null, so this variant supplies neither value.
 */
package com.jd.jdsports.ui.taggstar.config.plp;

import com.jd.ifa.R;
import com.jd.jdsports.ui.taggstar.config.TagConfig;

public final class GoingFastPLP implements TagConfig {

    @Override
    public Integer getTextColor() {
        return R.color.taggstar_red;
    }

    @Override
    public Integer getBackgroundColor() {
        return null;
    }

    @Override
    public Integer getIcon() {
        return R.drawable.fastflame;
    }

    @Override
    public Integer getTitle() {
        return null;
    }
}
