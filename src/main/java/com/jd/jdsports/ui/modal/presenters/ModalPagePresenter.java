/*
 * Fetches a content page from NavigationRepository for the id the view reports, then pushes either
 * the content or an error back to the view. The constructor registers itself on the view. start
 * does nothing, so loading begins only when loadModal is called.
 */
package com.jd.jdsports.ui.modal.presenters;

import app.callback.ResultCallback;
import app.navigation.NavigationRepository;
import app.config2.ContentPage;
import app.tracking.core.Switchable;

import com.jd.ifa.R;
import com.jd.jdsports.ui.modal.modalcontract.ModalPageContract$Presenter;
import com.jd.jdsports.ui.modal.modalcontract.ModalPageContract$View;

public class ModalPagePresenter implements ModalPageContract$Presenter {

    private final NavigationRepository dataSource;
    private final ModalPageContract$View view;

    public ModalPagePresenter(ModalPageContract$View view, NavigationRepository dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadModal(Switchable usingGPS) {
        dataSource.getInfoPage(usingGPS, getPageIdentifier(), new ResultCallback<ContentPage>() {
            @Override
            public void onSuccess(ContentPage result) {
                String content = result.getContent();

                // A page with null content calls neither showContent nor setLoading(false).
                if (content != null) {
                    // Turns each backslash-quote pair into a plain apostrophe, so It\'s becomes
                    // It's.
                    content = content.replace("\\'", "'");

                    view.showContent(content);
                    view.setLoading(false);
                }
            }

            @Override
            public void onError(int errorCode) {
                // Every error code produces the same message, taken from the api_version_error
                // resource.
                view.showError(view.getStringResource(R.string.api_version_error));
                view.setLoading(false);
            }
        });
    }

    public String getPageIdentifier() {
        return view.getPageId();
    }
}
