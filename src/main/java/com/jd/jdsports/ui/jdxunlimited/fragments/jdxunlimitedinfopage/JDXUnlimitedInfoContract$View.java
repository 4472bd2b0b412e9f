/*
 * Callbacks the info-page presenter drives on its view: render the loaded content, toggle content
 * visibility and toggle a loading state.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedinfopage;

import com.jd.jdsports.ui.BaseView;

public interface JDXUnlimitedInfoContract$View extends BaseView<JDXUnlimitedInfoContract$Presenter> {

    void showInfo(String content);

    void setContentVisible(boolean show);

    void setLoading(boolean show);
}
