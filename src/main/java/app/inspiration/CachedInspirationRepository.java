/*
 * Sits in front of another InspirationRepository, keeping the first collection it loads and
 * merging concurrent requests so that callers waiting on one load share its result. Collection
 * requests queue their callbacks while one remote load runs, and the outcome reaches every queued
 * callback through drain. Forced inspiration reloads share a load the same way when they ask for
 * the same id. Unforced ones are answered from the cached collection when it holds the id, and go
 * to the remote repository otherwise.
 */
package app.inspiration;

import app.model.inspiration.Inspiration;
import app.model.inspiration.Look;
import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import java.util.ArrayList;
import java.util.List;

public class CachedInspirationRepository implements InspirationRepository {

  private static CachedInspirationRepository instance;
  /**
   * Each flag marks the single load in flight for its kind; callbacks queue in the lists below
   * while it is set.
   */
  private boolean isLoadingInspiration;
  private String loadingInspirationId;
  private boolean isLoadingCollection;
  private Look cachedCollection;
  private InspirationRepository remote;
  private final List<ResultCallback<Look>> pendingCollectionCallbacks = new ArrayList<>();
  private final List<InspirationCallback> pendingInspirationCallbacks = new ArrayList<>();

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

    // A cached collection is returned for any collectionIdentifier, without checking the switch.
    if (cachedCollection != null) {
      callback.onSuccess(cachedCollection);
    } else {

      if (featureSwitch.isEnabled()) {

        pendingCollectionCallbacks.add(callback);
        // a request already in flight is not started again
        if (!isLoadingCollection) {
          // While a load is running, later callers wait for its result.
          isLoadingCollection = true;

          remote.getInspirationCollection(featureSwitch, collectionIdentifier,
              new ResultCallback<Look>() {
                @Override
                public void onSuccess(Look look) {
                  // Cleared before the callbacks run, so a callback that asks again starts a new
                  // load instead of queuing with no load running.
                  isLoadingCollection = false;
                  cachedCollection = look;
                  // drain copies and empties the queue first, so a callback that queues a new
                  // request during this loop waits for the next load.
                  for (ResultCallback<Look> pending : drain(pendingCollectionCallbacks)) {
                    pending.onSuccess(look);
                  }
                }

                @Override
                public void onError(int errorCode) {
                  isLoadingCollection = false;
                  for (ResultCallback<Look> pending : drain(pendingCollectionCallbacks)) {
                    pending.onError(errorCode);
                  }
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

    if (forceReload) {

      if (featureSwitch.isEnabled()) {

        // A caller arriving mid-load of the same inspiration waits for the running load.
        if (isLoadingInspiration && !collectionIdentifier.equalsIgnoreCase(loadingInspirationId)) {
          // A different id while a load runs skips the queue and goes straight to the remote
          // repository, neither shared nor cached.
          remote.getInspiration(featureSwitch, collectionIdentifier, forceReload, callback);
          return;
        }
        pendingInspirationCallbacks.add(callback);
        if (!isLoadingInspiration) {
          isLoadingInspiration = true;
          // Remembered so that later requests for this id, compared ignoring case, join the queue.
          loadingInspirationId = collectionIdentifier;

          remote.getInspiration(featureSwitch, collectionIdentifier, forceReload,
              new InspirationCallback() {
                @Override
                public void onError(int code) {
                  isLoadingInspiration = false;
                  for (InspirationCallback pending : drain(pendingInspirationCallbacks)) {
                    pending.onError(code);
                  }
                }

                @Override
                public void onInspirationsLoaded(List<Inspiration> inspirations,
                    int indexToTrack) {
                  // Forced reloads never update cachedCollection; only the queued callers receive
                  // the fresh list.
                  isLoadingInspiration = false;
                  for (InspirationCallback pending : drain(pendingInspirationCallbacks)) {
                    pending.onInspirationsLoaded(inspirations, indexToTrack);
                  }
                }
              });
        }
      } else {
        // The switch is checked only on forced reloads; the other branches pass it on unchecked.
        callback.onError(1);
      }
    } else if (cachedCollection == null) {
      remote.getInspiration(featureSwitch, collectionIdentifier, forceReload, callback);
    } else {
      // served from the cached collection, reporting the index of the matching inspiration
      for (int i = 0; i < cachedCollection.getInspirations().size(); i++) {
        if (cachedCollection.getInspirations().get(i).getId()
            .equalsIgnoreCase(collectionIdentifier)) {
          callback.onInspirationsLoaded(cachedCollection.getInspirations(), i);
          return;
        }
      }
      // An id not in the cache falls back to a remote load.
      remote.getInspiration(featureSwitch, collectionIdentifier, forceReload, callback);
    }
  }

  /**
   * Copies then empties the queue, so the caller iterates a list that no callback can change.
   */
  private static <T> List<T> drain(List<T> pending) {
    List<T> taken = new ArrayList<>(pending);
    pending.clear();
    return taken;
  }
}
