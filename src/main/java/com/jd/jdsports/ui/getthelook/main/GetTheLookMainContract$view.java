/*
 * Declares what the main look screen offers its presenter: a loading flag, a loaded Look, an error
 * string resource and an initial state.
 */
package com.jd.jdsports.ui.getthelook.main;

import app.model.inspiration.Look;

import com.jd.jdsports.ui.BaseView;

public interface GetTheLookMainContract$view extends BaseView<GetTheLookMainContract$presenter> {

    void setLoading(boolean isLoading);

    void showResult(Look paramLook);

    void showError(int stringResId);

    void showInitialState();
}
