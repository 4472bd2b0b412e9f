package com.jd.jdsports.ui.taggstar.config;

/**
 * The style of a tag as resource ids; null leaves the layout's own value.
 */
public interface TagConfig {

    Integer getTextColor();

    Integer getBackgroundColor();

    Integer getIcon();

    Integer getTitle();
}
