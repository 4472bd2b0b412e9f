/*
 * Basket-sized tag style: blue text with the people icon, while background and title return null,
 * so this variant supplies neither value.
 */
package com.jd.jdsports.ui.taggstar.config.basket;

import com.jd.ifa.R;
import com.jd.jdsports.ui.taggstar.config.TagConfig;

public final class PopularBasket implements TagConfig {

    @Override
    public Integer getTextColor() {
        return R.color.taggstar_blue;
    }

    @Override
    public Integer getBackgroundColor() {
        return null;
    }

    @Override
    public Integer getIcon() {
        return R.drawable.people;
    }

    @Override
    public Integer getTitle() {
        return null;
    }
}
