/*
 * Drives the order confirmation screen from the cart state held by a CartManager and from the
 * customer profile, pushing delivery details, order number and reference strings to the view.
 * Order data is read as JSON: the top-level cart products, plus promotion groups that each hold
 * their own products array. trackOrder gathers all of those products into OrderItem values. It
 * sends an order conversion to the TaggStar visit tracker only when a non-empty guest token is
 * available, and it ignores the result. clearOrder empties both the CartManager and the persisted
 * cart, and for guests it also resets the profile and addresses.
 */
package com.jd.jdsports.ui.orderconfirmation;

import android.content.Context;

import app.customer.account2.CustomerAddress;
import app.customer.account2.CustomerProfile;
import app.cart2.CartManager;
import app.config.UserSession;
import app.callback.ResultCallback;
import analytics.taggstar.TaggStarRemoteRepository;
import analytics.taggstar.VisitTracker;
import app.analytics.tracking.Order;
import app.analytics.tracking.OrderConversion;
import app.analytics.tracking.OrderItem;
import app.analytics.tracking.TaggStarResponse;
import app.tracking.core.ClientHeaders;

import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.deeplink.BasketMenuHelper;
import com.jd.jdsports.ui.taggstar.TaggStarUiUtil;
import com.jd.jdsports.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmationPresenter implements OrderConfirmationContract$Presenter {

    private final Context context;
    /**
     * Persisted cart store, cleared in clearOrder together with the in-memory cart.
     */
    private final CartPersistence cartManager;
    /**
     * Source of cart products, promotion groups, delivery JSON, totals and the delivery address.
     */
    private final CartManager orderManager;
    /**
     * Customer profile used for the billing address and, in clearOrder, for the guest check and
     * reset.
     */
    private final CustomerProfile trackingHelper;
    private final OrderConfirmationContract$View view;

    public OrderConfirmationPresenter(OrderConfirmationContract$View view, Context context, CartManager orderManager, CartPersistence cartpersistence, CustomerProfile trackingManager, BasketMenuHelper basketMenuHelper) {
        this.context = context;
        this.orderManager = orderManager;
        this.cartManager = cartpersistence;
        this.trackingHelper = trackingManager;
        this.view = view;
        // Binding happens in the constructor, so the view is linked before any show method can
        // run.
        view.setPresenter(this);
    }

    /**
     * Appends one OrderItem per entry, built from parentSKU, unitPrice.amount parsed as a double,
     * and quantity. For example, {parentSKU:"A1", unitPrice:{amount:"19.99"}, quantity:2} gives
     * OrderItem(19.99, 2, "A1"). A null array adds nothing.
     */
    private void parseOrderItems(JSONArray items, List<OrderItem> list) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            try {
                JSONObject json = items.getJSONObject(i);
                if (json != null) {
                    String sku = json.getString("parentSKU");
                    String price = json.getJSONObject("unitPrice").getString("amount");
                    int quantity = json.getInt("quantity");
                    OrderItem orderItem = new OrderItem(Double.parseDouble(price), quantity, sku);
                    list.add(orderItem);
                }
            } catch (JSONException e) {
                // A malformed entry is reported and skipped, so the entries after it are still
                // parsed.
                Logger.reportException(e);
            }
        }
    }

    @Override
    public void start() {
    }

    @Override
    public CustomerAddress getOrder() {
        return this.orderManager.getDeliveryAddress();
    }

    @Override
    public void showOrderNumber() {
        // Reads from the CustomerProfile singleton rather than the injected trackingHelper.
        String orderNumber = CustomerProfile.getInstance().getMarketingCancellationUrl();
        // An empty value leaves the view unchanged.
        if (!orderNumber.isEmpty()) {
            view.showOrderNumber(orderNumber);
        }
    }

    @Override
    public boolean isProductListEmpty() {
        return this.orderManager.getCartProducts().length() == 0;
    }

    /**
     * Supplies the id field of the Order built in trackOrder.
     */
    public String getOrderId() {
        return this.orderManager.getProductsSubtotalCurrency();
    }

    @Override
    public CustomerAddress getCachedOrder() {
        return this.trackingHelper.getPrimaryBillingAddress();
    }

    /**
     * Supplies the currency field of the Order built in trackOrder.
     */
    public String getOrderCurrency() {
        return this.orderManager.getIdFromJson();
    }

    @Override
    public int getOrderCount() {
        // getOrderAt and getOrderProducts index into this same promotion-group array, so valid
        // positions run from 0 to this count minus one.
        return this.orderManager.getPromotionGroups().length();
    }

    @Override
    public JSONArray getOrderProducts(int i) {
        // Builds a new JSONArray holding the same product objects as promotion group i.
        JSONArray promotions = new JSONArray();
        JSONArray products = null;
        try {
            JSONObject json = getOrderAt(i);
            products = json.getJSONArray("products");
            for (int j = 0; j < products.length(); j++) {
                promotions.put(products.getJSONObject(j));
            }
        } catch (JSONException e) {
        }
        // If the products key is absent, or the read fails partway, whatever was copied so far is
        // returned, which is an empty array when nothing was copied.
        return promotions;
    }

    @Override
    public JSONObject getOrderAt(int i) {
        try {
            // An out-of-range index or a non-object entry raises JSONException, which is reported
            // and gives a null result.
            return this.orderManager.getPromotionGroups().getJSONObject(i);
        } catch (JSONException e) {
            Logger.reportException(e);
        }
        return null;
    }

    @Override
    public JSONArray getProducts() {
        // These are the top-level cart products, separate from the products inside promotion
        // groups.
        return this.orderManager.getCartProducts();
    }

    public double getOrderTotal() {
        return this.orderManager.getTotalDouble();
    }

    @Override
    public void clearOrder() {
        // The in-memory cart is cleared first, then the persisted copy for the given context.
        this.orderManager.clearCart();
        this.cartManager.clearCart(this.context);
        // Only guests lose their profile data; a signed-in customer's profile and addresses are
        // kept.
        if (this.trackingHelper.isGuest()) {
            this.trackingHelper.parseProfile(null);
            this.trackingHelper.clearAddresses();
        }
    }

    @Override
    public void showDeliveryInfo() {
        try {
            JSONObject delivery = this.orderManager.getDeliveryJson();
            // A missing or null field falls back to a fixed placeholder string, so the view gets a
            // name and a description even when the delivery JSON lacks them.
            if (!delivery.isNull("deliveryMethodDisplayName")) {
                String name = delivery.getString("deliveryMethodDisplayName");
                view.showDeliveryName(name);
            } else {
                view.showDeliveryName("Delivery Option Name Placeholder");
            }
            if (!delivery.isNull("deliveryMethodDescription")) {
                String desc = delivery.getString("deliveryMethodDescription");
                view.showDeliveryDescription(desc);
            } else {
                view.showDeliveryDescription("Delivery Option Description Placeholder");
            }
            JSONObject subtotal = this.orderManager.getDeliverySubtotalJson();
            // The total is shown only when both amount and currency are present; otherwise the
            // view's total is left as it was.
            if (!subtotal.isNull("amount") && !subtotal.isNull("currency")) {
                String amount = subtotal.getString("amount");
                String currency = subtotal.getString("currency");
                view.showTotal(amount, currency);
            }
        } catch (JSONException e) {
            // A JSON error skips every step after the failing one.
            Logger.reportException(e);
        }
    }

    @Override
    public void trackOrder() {
        // The Taggstar-enabled flag from FasciaConfig is passed to getGuestToken, and the returned
        // token decides whether anything is sent.
        String guestToken = UserSession.getInstance().getGuestToken(FasciaConfig.getInstance().isTaggstarEnabled());
        List<OrderItem> orderItems = new ArrayList<>();
        // Collects items from the top-level cart products first, then from each promotion group's
        // products, all into one list.
        parseOrderItems(getProducts(), orderItems);
        int count = getOrderCount();
        if (count != 0) {
            for (int j = 0; j < count; j++) {
                parseOrderItems(getOrderProducts(j), orderItems);
            }
        }
        // Without a non-empty token, the collected items are built but never sent.
        if (guestToken != null && guestToken.length() > 0) {
            VisitTracker visitTracker = VisitTracker.Companion.getInstance(TaggStarRemoteRepository.Companion.getInstance());
            Order order = new Order(getOrderTotal(), getOrderId(), getOrderCurrency(), orderItems);
            ClientHeaders headers = new ClientHeaders(view.getContext());
            // The visitor and experience values come from TaggStarUiUtil and are combined with the
            // built order.
            OrderConversion orderConversion = new OrderConversion(TaggStarUiUtil.INSTANCE.getVisitor(), TaggStarUiUtil.INSTANCE.getExperience(), order);
            // Both callback methods are empty, so neither success nor error changes anything on
            // screen.
            visitTracker.trackOrderConversion(headers, guestToken, orderConversion, new ResultCallback<TaggStarResponse>() {
                @Override
                public void onSuccess(TaggStarResponse response) {}

                @Override
                public void onError(int errorCode) {}
            });
        }
    }


    @Override
    public void showOrderReference() {
        // Uses the same view method as the order number and is skipped when the value is empty.
        String reference = CustomerProfile.getInstance().getMarketingPreferencesUrl();
        if (!reference.isEmpty()) {
            view.showOrderNumber(reference);
        }
    }
}
