package com.jd.mesh.social.retrofit.model.classes;

/**
 * Where a Chapter leads: navigationType PRODUCT (target is a product id), SEARCH (search terms)
 * or CATEGORY (a category path), with optional filters.
 */
public class Navigation {
    private String navigationType;
    private String navigationTarget;
    private String navigationFilters;

    public String getNavigationType() {
        return navigationType;
    }

    public String getNavigationTarget() {
        return navigationTarget;
    }

    public String getNavigationFilters() {
        return navigationFilters;
    }
}
