package com.jd.jdsports.ui.taggstar.config;

/**
 * The style of a message with no known code: nothing set.
 */
public final class DefaultConfig implements TagConfig {

    @Override
    public Integer getTextColor() {
        return null;
    }

    @Override
    public Integer getBackgroundColor() {
        return null;
    }

    @Override
    public Integer getIcon() {
        return null;
    }

    @Override
    public Integer getTitle() {
        return null;
    }
}
