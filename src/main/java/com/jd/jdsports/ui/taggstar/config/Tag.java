package com.jd.jdsports.ui.taggstar.config;

/**
 * A TaggStar tag: the layout it is drawn with and the style (colours, icon, title) of that layout.
 */
public interface Tag {

    int getLayout();

    TagConfig getConfig();
}
