package com.jd.jdsports.util.image;

/**
 * Told whether an image requested through ImageLoader.loadWithCallback was loaded.
 */
public interface ImageLoadListener {

    void onLoadStatusChanged(boolean isLoaded);
}
