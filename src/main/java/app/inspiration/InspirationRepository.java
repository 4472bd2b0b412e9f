/*
 * Defines the two asynchronous loads an inspiration source offers, with InspirationCallback
 * delivering a list of inspirations plus the index the caller should track.
 */
package app.inspiration;

import app.model.inspiration.Inspiration;
import app.model.inspiration.Look;
import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import java.util.List;

public interface InspirationRepository {

    void getInspirationCollection(final Switchable featureSwitch, String collectionIdentifier, final ResultCallback<Look> callback);

    void getInspiration(final Switchable featureSwitch, String collectionIdentifier, boolean forceReload, final InspirationCallback callback);

    interface InspirationCallback {
        void onInspirationsLoaded(List<Inspiration> inspirations, int indexToTrack);
        void onError(int code);
    }

}
