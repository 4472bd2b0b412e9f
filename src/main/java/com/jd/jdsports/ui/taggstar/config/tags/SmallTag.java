/*
 * Pairs the tagg_star_layout_without_message layout with the TagConfig given at construction; the
 * config is stored unchecked and getConfig returns that same reference.
 */
package com.jd.jdsports.ui.taggstar.config.tags;

import com.jd.ifa.R;
import com.jd.jdsports.ui.taggstar.config.Tag;
import com.jd.jdsports.ui.taggstar.config.TagConfig;

public final class SmallTag implements Tag {

    private TagConfig config;

    public SmallTag(TagConfig config) {
        this.config = config;
    }

    @Override
    public int getLayout() {
        return R.layout.tagg_star_layout_without_message;
    }

    @Override
    public TagConfig getConfig() {
        return config;
    }
}
