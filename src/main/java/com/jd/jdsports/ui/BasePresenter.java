package com.jd.jdsports.ui;

/**
 * A screen's presenter; the view calls start once it is ready to show data.
 */
public interface BasePresenter {
    void start();
}
