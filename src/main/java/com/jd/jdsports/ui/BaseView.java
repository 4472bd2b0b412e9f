package com.jd.jdsports.ui;

/**
 * A screen's view side; its presenter hands itself over through setPresenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
