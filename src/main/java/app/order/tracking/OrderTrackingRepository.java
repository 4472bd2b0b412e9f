/*
 * Wraps the order tracking web service for two lookups: a customer's order list and a guest
 * order's progress. Each public method builds a Retrofit call and enqueues it, so it runs
 * asynchronously. A static helper then turns the response or failure into exactly one onSuccess or
 * onError on the caller's ResultCallback. The static service field is created only inside
 * getInstance, so getInstance must run before fetchGuestOrderDetails, which reads that field;
 * fetchOrders uses whichever service it is given.
 */
package app.order.tracking;

import app.callback.ResultCallback;
import app.config.AppEnvironment;
import app.config.UserSession;
import app.tracking.core.Switchable;
import app.api.ServiceFactory;
import c.i.a.i.f.orders.OrderList;
import c.i.a.i.f.orders.OrderProgress;

import com.privirio.meshcommercesdk.retrofit.service.ordertracking.OrderTrackingService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderTrackingRepository {

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static OrderTrackingRepository instance = null;

    /**
     * Assigned only together with the first instance; every fetchGuestOrderDetails call goes
     * through it.
     */
    private static OrderTrackingService orderTrackingService;

    private UserSession session;

    private OrderTrackingRepository() {
        session = UserSession.getInstance();
    }

    /**
     * A successful status with a body gives onSuccess, and a successful status with no body gives
     * error 10. Any non-success status, whatever its code, gives error 2.
     */
    private static void onOrderListResponse(Response<OrderList> response, final ResultCallback<OrderList> callback) {
        if (response.isSuccessful()) {
            OrderList orderList = response.body();
            if (orderList != null) {
                callback.onSuccess(orderList);
            }
            else {
                callback.onError(10);
            }
        }
        else {
            callback.onError(2);
        }
    }

    /**
     * An IOException maps to error 1 and any other Throwable maps to 2; onGuestOrderFailure
     * applies the same mapping.
     */
    private static void onOrderListFailure(Throwable t, final ResultCallback<OrderList> callback) {
        if (t instanceof IOException) {
            callback.onError(1);
        }
        else {
            callback.onError(2);
        }
    }

    /**
     * A 400 status is reported with the same code 3 as a successful empty body, so callers cannot
     * tell the two apart; other non-success codes give 2. The body is read before the status check
     * but is used only on success.
     */
    private static void onGuestOrderResponse(Response<OrderProgress> response, final ResultCallback<OrderProgress> callback) {
        OrderProgress orderProgress = response.body();
        if (response.isSuccessful()) {
            if (orderProgress != null) {
                callback.onSuccess(orderProgress);
            }
            else {
                callback.onError(3);
            }
        }
        else if (response.code() == 400) {
            callback.onError(3);
        }
        else {
            callback.onError(2);
        }
    }

    private static void onGuestOrderFailure(Throwable t, ResultCallback<OrderProgress> callback) {
        if (t instanceof IOException) {
            callback.onError(1);
        }
        else {
            callback.onError(2);
        }
    }

    public static OrderTrackingRepository getInstance() {
        if (instance == null) {
            instance = new OrderTrackingRepository();
            orderTrackingService = ServiceFactory.createService(OrderTrackingService.class);
        }
        return instance;
    }

    /**
     * Queries through the service passed in rather than the static one. The customer id is sent as
     * the path identifier, together with the app id as the channel.
     */
    public void fetchOrders(Switchable sw, OrderTrackingService orderTrackingService, String customerId, boolean isGuest,final ResultCallback<OrderList> callback) {
        final String accountID = AppEnvironment.getInstance().getAppId();
        final String emailOrUid = customerId;
        // The session token is read here while the call is built, so a token change after this
        // line does not affect the enqueued call.
        Call<OrderList> orderTrackingCall = orderTrackingService.getListOfOrders(session.getToken(), emailOrUid, accountID);
        orderTrackingCall.enqueue(new Callback<OrderList>() {
            @Override
            public void onResponse(Call<OrderList> call, Response<OrderList> response) {
                onOrderListResponse(response,callback);
            }

            @Override
            public void onFailure(Call<OrderList> call, Throwable t) {
                onOrderListFailure(t,callback);
            }
        });
    }

    public void fetchGuestOrderDetails(Switchable sw, String orderID, String orderRef1, String orderRef2,final ResultCallback<OrderProgress> callback) {
        // Only orderID is always sent. The email and postcode keys are added only when their
        // reference is non-null and non-empty, so a guest order can be looked up by either or
        // both. For example, a set orderRef1 and an empty orderRef2 send orderID and email only.
        Map<String,String> params = new HashMap<>();
        params.put("orderID",orderID);

        if (orderRef1 != null && !orderRef1.isEmpty()) {
            params.put("email", orderRef1);
        }

        if (orderRef2 != null && !orderRef2.isEmpty()) {
            params.put("postcode", orderRef2);
        }

        Call<OrderProgress> orderProgressCall = orderTrackingService.getGuestOrderDetails(session.getToken(), params);

        orderProgressCall.enqueue(new Callback<OrderProgress>() {
            @Override
            public void onResponse(Call<OrderProgress> call, Response<OrderProgress> response) {
                onGuestOrderResponse(response,callback);
            }

            @Override
            public void onFailure(Call<OrderProgress> call, Throwable t) {
                onGuestOrderFailure(t,callback);
            }
        });

    }

}
