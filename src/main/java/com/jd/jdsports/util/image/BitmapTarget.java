package com.jd.jdsports.util.image;

import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide target for callers that handle the decoded resource themselves in onResourceReady,
 * optionally with a fixed requested size.
 */
public abstract class BitmapTarget<T> extends SimpleTarget<T> {

    public BitmapTarget() {
        super();
    }

    public BitmapTarget(int width, int height) {
        super(width, height);
    }
}
