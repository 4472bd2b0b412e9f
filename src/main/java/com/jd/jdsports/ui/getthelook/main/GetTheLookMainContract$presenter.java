/*
 * Declares the one load operation the main look screen's presenter adds on top of BasePresenter.
 */
package com.jd.jdsports.ui.getthelook.main;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

public interface GetTheLookMainContract$presenter extends BasePresenter {

    void loadLook(Switchable paramSwitchable, String paramString1, String paramString2, String paramString3);

}
