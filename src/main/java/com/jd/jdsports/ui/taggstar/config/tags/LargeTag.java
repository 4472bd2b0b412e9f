/*
 * Pairs the tagg_star_layout_with_message layout with the TagConfig given at construction; the
 * config is stored unchecked and getConfig returns that same reference.
 */
package com.jd.jdsports.ui.taggstar.config.tags;

import com.jd.ifa.R;
import com.jd.jdsports.ui.taggstar.config.Tag;
import com.jd.jdsports.ui.taggstar.config.TagConfig;

public final class LargeTag implements Tag {

    private TagConfig config;

    public LargeTag(TagConfig config) {
        this.config = config;
    }

    @Override
    public int getLayout() {
        return R.layout.tagg_star_layout_with_message;
    }

    @Override
    public TagConfig getConfig() {
        return config;
    }
}
