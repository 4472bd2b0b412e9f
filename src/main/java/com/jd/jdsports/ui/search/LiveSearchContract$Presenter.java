/*
 * Presenter side of the live search contract; it adds no methods to the base presenter.
 */
package com.jd.jdsports.ui.search;

import com.jd.jdsports.ui.BasePresenter;

public interface LiveSearchContract$Presenter extends BasePresenter {
}
