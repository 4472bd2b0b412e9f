/*
 * Sends wishlist requests to the remote service and reports each result through a callback.
 * getInstance must be called first, since it builds the static service every method uses. Each
 * method queues its call with Retrofit, so it returns at once and the callback runs later. Every
 * operation turns both an unaccepted response and a transport failure into one fixed error code of
 * its own: 15 fetch, 18 add item, 17 delete item, 16 delete list, 13 create and 14 edit.
 */
package app.wishlist;

import android.content.Context;

import app.api.ServiceFactory;
import c.i.a.i.f.catalog.Product;
import app.share.list.ListCreateRequest;
import app.share.list.ShareGroup;
import app.share.list.SharedList;
import app.share.list.Wishlist;
import app.share.list.WishlistsResponse;
import app.tracking.core.Switchable;
import app.customer.account.TokenStore;
import app.config.UserSession;
import app.share.list.ProductItem;

import com.privirio.meshcommercesdk.retrofit.service.wishlist.WishListService;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WishListRemote {

    private static WishListRemote instance;
    /**
     * Static, so replacing it changes the service used by every holder of the instance.
     */
    private static WishListService service;

    private WishListRemote() {
    }

    public static WishListRemote getInstance(Context context) {

        if (instance == null) instance = new WishListRemote();

        // The service is rebuilt on every call so it picks up the current session
        service = ServiceFactory.createService(context,WishListService.class, UserSession.getInstance().getToken(), TokenStore.getInstance());
        return instance;
    }

    /**
     * Success depends only on a non-null body, which Retrofit gives for successful responses, so
     * any response without a body is reported as error 15.
     */
    public void fetchWishList(Switchable switcher, String token, String clientId, String lang,
                              final WishListCallback callback) {

        Call<WishlistsResponse> call = service.getWishList(token,clientId, lang);

        call.enqueue(new Callback<WishlistsResponse>() {
            @Override
            public void onResponse(Call<WishlistsResponse> call, Response<WishlistsResponse> response) {

                WishlistsResponse wishList = response.body();

                if (wishList != null) {
                    callback.onSuccess(wishList.getWishlists());
                    return;

                }
                callback.onError(15);
            }

            @Override
            public void onFailure(Call<WishlistsResponse> call, Throwable t) {
                callback.onError(15);
            }
        });

    }

    /**
     * Only status 200 counts as success; the single returned wishlist is wrapped in a one-element
     * list so it fits the shared callback type.
     */
    public void addItem(Switchable switcher, ShareGroup shareGroup, String token, String listId, String custId, String custToken, final WishListCallback callback) {

        Call<Wishlist> call = service.addItemToRemoteWishList(listId, custId, token, custToken, shareGroup);
        call.enqueue(new Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    Wishlist wishLists = response.body();
                    List<Wishlist> list = new ArrayList<>();
                    list.add(wishLists);
                    callback.onSuccess(list);
                    return;
                }
                else {
                    callback.onError(18);
                }

            }

            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                callback.onError(18);
            }
        });
    }

    /**
     * Removes the first product with the same SKU from wishlist's own product list before the
     * request, then sends the whole wishlist; that removal stays in place whether or not the
     * request succeeds.
     */
    public void deleteItem(Switchable switcher, Wishlist wishlist, Product productObj, String token, String custId, String custToken, final WishListCallback callback) {
        int position = 0;
        for (ProductItem prodItem : wishlist.getProducts()) {
            if (prodItem.getProduct().getSKU().equals(productObj.getSKU())) {
                // Breaking straight after remove keeps the for-each iterator from advancing over
                // the changed list, which would throw ConcurrentModificationException.
                wishlist.getProducts().remove(position);
                break;
            }
            position++;
        }
        Call<Wishlist> call = service.deleteItemFromWishList(token, custId, wishlist.getId(), custToken, wishlist);
        call.enqueue(new Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {
                // Only status 200 counts; the server's copy of the list is handed on in a
                // one-element list.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    Wishlist wishLists = response.body();
                    List<Wishlist> list = new ArrayList<>();
                    list.add(wishLists);
                    callback.onSuccess(list);
                    return;
                }
                else{
                    callback.onError(17);
                }

            }

            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                callback.onError(17);
            }
        });
    }

    /**
     * On status 200 the response body text is passed to onSuccess.
     */
    public void deleteWishList(Switchable enabled, String clientId, String listId, String token, String custId, final MessageCallback callback) {
        Call<ResponseBody> call = service.deleteWishList(listId, token, clientId, custId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ResponseBody resp = response.body();
                    String content;
                    try {
                        // Reading the body consumes it, and a read failure is reported with the
                        // same code as a failed request.
                        content = resp.string();
                    } catch (IOException e) {
                        callback.onError(16);
                        return;
                    }
                    callback.onSuccess(content);
                }
                else{
                    callback.onError(16);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(16);
            }
        });

    }

    /**
     * Both 200 and 201 count as success, and the caller receives only the id of the created list.
     */
    public void createWishList(Switchable enabled, ListCreateRequest listCreateRequest, String clientId, String custId, String token, final MessageCallback callback) {
        Call<SharedList> call = service.createWishList(clientId, custId, token, listCreateRequest);
        call.enqueue(new Callback<SharedList>() {
            @Override
            public void onResponse(Call<SharedList> call, Response<SharedList> response) {
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                    SharedList sharedList = response.body();
                    callback.onSuccess(sharedList.getId());
                }
                else{
                    callback.onError(13);
                }
            }

            @Override
            public void onFailure(Call<SharedList> call, Throwable t) {
                callback.onError(13);
            }
        });

    }

    /**
     * On status 200 the caller receives the response's toString text rather than the parsed lists.
     */
    public void editWishList(Switchable enabled, ListCreateRequest listCreateRequest, String listId, String clientId, String token, String custId, final MessageCallback callback) {


        Call<WishlistsResponse> call = service.editWishList(clientId, token, listId, custId, listCreateRequest);
        call.enqueue(new Callback<WishlistsResponse>() {
            @Override
            public void onResponse(Call<WishlistsResponse> call, Response<WishlistsResponse> response) {

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    WishlistsResponse wishListReponse = response.body();
                    callback.onSuccess(wishListReponse.toString());
                }
                else {
                    callback.onError(14);
                }
            }

            @Override
            public void onFailure(Call<WishlistsResponse> call, Throwable t) {
                callback.onError(14);
            }
        });

    }
}
