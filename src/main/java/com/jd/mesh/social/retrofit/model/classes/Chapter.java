package com.jd.mesh.social.retrofit.model.classes;

import java.util.List;

/**
 * One post of the social wall as the social API sends it: its images, author, network
 * (viewType "social-twitter", "social-instagram" or "social-facebook") and where a tap leads.
 */
public class Chapter {
    private String viewType;
    private List<Image> images;
    private String author;
    private Navigation navigation;

    public String getViewType() {
        return viewType;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getAuthor() {
        return author;
    }

    /** Null when the post leads nowhere. */
    public Navigation getNavigation() {
        return navigation;
    }
}
