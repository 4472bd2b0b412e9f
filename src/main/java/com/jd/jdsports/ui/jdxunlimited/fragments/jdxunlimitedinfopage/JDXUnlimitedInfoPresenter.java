/*
 * Loads an info page from the navigation repository and pushes it into the view, with a loading
 * state shown for the length of the request. The view receives this presenter at construction.
 * setEmail must run before loadInfo for the email to be sent with the request. The request's
 * callback either renders the unescaped content or hides the content on error.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedinfopage;

import androidx.annotation.NonNull;

import app.callback.ResultCallback;
import app.config2.ContentPage;
import app.navigation.NavigationRepository;
import app.tracking.core.Switchable;

/**
 * Listens to user actions from the UI, retrieves the data and updates the
 * UI as required.
 */

public class JDXUnlimitedInfoPresenter implements JDXUnlimitedInfoContract$Presenter {

    private String email;

    private JDXUnlimitedInfoContract$View view;
    private NavigationRepository repository;

    JDXUnlimitedInfoPresenter(@NonNull JDXUnlimitedInfoContract$View jdxUnlimitedInfoView,
                              @NonNull NavigationRepository repository) {

        view = jdxUnlimitedInfoView;
        this.repository = repository;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }


    @Override
    public void setEmail(String email) {
        this.email = email;
    }


    @Override
    public void loadInfo(Switchable switchable) {

        view.setLoading(true);


        repository.getInfoPage(switchable, email, new ResultCallback<ContentPage>() {
            @Override
            public void onError(int message) {
                view.setLoading(false);
                view.setContentVisible(false);
            }

            @Override
            public void onSuccess(ContentPage info) {
                String html = info.getContent();
                // With null content nothing is rendered, but the loading state is still cleared
                // below.
                if (html != null) {

                    // Turns each backslash-escaped apostrophe into a plain one, so It\'s becomes
                    // It's before the view renders it.
                    html = html.replace("\\'", "'");

                    view.showInfo(html);
                }
                view.setLoading(false);
            }
        });

    }
}
