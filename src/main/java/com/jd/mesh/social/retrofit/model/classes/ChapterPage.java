package com.jd.mesh.social.retrofit.model.classes;

import java.util.List;

/**
 * One page of the social wall: its chapters and whether more pages follow.
 */
public class ChapterPage {
    private List<Chapter> chapters;
    private int page;
    private boolean moreArticles;

    public List<Chapter> getChapters() {
        return chapters;
    }

    public boolean isMoreArticles() {
        return moreArticles;
    }
}
