/*
 * Sends four kinds of tracking events (basket visit, category visit, product visit and order
 * conversion) to a remote service through Retrofit and reports each outcome to a ResultCallback.
 * Companion.getInstance builds one shared repository lazily and, on that first build, creates the
 * service from a base URL read from app settings; the service sits in a static field shared by
 * every instance. Each post method builds a call, enqueues it asynchronously and maps the outcome:
 * a 2xx response passes its body on, any other response becomes error 2, and a failure becomes
 * error 1 for an IOException or 2 otherwise. While the service is unset, a post sends nothing and
 * never calls back.
 */
package analytics.taggstar;

import app.callback.ResultCallback;
import app.api.ServiceFactory;
import app.analytics.tracking.BasketVisit;
import app.analytics.tracking.CategoryVisit;
import app.analytics.tracking.OrderConversion;
import app.analytics.tracking.ProductVisit;
import app.analytics.tracking.TaggStarResponse;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.service.taggstar.TaggStarService;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TaggStarRemoteRepository {
    /**
     * Volatile so a thread that reads it outside the lock in Companion.getInstance sees a fully
     * built repository.
     */
    private static volatile TaggStarRemoteRepository instance;
    /**
     * Stays null until setService runs, and while it is null every post method skips the request.
     */
    private static TaggStarService service;
    public static final TaggStarRemoteRepository.Companion Companion=new TaggStarRemoteRepository.Companion();

    /**
     * An IOException, which Retrofit raises for network and I/O failures, maps to 1, and any other
     * throwable maps to 2.
     */
    private final int resolveErrorCode(Throwable error) {
        return error instanceof IOException ? 1 : 2;
    }

    public void postBasketVisit( Switchable networkStatus,  String sitekey,  BasketVisit basketVisit,  final ResultCallback<TaggStarResponse> callback) {
        // Reads the static field once, so the null check and the call creation use the same
        // reference.
        TaggStarService taggStarService = service;
        Call<TaggStarResponse> request;
        if(taggStarService != null) {
            Call<TaggStarResponse> call = taggStarService.createBasketVisit(sitekey, basketVisit);
            request = call;
        } else {
            request = null;
        }

        // With no service the method returns without invoking the callback, so a caller waiting on
        // it gets no answer.
        if(request != null) {
            request.enqueue(new Callback<TaggStarResponse>() {
                @Override
                public void onFailure(Call<TaggStarResponse> call,  Throwable error) {
                    callback.onError(resolveErrorCode(error));
                }

                @Override
                public void onResponse(Call<TaggStarResponse> call,  Response<TaggStarResponse> response) {
                    // isSuccessful covers codes 200 to 299; the body can still be null and is
                    // passed on as is, for the wrapping callback to check.
                    if(response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(2);
                    }

                }
            });
        }

    }

    /**
     * Same flow as postBasketVisit, built with createCategoryVisit.
     */
    public void postCategoryVisit(Switchable networkStatus, String sitekey,  CategoryVisit categoryVisit,  final ResultCallback<TaggStarResponse> callback) {
        TaggStarService taggStarService = service;
        Call<TaggStarResponse> request;
        if(taggStarService != null) {
            Call<TaggStarResponse> call = taggStarService.createCategoryVisit(sitekey, categoryVisit);
            request = call;
        } else {
            request = null;
        }

        if(request != null) {
            request.enqueue(new Callback<TaggStarResponse>() {
                @Override
                public void onFailure(Call<TaggStarResponse> call,  Throwable error) {
                    callback.onError(resolveErrorCode(error));
                }

                @Override
                public void onResponse(Call<TaggStarResponse> call, Response<TaggStarResponse> response) {
                    if(response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(2);
                    }

                }
            });
        }

    }

    /**
     * Same flow as postBasketVisit, built with createOrderConversion.
     */
    public void postOrderConversion( Switchable networkStatus,  String sitekey,  OrderConversion orderConversion,  final ResultCallback<TaggStarResponse> callback) {
        TaggStarService taggStarService = service;
        Call<TaggStarResponse> request;
        if(taggStarService != null) {
            Call<TaggStarResponse> call = taggStarService.createOrderConversion(sitekey, orderConversion);
            request = call;
        } else {
            request = null;
        }

        if(request != null) {
            request.enqueue(new Callback<TaggStarResponse>() {
                @Override
                public void onFailure( Call<TaggStarResponse> call,  Throwable error) {
                    callback.onError(resolveErrorCode(error));
                }

                @Override
                public void onResponse( Call<TaggStarResponse> call,  Response<TaggStarResponse> response) {
                    if(response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(2);
                    }

                }
            });
        }

    }

    /**
     * Same flow as postBasketVisit, built with createProductVisit.
     */
    public void postProductVisit( Switchable networkStatus,  String sitekey,  ProductVisit productVisit,  final ResultCallback<TaggStarResponse> callback) {
        TaggStarService taggStarService = service;
        Call<TaggStarResponse> request;
        if(taggStarService != null) {
            Call<TaggStarResponse> call = taggStarService.createProductVisit(sitekey, productVisit);
            request = call;
        } else {
            request = null;
        }

        if(request != null) {
            request.enqueue(new Callback<TaggStarResponse>() {
                @Override
                public void onFailure( Call<TaggStarResponse> call,  Throwable error) {
                    callback.onError(resolveErrorCode(error));
                }

                @Override
                public void onResponse( Call<TaggStarResponse> call,  Response<TaggStarResponse> response) {
                    if(response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(2);
                    }

                }
            });
        }

    }

    /**
     * Static route to the private resolveErrorCode; the repository argument must be non-null.
     */
    public static final int errorCodeOf( TaggStarRemoteRepository repository, Throwable error) {
        return repository.resolveErrorCode(error);
    }

    public static final TaggStarRemoteRepository getInstance() {
        return instance;
    }

    public static final void setInstance( TaggStarRemoteRepository repository) {
        instance = repository;
    }

    /**
     * Replaces the service used by every instance, since the field is static.
     */
    public static final void setService( TaggStarService taggStarService) {
        service = taggStarService;
    }

    /**
     * Its single instance is the public static Companion field, so every caller synchronizes on
     * the same lock.
     */
    public static final class Companion {
        // double-checked creation of the shared repository and its service
        public final TaggStarRemoteRepository getInstance() {
            TaggStarRemoteRepository repository = TaggStarRemoteRepository.getInstance();
            // The first check skips the lock once a repository exists; the second, under the lock,
            // stops two threads that both saw null from each creating one.
            if(repository == null) {
                synchronized(this) {
                    TaggStarRemoteRepository current = TaggStarRemoteRepository.getInstance();
                    if(current == null) {
                        TaggStarRemoteRepository created = new TaggStarRemoteRepository();
                        TaggStarRemoteRepository.setInstance(created);
                        // The service is created only on the call that creates the repository, so
                        // later calls reuse whatever service is already set.
                        TaggStarRemoteRepository.setService(ServiceFactory.createForBaseUrl(TaggStarService.class
                                , com.jd.jdsports.appsettings.FasciaConfig.getInstance().getTaggstarUrl()));
                        current = created;
                    }

                    repository = current;
                }
            }

            return repository;
        }

        private Companion() {
        }
    }

}
