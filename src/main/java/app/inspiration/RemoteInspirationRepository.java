/*
 * Fetches inspiration data over Retrofit, sending the session token, the session locale as channel
 * and an expand list with each request. A collection request expands inspirations, tagged images
 * and products; a single inspiration expands only tagged images and products. The single result is
 * wrapped in a one-element list tracked at index 0. A missing body or failed call is always
 * reported as code 2, and getInstance must run first since it creates the service.
 */
package app.inspiration;

import app.api.ServiceFactory;
import app.model.inspiration.Inspiration;
import app.model.inspiration.Look;
import app.callback.ResultCallback;
import app.config.UserSession;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.service.getthelook.GetTheLookService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteInspirationRepository implements InspirationRepository {

  private static RemoteInspirationRepository instance;
  private static GetTheLookService service;
  /**
   * Token and locale are read on every request, so session changes apply from the next call.
   */
  private UserSession config = UserSession.getInstance();

  private RemoteInspirationRepository() {
  }

  public static RemoteInspirationRepository getInstance() {
    if (instance == null) {
      instance = new RemoteInspirationRepository();
      service = ServiceFactory.create(GetTheLookService.class);
    }
    return instance;
  }

  @Override
  public void getInspirationCollection(final Switchable featureSwitch, String collectionIdentifier,
      final ResultCallback<Look> callback) {

    HashMap<String, String> options = new HashMap<>();
    options.put("channel", config.getLocale());
    options.put("expand", "inspirations,taggedImage,products");

    service.getInspirationCollection(config.getToken(), collectionIdentifier, options)
        .enqueue(new Callback<Look>() {
          @Override
          public void onResponse(Call<Look> call, Response<Look> response) {
            // Retrofit gives non-2xx responses a null body, so HTTP errors also end as code 2
            // here.
            Look look = response.body();

            if (look != null) {
              callback.onSuccess(look);
            } else {
              callback.onError(2);
            }
          }

          @Override
          public void onFailure(Call<Look> call, Throwable t) {
            callback.onError(2);
          }
        });
  }

  /**
   * featureSwitch and forceReload are not read here; the caching layer acts on them.
   */
  @Override
  public void getInspiration(final Switchable featureSwitch, String collectionIdentifier,
      boolean forceReload, final InspirationCallback callback) {

    HashMap<String, String> options = new HashMap<>();
    options.put("channel", config.getLocale());
    options.put("expand", "taggedImage,products");

    service.getInspiration(config.getToken(), collectionIdentifier, options)
        .enqueue(new Callback<Inspiration>() {
          @Override
          public void onResponse(Call<Inspiration> call,
              Response<Inspiration> response) {
            // A fresh list is built per response, so callers never share it with another request.
            List<Inspiration> inspirationList = new ArrayList<>();
            Inspiration inspiration = response.body();
            if (inspiration != null) {
              inspirationList.add(inspiration);
              callback.onInspirationsLoaded(inspirationList, 0);
            } else {
              callback.onError(2);
            }
          }

          @Override
          public void onFailure(Call<Inspiration> call, Throwable t) {
            callback.onError(2);
          }
        });
  }
}
