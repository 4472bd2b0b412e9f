/*
 * View side of the modal page contract: it supplies the page id and string resources, and it
 * displays content, errors and loading state.
 */
package com.jd.jdsports.ui.modal.modalcontract;

import com.jd.jdsports.ui.BaseView;

public interface ModalPageContract$View extends BaseView<ModalPageContract$Presenter> {
    String getPageId();

    void showContent(String content);

    void showError(String errorMessage);

    String getStringResource(int stringID);

    void setLoading(boolean loading);
}
