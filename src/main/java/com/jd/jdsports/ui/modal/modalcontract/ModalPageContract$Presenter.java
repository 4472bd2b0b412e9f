/*
 * Presenter side of the modal page contract, which loads the modal page for a given Switchable.
 */
package com.jd.jdsports.ui.modal.modalcontract;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

public interface ModalPageContract$Presenter extends BasePresenter {
    void loadModal(Switchable usingGPS);
}
