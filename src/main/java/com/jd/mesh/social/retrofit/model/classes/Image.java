package com.jd.mesh.social.retrofit.model.classes;

/**
 * One image of a Chapter.
 */
public class Image {
    private String resizedImageURL;

    public String getResizedImageURL() {
        return resizedImageURL;
    }
}
