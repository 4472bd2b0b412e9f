package com.jd.jdsports.ui.taggstar.config.tags;

import com.jd.jdsports.ui.taggstar.config.Tag;
import com.jd.jdsports.ui.taggstar.config.TagConfig;

/**
 * The tag of a message with no known code; TaggStarView adds no view for it, so it has no layout.
 */
public final class DefaultTag implements Tag {

    private TagConfig config;

    public DefaultTag(TagConfig config) {
        this.config = config;
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public TagConfig getConfig() {
        return config;
    }
}
