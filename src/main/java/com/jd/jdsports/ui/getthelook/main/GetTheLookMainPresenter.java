/*
 * Loads one Look from the cached inspiration repository and pushes progress and the outcome to the
 * view. The constructor registers this presenter with the view, and start shows the initial state.
 * loadLook turns the loading indicator on before the request. Both callback paths turn it off
 * before showing either the result or the error resource.
 */
package com.jd.jdsports.ui.getthelook.main;

import app.model.inspiration.Look;
import app.callback.ResultCallback;
import app.inspiration.CachedInspirationRepository;
import app.tracking.core.Switchable;

public class GetTheLookMainPresenter implements GetTheLookMainContract$presenter {

    private GetTheLookMainContract$view view;
    private CachedInspirationRepository repository;

    public GetTheLookMainPresenter(GetTheLookMainContract$view view, CachedInspirationRepository repository) {
        this.view = view;
        this.repository = repository;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showInitialState();
    }

    @Override
    public void loadLook(Switchable switchable, String fascia, String lookId, String tagId) {
        view.setLoading(true);

        repository.getInspirationCollection(switchable, lookId, new ResultCallback<Look>() {
            @Override
            public void onSuccess(Look look) {
                view.setLoading(false);
                view.showResult(look);
            }

            @Override
            public void onError(int errorRes) {
                view.setLoading(false);
                view.showError(errorRes);
            }
        });
    }
}
