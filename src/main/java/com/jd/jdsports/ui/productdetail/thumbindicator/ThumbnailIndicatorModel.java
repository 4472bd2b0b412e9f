package com.jd.jdsports.ui.productdetail.thumbindicator;

import java.util.List;

/**
 * Model for the thumbnail indicator: the thumbnail URLs in display order.
 */
public class ThumbnailIndicatorModel {

    private final List<String> thumbnailUrls;

    public ThumbnailIndicatorModel(List<String> thumbnailUrls) {
        this.thumbnailUrls = thumbnailUrls;
    }

    public List<String> getThumbnailUrls() {
        return thumbnailUrls;
    }
}
