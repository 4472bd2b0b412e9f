package app.inspiration;

import app.model.inspiration.Inspiration;
import app.model.inspiration.Look;
import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import java.util.List;

/**
 * Wraps another repository. It keeps the first successfully loaded collection for the life of the
 * instance, and nothing in this class clears it.
 */
public class CachedInspirationRepository implements InspirationRepository {

  private static CachedInspirationRepository instance;
  private boolean isLoadingInspiration;
  private boolean isLoadingCollection;
  private Look cachedCollection;
  private InspirationRepository remote;

  private CachedInspirationRepository(InspirationRepository repo) {
    this.remote = repo;
  }

  public static CachedInspirationRepository getInstance(InspirationRepository repo) {
    if (instance == null) {
      instance = new CachedInspirationRepository(repo);
    }
    return instance;
  }

  @Override
  public void getInspirationCollection(final Switchable featureSwitch,
      String collectionIdentifier, final ResultCallback<Look> callback) {

    // A cached collection is returned whatever collectionIdentifier or feature switch is passed.
    if (cachedCollection != null) {
      callback.onSuccess(cachedCollection);
    } else {

      if (featureSwitch.isEnabled()) {

        // a request already in flight is not started again
        if (!isLoadingCollection) {
          // While a load is running, the callback of a second caller is never invoked.
          isLoadingCollection = true;

          remote.getInspirationCollection(featureSwitch, collectionIdentifier,
              new ResultCallback<Look>() {
                @Override
                public void onSuccess(Look look) {
                  isLoadingCollection = false;
                  cachedCollection = look;
                  callback.onSuccess(look);
                }

                @Override
                public void onError(int errorCode) {
                  isLoadingCollection = false;
                  callback.onError(errorCode);
                }
              });
        }
      } else {
        callback.onError(1);
      }
    }
  }

  @Override
  public void getInspiration(final Switchable featureSwitch, String collectionIdentifier,
      boolean forceReload, final InspirationCallback callback) {

    // A forced reload bypasses the cache and does not store its result.
    if (forceReload) {

      if (featureSwitch.isEnabled()) {

        // As with collections, a caller arriving mid-load gets no callback.
        if (!isLoadingInspiration) {
          isLoadingInspiration = true;

          remote.getInspiration(featureSwitch, collectionIdentifier, forceReload,
              new InspirationCallback() {
                @Override
                public void onError(int code) {
                  isLoadingInspiration = false;
                  callback.onError(code);
                }

                @Override
                public void onInspirationsLoaded(List<Inspiration> inspirations,
                    int indexToTrack) {
                  isLoadingInspiration = false;
                  callback.onInspirationsLoaded(inspirations, indexToTrack);
                }
              });
        }
      } else {
        callback.onError(1);
      }
    } else {
      // served from the cached collection, reporting the index of the matching inspiration
      for (int i = 0; i < cachedCollection.getInspirations().size(); i++) {
        if (cachedCollection.getInspirations().get(i).getId()
            .equalsIgnoreCase(collectionIdentifier)) {
          callback.onInspirationsLoaded(cachedCollection.getInspirations(), i);
        }
      }
    }
  }
}
