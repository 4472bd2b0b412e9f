/*
 * Keeps one process-wide cart as the server's JSON and turns app actions into CartApi requests.
 * Each request method stores the caller's listener in cartCallback, or in checkoutCallback for
 * payment cards. It then either builds a fresh JSON body or edits the cached cartJson in place and
 * sends its whole contents array, passing this object as the ResponseHandler. handleResponse picks
 * a branch by response.requestId and then does one of two things: it replaces cartJson and cartId
 * from the reply, or it caches a side list such as delivery methods, countries, payment cards,
 * stores or order ids. Either way it then calls one listener method. Getters read cartJson
 * directly, log any JSON error and fall back to null, empty strings, zero or false.
 */
package app.cart2;

import app.api.CartApi;
import app.api.model.plu.PluMapping;
import app.config.AppEnvironment;
import app.config.ConfigApi;
import app.config.ConfigManager;
import app.customer.account2.CustomerAddress;
import app.customer.account2.CustomerProfile;
import app.model.giftcard.GiftCardRedemption;
import app.model.giftcard.Money;
import app.network.JsonResponse;
import app.network.Response2;
import app.response.CallResult;
import app.response.ConnectivityError;
import app.response.HttpError;
import app.tracking.core.ApiLogger;
import payment.callbacks.PaymentListener;
import payment.callbacks.ResponseHandler;
import payment.callbacks.SessionListener;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseHandler so every CartApi call started here reports back through
 * handleResponse on this same shared instance. All cart state, listeners included, lives in fields
 * of that one object, so calls from different screens share and overwrite it.
 */
@Instrumented
public class CartManager implements ResponseHandler {

    /**
     * Server id of the current cart. While it is null, addProduct and addProducts post a new cart
     * with addCart instead of editing contents. applyCartResponse sets it from each applied
     * reply's ID, setCartId sets it directly, and clearCart resets it.
     */
    private String cartId;
    /**
     * Last cart object the server returned. The quantity and add methods edit its contents array
     * in place before sending it, so between a request and its reply it can hold local edits the
     * server has not yet confirmed. A failed reply leaves those edits in place until the next
     * applied cart.
     */
    private JSONObject cartJson;

    /**
     * Set when a cart transfer reply reports Pending. The next requestId 6 success then calls
     * completeStoreDelivery with pendingCartId instead of onSaveComplete, and the flag is reset.
     */
    private boolean cartCreatePending = false;
    /**
     * Single listener slot shared by every cart request. Each request method overwrites it, so a
     * reply is reported to whichever listener was stored last, which need not be the one that
     * started that request.
     */
    private PaymentListener cartCallback;

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static CartManager instance;
    /**
     * Cart id passed to checkPendingCart. It is read only when the Pending transfer path completes
     * the transfer after the cart refetch.
     */
    private String pendingCartId;
    private boolean guestCheckout;
    private String customerId;
    /**
     * Raw deliveryMethods array from the requestId 72 reply. getDeliveryOptions rebuilds its list
     * from it on every call and returns null while it is unset. clearCart drops it.
     */
    private JSONArray deliveryMethodsJson;
    /**
     * One list object reused by getDeliveryOptions: it is cleared and refilled on each call, so a
     * list returned earlier changes when the method runs again.
     */
    private List<CouponLine> deliveryOptions;
    /**
     * Top-level JSON array from the requestId 78 reply. Both getPaymentCards and
     * getPaymentCardsJson return this same reference.
     */
    private JSONArray paymentCardsJson;
    /**
     * Separate listener used only by the requestId 78 branches of handleResponse. Both the success
     * and the failure branch null it after one report.
     */
    private SessionListener checkoutCallback;
    private JSONArray billingCountriesJson;
    private JSONArray deliveryCountriesJson;
    /**
     * Compared case-insensitively with the first customisation set's first value in
     * buildCartProductJson. On a match, that set is removed from the caller's array.
     */
    private String removableCustomisationValue;
    private String orderToken;
    private String orderId;
    /**
     * List rebuilt from the requestId 14 reply. It stays null until such a reply arrives.
     */
    private List<PaymentDetails> stores;
    /**
     * Filled from PayPalCheckoutRedirectURL in the requestId 105 reply. If that key is missing,
     * the previous value stays.
     */
    private String payPalRedirectUrl;

    /**
     * Callers outside the package reach the shared object through getInstance.
     */
    protected CartManager() {}

    /**
     * Returns the same object on every call after the first, so every caller reads and changes the
     * same cart, listeners and caches.
     */
    public static CartManager getInstance() {
        if(instance == null) {
            instance = new CartManager();
        }
        return instance;
    }

    /**
     * Reads the ID key from the cached cart object rather than the cartId field. optString yields
     * an empty string when the key is absent, and a null cartJson is caught, logged and also
     * yields an empty string.
     */
    public String getIdFromJson(){
        try {
            return cartJson.optString("ID");
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
        return "";
    }

    /**
     * Formats the amount with exactly two fraction digits, using the device default locale's
     * grouping and decimal marks, then adds a prefix or suffix chosen by the currency code. For
     * example, "1234.5" with GBP in a UK locale gives "£1,234.50", and with DKK it gives "1,234.50
     * kr.". A code not listed in the switch returns an empty string, and a non-numeric amount
     * makes Float.parseFloat throw NumberFormatException to the caller.
     */
    private String formatCurrency(String amount, String currencySymbol){
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        String formatterAmount = "";
        switch (currencySymbol) {
            case "GBP":
                formatterAmount = "£" + formatter.format(Float.parseFloat(amount));
                break;
            case "EUR":
                formatterAmount = "€" + formatter.format(Float.parseFloat(amount));
                break;
            case "DKK":
                formatterAmount = formatter.format(Float.parseFloat(amount)) + " kr.";
                break;
            case "SEK":
                formatterAmount = formatter.format(Float.parseFloat(amount)) + " kr";
                break;
            case "MYR":
                formatterAmount = "MYR " + formatter.format(Float.parseFloat(amount));
                break;
            case "AUD":
                formatterAmount = "$" + formatter.format(Float.parseFloat(amount));
                break;
            case "SGD":
                formatterAmount = "SGD" + formatter.format(Float.parseFloat(amount));
                break;
        }
        return formatterAmount;
    }

    /**
     * True when the cart's delivery object carries a non-null storeID. An absent storeID counts as
     * null and gives false. A missing delivery object or a null cartJson is logged and also gives
     * false. getDeliveryAddress passes this result into address parsing.
     */
    public boolean hasStoreDelivery(){

        try {
            return !cartJson.getJSONObject("delivery").isNull("storeID");
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
        return false;
    }

    /**
     * Joins the cart's discount codes with hyphens: ["A","B","C"] gives "A-B-C" and ["A"] gives
     * "A". A null cart, a null or absent key, or an empty array gives "none". If reading an entry
     * throws, the codes appended before it are still returned.
     */
    public String getDiscountCodes() {
        String discountCodes = "";
        StringBuilder builder = new StringBuilder();
        JSONArray array = null;
        try {
            if (cartJson != null && !cartJson.isNull("discountCodes")) {
                array = cartJson.getJSONArray("discountCodes");
            }
            if(array != null){
                for (int i = 0; i < array.length(); i++) {
                    builder.append(array.getString(i));
                    // The hyphen goes between entries only, never after the last one, so a single
                    // code has no separator.
                    if((array.length() > 1) && (i != (array.length()-1))){
                        builder.append("-");
                    }
                }
            }
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
        discountCodes = builder.toString();

        if(discountCodes.length()<=0){
            discountCodes = "none";
        }

        return discountCodes;
    }

    /**
     * Returns a subList view of at most the first four stores, for example all 3 when only 3
     * exist. Because it is a view, it stays tied to the list object it was taken from, while
     * handleResponse assigns a new list on each store reply. stores must already be filled by a
     * requestId 14 reply.
     */
    public List<PaymentDetails> getFirstFourStores() {
        return stores.subList(0, Math.min(4, stores.size()));
    }

    public List<PaymentDetails> getStores() {
        return stores;
    }

    /**
     * Returns the same array reference as getPaymentCardsJson.
     */
    public JSONArray getPaymentCards() {
        return paymentCardsJson;
    }

    public JSONArray getPaymentCardsJson() {
        return paymentCardsJson;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public boolean isGuestCheckout() {
        return guestCheckout;
    }

    public JSONArray getBillingCountries() {
        return billingCountriesJson;
    }

    /**
     * Returns the server's canCheckoutAsGuest flag. An absent or null flag gives false, and a
     * value that is neither a boolean nor a "true"/"false" string is logged and also gives false.
     */
    public boolean canCheckoutAsGuest(){
        try {
            if (!cartJson.isNull("canCheckoutAsGuest")) {
                return cartJson.getBoolean("canCheckoutAsGuest");
            }
        } catch (JSONException e) {
            ApiLogger.logException(e);
        }
        return false;
    }

    public String getCartId() {
        return cartId;
    }

    /**
     * Setting a non-null id makes the next addProduct edit that cart rather than post a new one.
     * The Pending transfer path uses this to adopt the transferred cart.
     */
    public void setCartId(String cartId){
        this.cartId = cartId;
    }

    public void setGuestCheckout(boolean guestCheckout) {
        this.guestCheckout = guestCheckout;
    }

    /**
     * Posts {"delivery":{"deliveryMethodID":..., "date":..., "timeSlot":{"start":..., "end":...}}}
     * to updateDelivery for cartId. The date and timeSlot keys are included only when a slot is
     * given, so passing null selects a method without a slot. cartJson is not touched here; the
     * reply reaches the listener stored first.
     */
    public void setDeliveryMethod(String deliveryMethodId, DeliveryDetails deliverySlot, PaymentListener callback){
        this.cartCallback = callback;
        try {
            JSONObject postData;
            postData = new JSONObject();
            JSONObject deliveryJson = new JSONObject();
            deliveryJson.put("deliveryMethodID", deliveryMethodId);
            if(deliverySlot != null) {
                deliveryJson.put("date", deliverySlot.getDate());
                JSONObject timeSlotJson = new JSONObject();
                timeSlotJson.put("start", deliverySlot.getStart());
                timeSlotJson.put("end", deliverySlot.getEnd());
                deliveryJson.put("timeSlot", timeSlotJson);
            }
            postData.put("delivery", deliveryJson);
            CartApi.getInstance().updateDelivery(postData.toString(), cartId, this, true);
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

    }

    /**
     * Posts {"delivery":{"deliveryMethodID":..., "storeID":...}} to updateStoreDelivery for
     * cartId. No date or time slot is sent. hasStoreDelivery later reads the storeID back from the
     * cart the reply returns.
     */
    public void setDeliveryMethodWithStore(String deliveryMethodId, String storeId, PaymentListener callback){
        this.cartCallback = callback;
        try {
            JSONObject postData;
            postData = new JSONObject();
            JSONObject deliveryJson = new JSONObject();
            deliveryJson.put("deliveryMethodID", deliveryMethodId);
            deliveryJson.put("storeID", storeId);
            postData.put("delivery", deliveryJson);
            CartApi.getInstance().updateStoreDelivery(postData.toString(), cartId, this);
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

    }

    /**
     * Fetches the existing cart with CartApi.getCart rather than posting a new one. The reply
     * replaces cartJson and cartId in handleResponse. The Pending transfer path also calls this to
     * reload the adopted cart.
     */
    public void createCart(PaymentListener callback){
        this.cartCallback = callback;
        CartApi.getInstance().getCart(this, true);
    }

    /**
     * Fetches the cart again (id 6); the listener hears onSaveComplete.
     */
    public void reloadCart(PaymentListener callback){
        createCart(callback);
    }

    /**
     * Fetches the cart with its customer after a PayPal express confirmation (id 107); the
     * listener hears onDeleteComplete.
     */
    public void validateCart(PaymentListener callback){
        this.cartCallback = callback;
        CartApi.getInstance().getCartPayPal(this, true);
    }

    /**
     * Requests the delivery country list from CartApi. The cached cart is not reloaded by this
     * call.
     */
    public void fetchCart(PaymentListener callback){
        this.cartCallback = callback;
        CartApi.getInstance().getDeliveryCountries(this);
    }

    /**
     * Asks CartApi whether PayPal express is available. No local state changes before the reply.
     */
    public void fetchOrderDetails(PaymentListener callback){
        this.cartCallback = callback;
        CartApi.getInstance().checkPayPalExpressAvailable(this, true);
    }

    /**
     * Uses checkoutCallback instead of cartCallback, so requesting payment methods does not
     * replace a listener waiting on a cart request.
     */
    public void fetchGiftcards(SessionListener callback){
        this.checkoutCallback  = callback;
        CartApi.getInstance().getPaymentMethods(this);
    }

    /**
     * With no checkout listener, a later payment-card reply is still cached but reported to no
     * one.
     */
    public void clearCheckoutCallback(){
        this.checkoutCallback = null;
    }

    /**
     * With no cart listener, handleResponse still applies later replies to cartJson and the
     * caches, but reports them to no one.
     */
    public void clearCartCallback(){
        this.cartCallback = null;
    }

    /**
     * Requests the billing country list from CartApi. The cached cart is not reloaded.
     */
    public void loadCheckoutData(PaymentListener callback){
        this.cartCallback = callback;
        CartApi.getInstance().getBillingCountries(this);
    }

    /**
     * Asks CartApi whether Afterpay is available. Despite the method name, no cart fetch is made.
     */
    public void loadCart(PaymentListener callback) {
        this.cartCallback = callback;
        CartApi.getInstance().checkAfterpayAvailable(this);
    }

    /**
     * Edits the cached contents first through setProductQuantity, then posts the entire edited
     * contents array with updateProduct. Only uncustomised lines with this SKU change, and
     * quantity 0 removes them. If the request fails, cartJson keeps the local edit until another
     * cart reply replaces it.
     */
    public void updateProductQuantity(String sku, int quantity, PaymentListener callback) {
        this.cartCallback = callback;
        try {
            JSONObject updatedItem = new JSONObject();
            setProductQuantity(sku, quantity);
            updatedItem.put("contents", cartJson.getJSONArray("contents"));
            CartApi.getInstance().updateProduct(updatedItem.toString(), cartId, this, true);
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    /**
     * Same flow as updateProductQuantity, but the local edit goes through
     * setPromotionProductQuantity, so lines are picked by position rather than SKU. index, reward
     * and promotionIndex must match the positions used by getCartProduct.
     */
    public void updatePromotionQuantity(int index, boolean reward, int promotionIndex, int quantity, PaymentListener callback) {
        this.cartCallback = callback;
        try {
            JSONObject updatedItem = new JSONObject();
            setPromotionProductQuantity(index, reward, promotionIndex, quantity);
            updatedItem.put("contents", cartJson.getJSONArray("contents"));
            CartApi.getInstance().updateProduct(updatedItem.toString(), cartId, this, true);
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    /**
     * Returns balanceToPay.amount exactly as the server sent it. A null cart, a missing
     * balanceToPay object or a missing amount gives an empty string.
     */
    public String getBalanceToPay() {
        if(cartJson != null) {
            try {
                String balanceToPay = cartJson.getJSONObject("balanceToPay").getString("amount");

                if(balanceToPay != null) {
                    return balanceToPay;
                }
            } catch (JSONException e) {
                ApiLogger.logException(e);
            }
        }
        return "";
    }

    /**
     * Returns the first contents entry whose SKU matches case-insensitively, whether or not it has
     * customisations. The returned object is live inside cartJson. No match, a null cart or a
     * missing contents array gives null, the last after a logged error.
     */
    public JSONObject findProductBySku(String sku) {

        if(cartJson != null){
            JSONArray cartArray = cartJson.optJSONArray("contents");

            try {
                for(int i=0; i<cartArray.length(); i++) {
                    JSONObject cartProduct = cartArray.getJSONObject(i);

                    if(cartProduct.getString("SKU").equalsIgnoreCase(sku)){
                        return cartProduct;
                    }
                }
            } catch (Exception ex) {
                ApiLogger.logException(ex);
            }
        }

        return null;
    }

    /**
     * Returns 0 when no line matches, when the first matching line has customisation sets, or on a
     * JSON error. addProduct treats 0 as "append a new line" and any other value as "bump this
     * line by one".
     */
    public int getProductQuantity(String sku) {

        try {
            JSONObject cartProduct = findProductBySku(sku);
            if(cartProduct != null){
                if(cartProduct.getJSONArray("customisationSets").length() == 0){
                    return cartProduct.getInt("quantity");
                }
            }

        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
        return 0;
    }

    /**
     * False when there is no cart or the flag is absent or null. A non-boolean value is logged and
     * also gives false.
     */
    public boolean containsUnavailableProducts() {
        if(cartJson != null && !cartJson.isNull("containsUnavailableProducts")) {
            try {
                return cartJson.getBoolean("containsUnavailableProducts");
            } catch (JSONException e) {
                ApiLogger.logException(e);
            }
        }
        return false;
    }

    /**
     * Passes the code straight to CartApi.lookupStoreDeliveryPostcode. No body is built and
     * cartJson is untouched until a reply arrives.
     */
    public void applyGiftcard(String promo_code, PaymentListener callback){
        this.cartCallback = callback;
        CartApi.getInstance().lookupStoreDeliveryPostcode(promo_code, this);
    }

    /**
     * Builds one GiftCardRedemption per giftcardsApplied entry, copying only fields that are
     * present and non-null. Returns null, not an empty list, when the key is absent or null, when
     * there is no cart, or when any entry fails. A failure part way through discards the cards
     * already built.
     */
    public ArrayList<GiftCardRedemption> getGiftcards(){
        try {
            if(!cartJson.isNull("giftcardsApplied")) {
                ArrayList<GiftCardRedemption> giftcards = new ArrayList<GiftCardRedemption>();
                JSONArray giftcardsJson = cartJson.getJSONArray("giftcardsApplied");
                for (int i = 0; i < giftcardsJson.length(); i++) {
                    JSONObject giftcardJson = giftcardsJson.getJSONObject(i);
                    GiftCardRedemption giftcard = new GiftCardRedemption();
                    // New Money objects are made for each card, so no two cards share an amount or
                    // balance object. Each is attached only when its JSON object exists, so a card
                    // can lack either.
                    Money money = new Money();
                    Money remainingBalance = new Money();

                    if(!giftcardJson.isNull("storeID")) {
                        giftcard.setStoreId(giftcardJson.getString("storeID"));
                    }

                    if(!giftcardJson.isNull("cardNumber")) {
                        giftcard.setCardNumber(giftcardJson.getString("cardNumber"));
                    }

                    if(!giftcardJson.isNull("amount")) {
                        if(!giftcardJson.getJSONObject("amount").isNull("amount")) {
                            money.setAmount(giftcardJson.getJSONObject("amount").getString("amount"));
                        }

                        if(!giftcardJson.getJSONObject("amount").isNull("currency")) {
                            money.setCurrency(giftcardJson.getJSONObject("amount").getString("currency"));
                        }

                        giftcard.setAmount(money);
                    }

                    if(!giftcardJson.isNull("remainingBalance")) {
                        if (!giftcardJson.getJSONObject("remainingBalance").isNull("amount")) {
                            remainingBalance.setAmount(giftcardJson.getJSONObject("remainingBalance").getString("amount"));
                        }

                        if (!giftcardJson.getJSONObject("remainingBalance").isNull("currency")) {
                            remainingBalance.setCurrency(giftcardJson.getJSONObject("remainingBalance").getString("currency"));
                        }

                        giftcard.setRemainingBalance(remainingBalance);
                    }

                    giftcards.add(giftcard);
                }
                return giftcards;
            }
        }   catch (Exception ex) {
            ApiLogger.logException(ex);
        }
        return null;
    }


    /**
     * Sends the complete code list, the existing codes plus the new one, through
     * updateCartDiscount for cartId. The cart's codes change only when the server's reply is
     * applied. A null cartJson is caught and logged, and then nothing is sent.
     */
    public void applyDiscountCode(String code, PaymentListener callback){
        this.cartCallback = callback;
        try {

            JSONObject codes = new JSONObject();
            JSONArray array;
            // A copy of the cached list, so a refused code does not stay in the cart's list.
            // Duplicates are not checked, and a null code resends the current list.
            if(!cartJson.isNull("discountCodes")) {
                 array = new JSONArray(cartJson.getJSONArray("discountCodes").toString());
            } else {
                array = new JSONArray();
            }

            if(code != null){
                array.put(code);
            }
            codes.put("discountCodes", array);

            CartApi.getInstance().updateCartDiscount(codes.toString(), cartId, this);
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    /**
     * Only forwards the code to CartApi.cancelStoreDelivery. No handler is passed, cartCallback
     * stays as it was, and the cached discountCodes are not edited here.
     */
    public void removeDiscountCode(String code){
               CartApi.getInstance().cancelStoreDelivery(code);

    }
    /**
     * Builds a body with the cart's ID, the customer id and, when the profile has them, the
     * primary billing and delivery address ids, then sends it through setCartCustomer. A delivery
     * block is built every time but attached only when doCheckout is true. Its method id, date and
     * slot come from deliverySlot when one is given, otherwise from the cart's current delivery
     * method, and the cart's storeID is copied when set.
     */
    public void updateCheckoutDetails(CustomerProfile customerProfile, PaymentListener callback, boolean doCheckout, DeliveryDetails deliverySlot){
       this.cartCallback = callback;
        try {
            JSONObject postData;
            postData = new JSONObject();

            postData.put("id", cartJson.optString("ID"));

           JSONObject customer = new JSONObject();
           customer.put("id", customerProfile.getId());
           postData.put("customer", customer);

            if(customerProfile.getPrimaryBillingAddress() != null) {
                JSONObject billingAddress = new JSONObject();
                billingAddress.put("id", customerProfile.getPrimaryBillingAddress().getId());
                postData.put("billingAddress", billingAddress);
            }

            if(customerProfile.getPrimaryAddress()  != null) {
                JSONObject deliveryAddress = new JSONObject();
                deliveryAddress.put("id", customerProfile.getPrimaryAddress().getId());
                postData.put("deliveryAddress", deliveryAddress);
            }

            String deliveryMethodID;
            JSONObject delivery = new JSONObject();

            if(deliverySlot != null) {
                delivery.put("date", deliverySlot.getDate());
                JSONObject timeSlot = new JSONObject();
                timeSlot.put("start", deliverySlot.getStart());
                timeSlot.put("end", deliverySlot.getEnd());
                delivery.put("timeSlot", timeSlot);
                deliveryMethodID = deliverySlot.getDeliveryMethodId();
            } else {
                // Without a slot, the cart's current delivery method is sent again. If the cart
                // has no delivery object, getDeliveryJson returns null, the dereference throws,
                // the error is logged, and no request is sent.
                deliveryMethodID = getDeliveryJson().getString("deliveryMethodID");
            }

            delivery.put("deliveryMethodID",deliveryMethodID);

            // Copies the store from the cart's delivery so a collection store stays on the resent
            // delivery. A cart without a delivery object throws here, and the request is not sent.
            JSONObject deliveryInfo = cartJson.getJSONObject("delivery");
            if(!deliveryInfo.isNull("storeID")){
                String storeId = deliveryInfo.getString("storeID");
                delivery.put("storeID", storeId);

            }

            if(doCheckout) {
                postData.put("delivery", delivery);
            }
            CartApi.getInstance().setCartCustomer(postData.toString(), this, true);
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
    }

    /**
     * Hands the email and password to CartApi.getDeliveryMethods with this handler. Nothing local
     * changes until the reply.
     */
    public void signIn(PaymentListener callback, String email, String password) {
        this.cartCallback = callback;
        try {
            CartApi.getInstance().getDeliveryMethods(this, email, password, true);
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
    }

    /**
     * With no cartId, posts a new cart through addCart holding this one item and the app's channel
     * id. When addCustomer is true it also carries the signed-in customer's id and primary address
     * ids. With a cartId, the cached cart is edited instead: an uncustomised repeat of an existing
     * line is bumped by one, while a new SKU, a customised item or a gift card is appended as its
     * own line. In that path the quantity argument is not used, since appended lines get 1 and
     * bumps add exactly 1.
     */
    public void addProduct(String SKU, int quantity, JSONArray customisations,  JSONObject notification, PaymentListener callback, boolean addCustomer) {

        this.cartCallback = callback;

        if(cartId == null){
            try {

                JSONObject postData;
                postData = new JSONObject();
                postData.put("channel", AppEnvironment.getInstance().getAppId());

                JSONArray postDataArray = new JSONArray();
                JSONObject postDataItem = buildCartProductJson(SKU, quantity, customisations, notification);

                postDataArray.put(postDataItem);
                postData.put("contents", postDataArray);

                if(addCustomer){
                    JSONObject customer = new JSONObject();
                    customer.put("id", CustomerProfile.getInstance().getId());
                    postData.put("customer", customer);
                    if(CustomerProfile.getInstance().getPrimaryBillingAddress() != null) {
                        JSONObject billingAddress = new JSONObject();
                        billingAddress.put("id", CustomerProfile.getInstance().getPrimaryBillingAddress().getId());
                        postData.put("billingAddress", billingAddress);
                    }

                    if(CustomerProfile.getInstance().getPrimaryAddress()  != null) {
                        JSONObject deliveryAddress = new JSONObject();
                        deliveryAddress.put("id", CustomerProfile.getInstance().getPrimaryAddress().getId());
                        postData.put("deliveryAddress", deliveryAddress);
                    }

                }

                CartApi.getInstance().addCart(postData.toString(), this);

            }catch (Exception ex) {
                ApiLogger.logException(ex);
            }

        } else {

            // Only the part before the first dot is compared with the gift card virtual PLU. For
            // example, "12345.01" is checked as "12345", and a SKU without a dot is compared
            // whole.
            String[] brokenSKU = SKU.split("\\.");

            String giftCardPlu = null;
            // When no gift card config exists, giftCardPlu stays null. equalsIgnoreCase(null) is
            // then false, so every SKU gets the quantity lookup.
            PluMapping pluMapping = ConfigManager.getInstance(ConfigApi.getInstance()).getGiftCardConfig();
            if(pluMapping != null) {
                giftCardPlu = pluMapping.getVirtualPLU();
            }

            int existingQuantity = 0;
            // A gift card skips the lookup, so existingQuantity stays 0 and each gift card is
            // appended as a separate line.
            if(!brokenSKU[0].equalsIgnoreCase(giftCardPlu)) {
                existingQuantity = getProductQuantity(SKU);
            }

            if(existingQuantity != 0) {

                // An item that carries customisations always becomes a new line even when an
                // uncustomised line with the same SKU exists, because each line keeps its own
                // customisation sets.
                if(customisations != null){

                    addToCart(SKU, customisations, notification, callback);
                } else {
                    updateProductQuantity(SKU,existingQuantity + 1, callback);
                }

            } else {
                addToCart(SKU, customisations, notification, callback);
            }

        }
    }

    /**
     * Same rules as addProduct for a list of SKUs. Without a cart, every SKU goes into one addCart
     * body with the same quantity, customisations and notification, and an empty list still posts
     * a cart with empty contents. With a cart, each SKU is handled as addProduct would, so one
     * CartApi request is sent per SKU, each carrying the contents as edited so far, and an empty
     * list sends nothing.
     */
    public void addProducts(List<String> SKUs, int quantity, JSONArray customisations,  JSONObject notification, PaymentListener callback, boolean addCustomer) {

        this.cartCallback = callback;

        if(cartId == null){
            try {

                JSONObject postData;
                postData = new JSONObject();
                postData.put("channel", AppEnvironment.getInstance().getAppId());

                JSONArray postDataArray = new JSONArray();
                for(String sku : SKUs) {
                    JSONObject postDataItem = buildCartProductJson(sku, quantity, customisations, notification);
                    postDataArray.put(postDataItem);
                }
                postData.put("contents", postDataArray);

                if(addCustomer){
                    JSONObject customer = new JSONObject();
                    customer.put("id", CustomerProfile.getInstance().getId());
                    postData.put("customer", customer);
                    if(CustomerProfile.getInstance().getPrimaryBillingAddress() != null) {
                        JSONObject billingAddress = new JSONObject();
                        billingAddress.put("id", CustomerProfile.getInstance().getPrimaryBillingAddress().getId());
                        postData.put("billingAddress", billingAddress);
                    }

                    if(CustomerProfile.getInstance().getPrimaryAddress()  != null) {
                        JSONObject deliveryAddress = new JSONObject();
                        deliveryAddress.put("id", CustomerProfile.getInstance().getPrimaryAddress().getId());
                        postData.put("deliveryAddress", deliveryAddress);
                    }

                }

                CartApi.getInstance().addCart(postData.toString(), this);

            }catch (Exception ex) {
                ApiLogger.logException(ex);
            }

        } else {

            // Each pass edits cartJson before sending, so later SKUs in the list see the lines
            // that earlier passes appended or bumped.
            for(String sku : SKUs) {
                String[] brokenSKU = sku.split("\\.");

                String giftCardPlu = null;
                PluMapping pluMapping = ConfigManager.getInstance(ConfigApi.getInstance()).getGiftCardConfig();
                if (pluMapping != null) {
                    giftCardPlu = pluMapping.getVirtualPLU();
                }

                int existingQuantity = 0;
                if (!brokenSKU[0].equalsIgnoreCase(giftCardPlu)) {
                    existingQuantity = getProductQuantity(sku);
                }

                if (existingQuantity != 0) {

                    if (customisations != null) {

                        addToCart(sku, customisations, notification, callback);
                    } else {
                        updateProductQuantity(sku, existingQuantity + 1, callback);
                    }

                } else {
                    addToCart(sku, customisations, notification, callback);
                }
            }

        }
    }

    /** addProduct for a CheckoutListener (see CheckoutListenerAdapter). */
    public void addToCart(String SKU, int quantity, JSONArray customisations, JSONObject notification, lib.commerce.sdk.listener.CheckoutListener callback, boolean addCustomer) {
        addProduct(SKU, quantity, customisations, notification, new CheckoutListenerAdapter(callback), addCustomer);
    }

    /**
     * Appends one line with quantity 1 to the cached contents, then posts the whole contents array
     * through updateCart. If appendCartProduct fails while cartJson still exists, the listener
     * gets onStatusComplete false with code 987. When cartJson was null, appendCartProduct has
     * already cleared state and sent that report, so the cartJson check here keeps it from being
     * sent twice.
     */
    public void addToCart(String SKU, JSONArray customisations,  JSONObject notification, PaymentListener callback) {
        this.cartCallback = callback;
        try {

            JSONObject postData;
            postData = new JSONObject();

            if (appendCartProduct(SKU, customisations, notification, callback)) {
                postData.put("contents", cartJson.getJSONArray("contents"));
                CartApi.getInstance().updateCart(postData.toString(), this);
            } else if (cartJson != null) {
                callback.onStatusComplete(false, new CallResult(987, "Unrecoverable error updating local JSON - cart has been cleared"), null);
            }

        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }

    }

    /**
     * Builds one contents entry: SKU, quantity, type "cartProduct", plus customisationSets and
     * cartProductNotification when given. The caller's customisations array is edited in place.
     * The first set is removed when its first value matches removableCustomisationValue, and the
     * last set is removed when its first value is empty or absent, so [A("x"), B("")] becomes
     * [A("x")]. Any JSON error, for example an empty array or a set with no customisations list,
     * returns null after logging.
     */
    private JSONObject buildCartProductJson(String SKU, int quantity, JSONArray customisations, JSONObject notification) {
        JSONObject postDataItem = null;
        try {
            postDataItem = new JSONObject();
            postDataItem.put("SKU", SKU);
            postDataItem.put("quantity", quantity);
            postDataItem.put("type", "cartProduct");
            if (customisations != null) {
                String customisationValue = customisations.getJSONObject(0).getJSONArray("customisations").getJSONObject(0).optString("value");

                if (customisationValue.equalsIgnoreCase(removableCustomisationValue)) {
                    customisations.remove(0);
                }

                int lastIndex = customisations.length() - 1;
                String lastCustomisationValue = customisations.getJSONObject(lastIndex).getJSONArray("customisations").getJSONObject(0).optString("value");
                if (lastCustomisationValue.length() == 0) {
                    customisations.remove(lastIndex);
                }

                postDataItem.put("customisationSets", customisations);
            }

            if (notification != null) {
                postDataItem.put("cartProductNotification", notification);
            }

        } catch (JSONException e) {
            ApiLogger.logException(e);
            return null;
        }
        return postDataItem;
    }

    /**
     * Edits cartJson contents in place. A nonzero quantity is written onto the product at index,
     * either inside the PromotionGroup at place promotionIndex (reward) or on the CartProduct at
     * place index (non-reward). Indices out of range change nothing. An error is logged and keeps
     * any edits already made.
     */
    private void setPromotionProductQuantity(int index, boolean reward, int promotionIndex, int quantity) {

        try {
            // For quantity 0, contents is rebuilt from PromotionGroup and CartProduct entries
            // only, and entries of any other type are dropped. A non-reward CartProduct at
            // place index among the CartProducts is left out. A reward product at index is removed
            // from the promotion group at place promotionIndex among the PromotionGroups.
            // index counts CartProduct entries only, as getCartProduct does.
            int place = 0;
            if(quantity == 0) {
                JSONArray fullContentsArray = new JSONArray();
                int groupIndex = 0;
                for(int i=0; i<cartJson.getJSONArray("contents").length(); i++) {
                    String type = cartJson.getJSONArray("contents").getJSONObject(i).getString("type");

                    if(type.equals("PromotionGroup")) {
                        JSONObject promotionGroup = cartJson.getJSONArray("contents").getJSONObject(i);

                        // Products inside the chosen group are picked by index directly, so index
                        // 0 drops the group's first product. The group object is edited in place
                        // and kept even if its products list becomes empty.
                        if(reward && groupIndex == promotionIndex) {
                            JSONArray currentProducts = promotionGroup.getJSONArray("products");
                            JSONArray newProducts = new JSONArray();

                            for(int k=0; k<currentProducts.length(); k++){
                                if(k != index) {
                                    newProducts.put(currentProducts.getJSONObject(k));
                                }
                            }
                            promotionGroup.put("products", newProducts);
                            fullContentsArray.put(promotionGroup);
                        } else {
                            fullContentsArray.put(promotionGroup);
                        }
                        groupIndex++;

                    } else if(type.equals("CartProduct")) {
                        if(reward) {
                            fullContentsArray.put(cartJson.getJSONArray("contents").getJSONObject(i));
                        } else {
                            // place counts only CartProduct entries. For [CartProduct a,
                            // PromotionGroup g, CartProduct b] with index 1, a is kept (place 0),
                            // g is kept, and b (place 1) is left out.
                            if(place++ != index) {
                                fullContentsArray.put(cartJson.getJSONArray("contents").getJSONObject(i));
                            }
                        }
                    }

                }
                cartJson.put("contents", fullContentsArray);
                return;
            }

            // The chosen PromotionGroup is found by counting only PromotionGroup entries, the same
            // ordering getPromotionGroups returns.
            if(reward) {
                int promoIndex = 0;
                for(int i=0; i<cartJson.getJSONArray("contents").length(); i++) {
                    String type = cartJson.getJSONArray("contents").getJSONObject(i).getString("type");

                    if(type.equals("PromotionGroup")) {
                        if (promoIndex == promotionIndex) {
                            JSONArray products = cartJson.getJSONArray("contents").getJSONObject(i).getJSONArray("products");
                            for(int k=0; k<products.length(); k++){
                                if(k == index) {
                                    cartJson.getJSONArray("contents").getJSONObject(i).getJSONArray("products").getJSONObject(k).put("quantity", quantity);
                                }
                            }

                        }
                        promoIndex++;
                    }
                }
            } else {
                // For non-reward items, index is the place among the CartProduct entries.
                for(int i=0; i<cartJson.getJSONArray("contents").length(); i++) {
                    String type = cartJson.getJSONArray("contents").getJSONObject(i).getString("type");

                    if(type.equals("CartProduct")){
                        if(place++ == index) {
                            cartJson.getJSONArray("contents").getJSONObject(i).put("quantity", quantity);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    /**
     * Matches SKU case-insensitively and only lines whose customisationSets array is empty, so
     * customised lines keep their quantities. A nonzero quantity is set on every such match. With
     * 0, contents is replaced by the lines that did not match, so setting A to 0 in [A,
     * B(customised), A] leaves [B].
     */
    private void setProductQuantity(String SKU, int quantity) {
        JSONObject cartProduct;

        try {
            JSONArray newContentsArray = new JSONArray();
            JSONArray contentsArray = cartJson.getJSONArray("contents");

            for(int i=0; i<contentsArray.length(); i++) {
                cartProduct = contentsArray.getJSONObject(i);

                if(cartProduct.getString("SKU").equalsIgnoreCase(SKU) && cartProduct.getJSONArray("customisationSets").length() == 0) {
                    cartJson.getJSONArray("contents").getJSONObject(i).put("quantity", quantity);
                } else {
                    if(quantity == 0){
                        newContentsArray.put(cartProduct);
                    }

                }
            }
            if(quantity == 0){
                cartJson.put("contents", newContentsArray);
            }

        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }

    }

    /**
     * Appends a quantity-1 line to the cached contents so the caller can post the whole array. A
     * null cartJson counts as unrecoverable: all cached cart state is cleared and the listener
     * gets onStatusComplete false with code 987 before false is returned.
     */
    private boolean appendCartProduct(String SKU, JSONArray customisations,  JSONObject notification, PaymentListener callback) {

        if(cartJson == null) {
            clearCart();
            callback.onStatusComplete(false,  new CallResult(987, "Unrecoverable error updating local JSON - cart has been cleared"), null);
            return false;
        }

        try {
            JSONObject newItem = buildCartProductJson(SKU, 1,customisations,notification);
            cartJson.getJSONArray("contents").put(newItem);
            return true;

        } catch (JSONException e) {
            ApiLogger.logException(e);
        }
        return false;
    }

    /**
     * Resolves positions the same way setPromotionProductQuantity does. Reward lines are found by
     * place inside the promotionIndex-th PromotionGroup, and other lines by place among
     * CartProduct entries. An index out of range is logged and gives null. The object returned is
     * live inside cartJson.
     */
    public JSONObject getCartProduct(int index, boolean reward, int promotionIndex) {

        try {
             return reward ?
                    getPromotionGroups().getJSONObject(promotionIndex).getJSONArray("products").getJSONObject(index) :
                    getCartProducts().getJSONObject(index);
        } catch (JSONException ex) {
            ApiLogger.logException(ex);
            return null;
        }
    }

    /**
     * Counts every top-level contents entry, so a PromotionGroup counts as one however many
     * products it holds. getCount instead parses the server's own count field.
     */
    public int getContentsCount(){
        int contents = 0;

        if(cartJson == null) {
            return 0;
        }

        if(cartJson.optJSONArray("contents") != null) {
            contents = cartJson.optJSONArray("contents").length();
        }

        return contents;
    }

    /**
     * Returns a new array that holds the same group objects as cartJson, so changes to them change
     * the cart. An entry without a type stops the scan after logging, and the groups found before
     * it are still returned.
     */
    public JSONArray getPromotionGroups() {
        JSONArray promotions = new JSONArray();

        try {
            if (cartJson != null && !cartJson.isNull("contents")) {
                JSONArray cartContents = cartJson.optJSONArray("contents");

                for (int i = 0; i < cartContents.length(); i++) {
                    JSONObject cartProduct = cartContents.getJSONObject(i);
                    if (cartProduct.getString("type").equals("PromotionGroup")) {
                        promotions.put(cartProduct);
                    }
                }
            }

        } catch (JSONException ex) {
            ApiLogger.logException(ex);
        }
        return promotions;
    }

    /**
     * Type matching is exact and case-sensitive. Entries are the live objects from cartJson, and a
     * missing type stops the scan with the items found so far.
     */
    public JSONArray getCartProducts() {
        JSONArray products = new JSONArray();

        try {
            if (cartJson != null && !cartJson.isNull("contents")) {
                JSONArray cartContents = cartJson.optJSONArray("contents");

                for (int i = 0; i < cartContents.length(); i++) {
                    JSONObject cartProduct = cartContents.getJSONObject(i);
                    if (cartProduct.getString("type").equals("CartProduct")) {
                        products.put(cartProduct);
                    }
                }
            }

        } catch (JSONException ex) {
            ApiLogger.logException(ex);
        }
        return products;
    }

    /**
     * Reads the server-side count field rather than counting contents. It returns 0 only when no
     * cart is cached.
     */
    public int getCount() {
        if(cartJson != null) {
            String count = cartJson.optString("count");
            if (count != null){
                return Integer.parseInt(count);
            }
        }
        return 0;
    }

    /**
     * Returns null after logging when there is no cart or no deliverySubtotal object.
     */
    public JSONObject getDeliverySubtotalJson() {
        try {
            return cartJson.getJSONObject("deliverySubtotal");
        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return null;
    }

    /**
     * Returns null after logging when there is no cart or no delivery object.
     * updateCheckoutDetails relies on it for the current delivery method id.
     */
    public JSONObject getDeliveryJson() {
        try {
            return cartJson.getJSONObject("delivery");
        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return null;
    }

    /**
     * Fills a CustomerAddress from the cart's deliveryAddress and passes hasStoreDelivery() as the
     * last populate argument. Returns null when the address is absent or null, when there is no
     * cart, or when parsing throws.
     */
    public CustomerAddress getDeliveryAddress() {
        try {
            if(!cartJson.isNull("deliveryAddress")) {
                JSONObject addressJson = cartJson.getJSONObject("deliveryAddress");
                CustomerAddress address = new CustomerAddress();
                address.populate(addressJson, true, true, hasStoreDelivery());
                return address;
            }

        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return null;
    }

    /**
     * Returns billingAddress.id, or null after logging when there is no cart or the address lacks
     * an id. An absent billingAddress gives null without a log entry.
     */
    public String getBillingAddressId() {
        try {
            if(!cartJson.isNull("billingAddress")) {
                JSONObject addressJson = cartJson.getJSONObject("billingAddress");
                String id = addressJson.getString("id");
                return id;
            }

        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return null;
    }

    /**
     * Builds {name, price} for display. name is the delivery method's display name, or an empty
     * string if it is absent. price is the deliverySubtotal object itself, and put with a null
     * value leaves the key out. Returns null when there is no cart or no delivery object.
     */
    public JSONObject getDeliveryInfo() {
        JSONObject info = null;
        if(cartJson != null) {
            try {
                if(!cartJson.isNull("delivery")) {
                    info = new JSONObject();
                    info.put("name",cartJson.optJSONObject("delivery").optString("deliveryMethodDisplayName"));
                    info.put("price",cartJson.optJSONObject("deliverySubtotal"));
                }
            } catch (JSONException e) {
                ApiLogger.logException(e);
            }
        }
        return info;
    }

    /**
     * Rebuilds the options from the cached deliveryMethods array on every call. Methods flagged
     * isPOLC are skipped. displayPrice.amount replaces price.amount when present, while the
     * currency always comes from price. A missing required field ends the loop, and the list
     * filled so far is returned after logging.
     */
    public List<CouponLine> getDeliveryOptions() {
        if (deliveryMethodsJson == null) {
            return null;
        }

        if (deliveryOptions == null) {
            deliveryOptions = new ArrayList<>();
        } else {
            deliveryOptions.clear();
        }

        try {
            for (int i = 0; i < deliveryMethodsJson.length(); i++) {
                JSONObject methodJson = deliveryMethodsJson.getJSONObject(i);
                String id = methodJson.getString("ID");
                String name = methodJson.getString("name");
                String description = methodJson.getString("description");
                JSONObject priceJson = methodJson.getJSONObject("price");
                String amount = priceJson.getString("amount");
                JSONObject displayPriceJson = methodJson.optJSONObject("displayPrice");
                if (displayPriceJson != null) {
                    amount = displayPriceJson.getString("amount");
                }
                String currency = priceJson.getString("currency");
                boolean selected = methodJson.getBoolean("selected");
                boolean clickAndCollect = methodJson.getBoolean("isCAndC");
                boolean polc = methodJson.getBoolean("isPOLC");
                boolean nominated = methodJson.getBoolean("isNominated");
                String metapackServiceCode = methodJson.getString("metapackServiceCode");

                // Nominated-day slots are grouped by date, keeping the response order
                Map<String, List<DeliveryDetails>> slotsByDate;
                if (nominated) {
                    JSONArray slotsJson = methodJson.getJSONArray("slots");
                    slotsByDate = new LinkedHashMap<>();
                    List<DeliveryDetails> daySlots = new ArrayList<>();
                    String currentDate = "";
                    for (int k = 0; k < slotsJson.length(); k++) {
                        JSONObject slotJson = slotsJson.getJSONObject(k);
                        String date = slotJson.getString("date");
                        String start = slotJson.getString("start");
                        String end = slotJson.getString("end");
                        // Each slot's method id comes from the delivery body of the slot's first
                        // link rather than the parent method's ID. updateCheckoutDetails sends
                        // this per-slot id when given the slot.
                        String deliveryMethodId = slotJson.getJSONArray("links").getJSONObject(0).getJSONObject("body")
                                .getJSONObject("delivery").getString("deliveryMethodID");
                        DeliveryDetails slot = new DeliveryDetails(date, start, end, deliveryMethodId);

                        // Slots are grouped while consecutive slots share a date. Dates D1, D1, D2
                        // give D1 mapped to [slot 0, slot 1] and D2 mapped to [slot 2], in
                        // response order.
                        if (currentDate.equals("")) {
                            currentDate = date;
                        }

                        if (date.equals(currentDate)) {
                            daySlots.add(slot);
                        } else {
                            slotsByDate.put(currentDate, daySlots);
                            daySlots = new ArrayList<>();
                            daySlots.add(slot);
                            currentDate = date;
                        }
                    }
                    // Stores the last date's group. A nominated method with no slots ends up with
                    // an empty map, not null.
                    if (!daySlots.isEmpty()) {
                        slotsByDate.put(currentDate, daySlots);
                    }
                } else {
                    slotsByDate = null;
                }

                if (!polc) {
                    deliveryOptions.add(new CouponLine(id, name, amount, selected, currency, description,
                            clickAndCollect, polc, nominated, slotsByDate, metapackServiceCode));
                }
            }
        } catch (JSONException ex) {
            ApiLogger.logException(ex);
        }
        return deliveryOptions;
    }

    /**
     * A null response clears all cached cart state. Otherwise the reply must be a JsonResponse
     * whose object has an ID. If the ID lookup fails, cartJson has already been replaced while
     * cartId keeps its old value, and the error is logged.
     */
    private void applyCartResponse(Response2 response) {
        if(response == null){
            clearCart();
        } else {
            try {
                cartJson = ((JsonResponse) response).getJsonObject();

                cartId = cartJson.getString("ID");
            } catch (Exception ex) {
                ApiLogger.logException(ex);
            }
        }
    }

    /**
     * Drops the cart and the cached country, delivery-method and payment-card arrays, so the next
     * addProduct posts a new cart. Listeners, stores, order fields, customerId, guestCheckout and
     * the pending-transfer fields are left as they are.
     */
    public void clearCart() {
        cartJson = null;
        cartId = null;
        deliveryCountriesJson = null;
        billingCountriesJson = null;
        deliveryMethodsJson = null;
        paymentCardsJson = null;
    }

    /**
     * Sends deliveryAddress as JSON null so the server removes it. The call to updateCart gets no
     * cart id argument here, unlike the delivery and product updates.
     */
    public void clearDeliveryAddress(PaymentListener callback) {
        this.cartCallback = callback;
        try {
            JSONObject postData = new JSONObject();
            postData.put("deliveryAddress", JSONObject.NULL);
            CartApi.getInstance().updateCart(postData.toString(), this);
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    /**
     * Removes from the cached JSON only every contents line whose SKU equals sku exactly
     * (case-sensitive, unlike findProductBySku). Nothing is sent to the server. The i-- re-checks
     * the entry that moved into the freed position, so for [A, A, B] both A lines go.
     */
    public void removeProductBySku(String sku) {
        try {
            JSONArray cartProductsJson = cartJson.getJSONArray("contents");
            for (int i = 0; i < cartProductsJson.length(); i++) {
                if (sku.equals(cartProductsJson.getJSONObject(i).getString("SKU"))) {
                    cartProductsJson.remove(i);
                    i--;
                }
            }
        } catch (JSONException e) {
            ApiLogger.logException(e);
        }
    }

    /**
     * Handles every CartApi reply sent to this handler. On success, each requestId either applies
     * the returned cart and reports success with code 0, or caches a list or field and reports. On
     * failure, HTTP 403 and 401 are handled first for any request, then each request gets its own
     * failure report. An unknown id is ignored on success and reported as onSubmitComplete false
     * with 400 on failure.
     */
    @Override
    public void handleResponse(Response2 response) {

        // Filled only for a requestId 48 failure with status 409, from the error body's message.
        // It stays empty if that message is absent.
        String errorMessage = "";
        HttpError error = null;

        // requestId tells which CartApi call this response answers
        if(response.error == null) {
            if(response.requestId == 6) {
                applyCartResponse(response);

                // While a transfer is pending, this cart reply is followed by
                // completeStoreDelivery with the pending id, and the listener hears nothing from
                // this reply.
                if(cartCreatePending){
                    CartApi.getInstance().completeStoreDelivery(pendingCartId, this);
                    cartCreatePending = false;
                } else {
                    if (cartCallback != null) {
                        cartCallback.onSaveComplete(true, new CallResult(0, null), null);
                    }
                }

            }  else if(response.requestId == 10) {
                applyCartResponse(response);
                if (cartCallback != null) {
                    cartCallback.onSubmitComplete(true, new CallResult(0, null), null);
                }

            } else if(response.requestId == 13) {
                applyCartResponse(response);
                if (cartCallback != null) {
                    cartCallback.onSubmitComplete2(true, new CallResult(0, null), null);
                }

            } else if(response.requestId == 8) {
                applyCartResponse(response);
                if (cartCallback != null) {
                    cartCallback.onStatusComplete(true, new CallResult(0, null), null);
                }

            } else if(response.requestId == 15) {
                applyCartResponse(response);
                if (cartCallback != null) {
                    cartCallback.onFetchComplete(true, new CallResult(0, null), null);
                }

            } else if(response.requestId == 48) {
                applyCartResponse(response);
                if (cartCallback != null) {
                    cartCallback.onUpdateComplete(true, new CallResult(0, null), null);
                }

            } else if(response.requestId == 9) {
                applyCartResponse(response);

                if (cartCallback != null) {
                    cartCallback.onVoidComplete(true, new CallResult(0, null), null);
                }

            } else if(response.requestId == 72) {
                try {
                    // Only the raw array is cached. The listener gets onListComplete with no
                    // CallResult, and getDeliveryOptions turns the array into options when called.
                    deliveryMethodsJson = ((JsonResponse) response).getJsonObject().getJSONArray("deliveryMethods");
                    if (cartCallback != null) {
                        cartCallback.onListComplete(true, null, null);
                    }

                } catch(Exception ex) {
                    ApiLogger.logException(ex);
                }

            } else if(response.requestId == 84) {

                try {
                    // A reply without a countries array is logged and the listener is not called
                    // at all.
                    deliveryCountriesJson = ((JsonResponse) response).getJsonObject().getJSONArray("countries");
                    if (cartCallback != null) {
                        cartCallback.onCancelComplete(true, null);
                    }

                } catch(Exception ex) {
                    ApiLogger.logException(ex);
                }

            } else if(response.requestId == 12) {
                applyCartResponse(response);
                if (cartCallback != null) {
                    cartCallback.onCaptureComplete(true, new CallResult(0, null), null);
                }

            } else if(response.requestId == 110) {
                try {
                    billingCountriesJson = ((JsonResponse) response).getJsonObject().getJSONArray("countries");
                    if (cartCallback != null) {
                        cartCallback.onResumeComplete(true, null);
                    }

                } catch(Exception ex) {
                    ApiLogger.logException(ex);
                }

            } else if(response.requestId == 78) {
                try {
                    // This reply's body is a top-level JSON array, read with getJsonArray, unlike
                    // the object bodies of the other branches.
                    paymentCardsJson = ((JsonResponse) response).getJsonArray();
                    if (checkoutCallback != null) {
                        checkoutCallback.onSessionChanged(true, null);
                    }
                    checkoutCallback = null;

                } catch(Exception ex) {
                    ApiLogger.logException(ex);
                }

            } else if(response.requestId == 14) {
                try {
                    // stores is replaced by a new list before parsing, so a store missing a
                    // required field leaves a partial list and no listener call. The distance gets
                    // " mi" appended ("2.4" becomes "2.4 mi"), and the address joins address1 and
                    // town, as in "1 High St, Town". An empty or missing stores array reports
                    // onRefundComplete false with code 0.
                    stores = new ArrayList<PaymentDetails>();
                    JSONArray data = ((JsonResponse) response).getJsonObject().optJSONArray("stores");
                    if (data  != null && data .length() > 0) {
                        for (int i = 0; i < data .length(); i++) {
                            JSONObject currentStore = data .getJSONObject(i);
                            String storeId = currentStore.getString("storeID");
                            String storeName = currentStore.getString("name");
                            JSONObject addressJson = currentStore.getJSONObject("address");
                            String storeAddress = addressJson.getString("address1") + ", " + addressJson.getString("town");

                            String distanceMi = currentStore.getString("distance") + " mi";
                            String fasciaCode = "";
                            if (!currentStore.isNull("fasciaCode")) {
                                fasciaCode = currentStore.getString("fasciaCode");
                            }
                            stores.add(new PaymentDetails(storeId, storeName, storeAddress, distanceMi, fasciaCode, false));
                        }

                        if(cartCallback != null){
                            cartCallback.onRefundComplete(true, new CallResult(0, null), null);
                        }

                    } else {
                        if(cartCallback != null){
                            cartCallback.onRefundComplete(false, new CallResult(0, null), null);
                        }
                    }

                } catch (Exception ex) {
                    ApiLogger.logException(ex);
                }
            } else if(response.requestId == 11) {
                applyCartResponse(response);
                if (cartCallback != null) {
                    cartCallback.onAuthorizeComplete(true, new CallResult(0, null), null);
                }

            } else if(response.requestId == 107) {
                // The cart is applied first. If the customer ID is missing, customerId becomes an
                // empty string and the listener is still told success.
                applyCartResponse(response);
                String customerIdentifier = "";
                try {
                    JSONObject data = ((JsonResponse) response).getJsonObject();
                    customerIdentifier = data.getJSONObject("customer").getString("ID");
                } catch(JSONException ex) {
                    ApiLogger.logException(ex);
                }

                setCustomerId(customerIdentifier);
                if (cartCallback != null) {
                    cartCallback.onDeleteComplete(true, null);
                }

            } else if(response.requestId == 105) {
                 JsonResponse jsonResponse = ((JsonResponse) response);
                try {
                    JSONObject data = jsonResponse.getJsonObject();
                    // If the redirect URL is missing, the error is printed and payPalRedirectUrl
                    // keeps its previous value, yet onPrepareComplete still reports true.
                    payPalRedirectUrl = data.getString("PayPalCheckoutRedirectURL");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (cartCallback != null) {
                    cartCallback.onPrepareComplete(true, null);
                }

            } else if(response.requestId == 111) {
                try {
                    JSONObject orderJson = ((JsonResponse) response).getJsonObject();
                    // Both fields must be present. If either lookup throws, the listener is not
                    // called and orderId may already have been updated.
                    orderId = orderJson.getString("ID");
                    orderToken = orderJson.getString("orderToken");
                    if (cartCallback != null) {
                        cartCallback.onCheckComplete(true, null);
                    }

                } catch(Exception ex) {
                    ApiLogger.logException(ex);
                }

            } else if(response.requestId == 73) {

                // Pending adopts the reported cart id and, when a listener is set, refetches that
                // cart, then marks cartCreatePending so the following requestId 6 reply completes
                // the transfer. Complete, Expired and Error report onPauseComplete false with
                // codes 1, 2 and 3. Any other status reports nothing. The local cartId shadows the
                // field, and setCartId writes the field.
                try {
                    JSONObject cartTransferJson = ((JsonResponse) response).getJsonObject();
                    String cartTransferStatus = cartTransferJson.getString("status");
                    String cartId = cartTransferJson.getString("cartID");
                    if (cartTransferStatus.equals("Pending")) {
                        setCartId(cartId);
                        if (cartCallback != null) {
                            createCart(cartCallback);
                        }
                        cartCreatePending = true;
                    } else if (cartTransferStatus.equals("Complete")) {
                        if (cartCallback != null) {
                            cartCallback.onPauseComplete(false, new CallResult(1, ""));
                        }
                    } else if (cartTransferStatus.equals("Expired")) {
                        if (cartCallback != null) {
                            cartCallback.onPauseComplete(false, new CallResult(2, ""));
                        }
                    } else if (cartTransferStatus.equals("Error")) {
                        if (cartCallback != null) {
                            cartCallback.onPauseComplete(false, new CallResult(3, ""));
                        }
                    }
                } catch (Exception ex) {
                    ApiLogger.logException(ex);
                }
            } else if(response.requestId == 74) {
                try {
                    JSONObject transferJson = ((JsonResponse) response).getJsonObject();
                    String transferStatus = transferJson.getString("status");
                    // Only status "Complete" counts as success. Every other status reports
                    // onPauseComplete false with code 3.
                    if(transferStatus.equals("Complete")) {
                        if (cartCallback != null) {
                            cartCallback.onPauseComplete(true, null);
                        }
                    } else {
                        if (cartCallback != null) {
                            cartCallback.onPauseComplete(false, new CallResult(3,""));
                        }
                    }
                } catch(Exception ex) {
                    ApiLogger.logException(ex);
                }
            }

        } else {

            // An error that is not an HttpError leaves error null, so only the per-request
            // branches below apply to it.
            if(response.error instanceof HttpError) {
                error = (HttpError) response.error;
            }

            // Because 403 and 401 are checked before the per-request branches, a 401 on requestId
            // 11, for example, reaches onFinished and never onAuthorizeComplete.
            if(error != null && error.getStatusCode() == 403) {
                if (cartCallback != null) {
                    cartCallback.onCancelled();
                }
            } else if (error != null && error.getStatusCode() == 401) {
                if (cartCallback != null) {
                    cartCallback.onFinished();
                }
            } else {

                if(response.requestId == 6) {
                    // Failed cart updates are not reported to the callback

                } else if(response.requestId == 10) {

                    // Only 409 and 504 are reported for this request. Any other failure reaches no
                    // listener.
                    if (error != null && error.getStatusCode() == 409) {
                        if (cartCallback != null) {
                            cartCallback.onSubmitComplete(false, new CallResult(409, "Currently out of stock."), null);
                        }
                    } else if (error != null && error.getStatusCode() == 504) {
                        if (cartCallback != null) {
                            cartCallback.onSubmitComplete(false, new CallResult(504, "Request time out."), null);
                        }
                    }

                } else if(response.requestId == 8) {
                    // Every failure of this request is reported as a 409 out-of-stock result,
                    // whatever the real status or error type.
                    if (cartCallback != null) {
                        cartCallback.onStatusComplete(false, new CallResult(409, "Currently out of stock."), null);
                    }

                } else if(response.requestId == 15) {
                    // Every failure here is reported with code 405 and the promo-code message,
                    // whatever the actual cause.
                    if (cartCallback != null) {
                        cartCallback.onFetchComplete(false, new CallResult(405, "Promo code not applied."), null);
                    }

                } else if(response.requestId == 48) {
                    // A 409 passes on error.message from the reply body, or an empty message if it
                    // is absent or cannot be read. A 504 passes response.getMessage() with 504,
                    // and anything else passes it with 400.
                    if (error != null && error.getStatusCode() == 409) {
                        JsonResponse jsonResponse = (JsonResponse) response;
                        try {
                            JSONObject data = jsonResponse.getJsonObject();
                            if(!data.isNull("error")) {
                                JSONObject errorJson = data.getJSONObject("error");
                                if(!errorJson.isNull("message")) {
                                    errorMessage = errorJson.getString("message");
                                }
                            }
                        } catch (Exception ex) {
                            ApiLogger.logException(ex);
                        }

                        if (cartCallback != null) {
                            cartCallback.onUpdateComplete(false, new CallResult(409, errorMessage), null);
                        }
                    } else if (error != null && error.getStatusCode() == 504) {
                        if (cartCallback != null) {
                            cartCallback.onUpdateComplete(false, new CallResult(504, response.getMessage()), null);
                        }
                    } else{
                        if (cartCallback != null) {
                            cartCallback.onUpdateComplete(false, new CallResult(400, response.getMessage()), null);
                        }
                    }

                } else if(response.requestId == 11) {
                    // A 409 still applies the cart carried by the error reply, so cartJson is
                    // replaced before the listener hears the out-of-stock result. Other HTTP
                    // errors and connectivity errors report code 0, and other error kinds report
                    // nothing.
                    if (response.error instanceof HttpError) {
                        if (error.getStatusCode() == 409) {
                            applyCartResponse(response);
                            if (cartCallback != null) {
                                cartCallback.onAuthorizeComplete(false, new CallResult(409, "Currently out of stock."), null);
                            }
                        } else {
                            if (cartCallback != null) {
                                cartCallback.onAuthorizeComplete(false, new CallResult(0, null), null);
                            }
                        }
                    } else if (response.error instanceof ConnectivityError) {
                        if (cartCallback != null) {
                            cartCallback.onAuthorizeComplete(false, new CallResult(0, null), null);
                        }
                    }

                } else if(response.requestId == 105) {
                    if (cartCallback != null) {
                        cartCallback.onPrepareComplete(false, new CallResult(404, response.getMessage()));
                    }

                } else if(response.requestId == 12) {
                    // The cart in the error reply is applied before reporting, so cartJson is
                    // replaced even though the delivery change failed.
                    applyCartResponse(response);
                    if (cartCallback != null) {
                        cartCallback.onCaptureComplete(false, new CallResult(409, "Unable to set delivery option."), null);
                    }

                } else if(response.requestId == 13) {
                    if (cartCallback != null) {
                        cartCallback.onSubmitComplete2(false, new CallResult(409, "Unable to set delivery option."), null);
                    }

                } else if(response.requestId == 84) {
                    if (cartCallback != null) {
                        cartCallback.onCancelComplete(false, null);
                    }

                } else if(response.requestId == 110) {
                    if (cartCallback != null) {
                        cartCallback.onResumeComplete(false, null);
                    }

                }  else if(response.requestId == 72) {
                    if (cartCallback != null) {
                        cartCallback.onListComplete(false, new CallResult(0, response.getMessage()), null);
                    }

                } else if(response.requestId == 78) {
                    // Cleared after the failure report too, so the next payment-card reply needs a
                    // fresh fetchGiftcards call to have a listener.
                    if (checkoutCallback != null) {
                        checkoutCallback.onSessionChanged(false, null);
                    }
                    checkoutCallback = null;

                } else if(response.requestId == 14) {
                    if(cartCallback != null){
                        cartCallback.onRefundComplete(false, new CallResult(409, "Unable to lookup stores."), null);
                    }

                } else if(response.requestId == 111) {

                    // A 409 reports code 409 and any other failure reports code 0. Neither passes
                    // a message.
                    if(error != null && error.getStatusCode() == 409){
                        if (cartCallback != null) {
                            cartCallback.onCheckComplete(false, new CallResult(409, null));
                        }
                    } else {
                        if (cartCallback != null) {
                            cartCallback.onCheckComplete(false, new CallResult(0, null));
                        }
                    }

                } else if(response.requestId == 73) {
                    if (cartCallback != null) {
                        cartCallback.onPauseComplete(false, new CallResult(3, ""));
                    }
                } else if(response.requestId == 74) {
                    if (cartCallback != null) {
                        cartCallback.onPauseComplete(false, new CallResult(3, ""));
                    }
                } else {
                    if (cartCallback != null) {
                        cartCallback.onSubmitComplete(false, new CallResult(400, "Bad request."), null);
                    }
                }
            }
        }
    }

    /**
     * Returns null only when the lookup throws, for example with no cart or no productsSubtotal
     * object. A present object without an amount gives an empty string.
     */
    public String getProductsSubtotalAmount() {
        try {
            return cartJson.optJSONObject("productsSubtotal").optString("amount");
        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return null;
    }

    /**
     * Returns an empty string when there is no cart or no productsSubtotal object, and also when
     * the currency is absent.
     */
    public String getProductsSubtotalCurrency() {
        try {
            return cartJson.optJSONObject("productsSubtotal").optString("currency");
        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return "";
    }

    /**
     * Requires a cached cart whose productsSubtotal.amount is numeric. Otherwise Float.parseFloat
     * throws to the caller.
     */
    public float getProductsSubtotalValue(){
        return Float.parseFloat(getProductsSubtotalAmount());
    }

    /**
     * Returns null when there is no cart or no total object, and an empty string when the amount
     * is absent.
     */
    public String getTotalAmount() {
        try {
            return cartJson.optJSONObject("total").optString("amount");
        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return null;
    }

    public JSONArray getDeliveryCountriesJson() {
        try {
            return deliveryCountriesJson;
        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return null;
    }

    /**
     * Returns null when there is no cart or no total object, and an empty string when the currency
     * is absent.
     */
    public String getTotalCurrency() {
        try {
            return cartJson.optJSONObject("total").optString("currency");
        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return null;
    }

    /**
     * Any failure returns 0, including a missing cart, a missing total or a non-numeric amount.
     */
    public double getTotalDouble() {
        try {
            return Double.parseDouble(cartJson.optJSONObject("total").optString("amount"));
        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return 0;
    }

    /**
     * "0.00" is returned only when the lookup throws. A present giftcardsSubtotal without an
     * amount gives an empty string.
     */
    public String getGiftcardsSubtotal(){
        String giftcardBalance = "0.00";
        try {
            giftcardBalance = cartJson.optJSONObject("giftcardsSubtotal").optString("amount");
        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        return giftcardBalance;
    }

    /**
     * Requires a cached cart with a numeric total.amount. A null or empty amount makes
     * Float.parseFloat throw to the caller.
     */
    public float getTotalValue(){
        return Float.parseFloat(getTotalAmount());
    }

    /**
     * Adds product and delivery savings as floats and formats the sum with two decimals in US
     * style, so "1.50" plus "0.25" gives "1.75". The dot decimal keeps the result readable by
     * Float.parseFloat in formatCurrency. A missing savings object or amount gives an empty string
     * after logging.
     */
    public String getTotalSavings() {
        try {
            JSONObject totalSavings = cartJson.getJSONObject("totalSavings");
            float productSaving = Float.parseFloat(totalSavings.getJSONObject("productSavings").getString("amount"));
            float deliverySaving = Float.parseFloat(totalSavings.getJSONObject("deliverySavings").getString("amount"));
            float totalSaving = productSaving+deliverySaving;
            String formattedSavings = String.format(Locale.US, "%.02f", totalSaving);
            return formattedSavings;
        } catch(JSONException ex) {
            ApiLogger.logException(ex);
        }
        return "";
    }

    /**
     * Formats giftcardsSubtotal.amount using the currency of the total object rather than a
     * currency of its own. An empty string comes back when either value is missing or the currency
     * code is not handled by formatCurrency.
     */
    public String getGiftcardsBalanceFormatted() {
        String giftcardBalanceFormatted = "";
        String giftcardBalance = "";
        try {
            giftcardBalance = cartJson.optJSONObject("giftcardsSubtotal").optString("amount");
        } catch(Exception ex) {
            ApiLogger.logException(ex);
        }
        String currencySymbol = null;
        if(cartJson != null) {
            try {
                currencySymbol = cartJson.getJSONObject("total").getString("currency");
            } catch (JSONException ex) {
                ApiLogger.logException(ex);
            }
        }

        if(giftcardBalance != null && !giftcardBalance.isEmpty() && currencySymbol !=null){
            giftcardBalanceFormatted = formatCurrency(giftcardBalance, currencySymbol);
        }
        return giftcardBalanceFormatted;
    }

    /**
     * Uses balanceToPay's own currency. When that lookup fails the currency stays empty, and
     * formatCurrency returns an empty string for it.
     */
    public String getBalanceToPayFormatted(){
        String balance = getBalanceToPay();
        String currencySymbol = "";
         if(cartJson != null) {
            try {
                currencySymbol = cartJson.getJSONObject("balanceToPay").getString("currency");
            } catch (JSONException ex) {
                ApiLogger.logException(ex);
            }

        }

        return (balance != null && currencySymbol !=null) ?
                formatCurrency(balance, currencySymbol) :
                "";
    }

    /**
     * Formats productsSubtotal.amount, not total.amount, with the total's currency. For example, a
     * subtotal of "20" with EUR gives "€20.00" in a locale that uses dot decimals.
     */
    public String getTotalFormatted() {
        String totalAmount = getProductsSubtotalAmount();
        String currencySymbol = null;
        if(cartJson != null) {
            try {
                currencySymbol = cartJson.getJSONObject("total").getString("currency");
            } catch (JSONException ex) {
                ApiLogger.logException(ex);
            }
        }

        return (totalAmount != null && currencySymbol !=null) ?
            formatCurrency(totalAmount, currencySymbol) :
                "";
    }

    /**
     * Formats the combined savings from getTotalSavings with the product savings' currency. For
     * example, "1.75" with GBP gives "£1.75" in a locale that uses dot decimals.
     */
    public String getSavingsFormatted() {
        String savings = getTotalSavings();
        String currencySymbol = "";
        if(cartJson != null) {
            try {
                currencySymbol = cartJson.getJSONObject("totalSavings").getJSONObject("productSavings").getString("currency");
            } catch (JSONException ex) {
                ApiLogger.logException(ex);
            }

        }

        return (savings != null && currencySymbol !=null) ?
                formatCurrency(savings, currencySymbol) :
                "";
    }

    /**
     * Starts a cart transfer lookup for the given id. pendingCartId is kept until the Pending path
     * has refetched the cart and then completes the transfer with it.
     */
    public void checkPendingCart(String cartId, PaymentListener callback){
        this.cartCallback = callback;
        this.pendingCartId = cartId;
        CartApi.getInstance().getCartTransfer(cartId, this);
    }

    /**
     * Sends the same getCart request as createCart. If cartCreatePending is set, the reply
     * continues the transfer instead of reaching the listener.
     */
    public void checkPendingCartFromCart(PaymentListener callback){
        this.cartCallback = callback;
        CartApi.getInstance().getCart(this, true);
    }

    public String getPayPalRedirectUrl() {
        return payPalRedirectUrl;
    }

    public String getCustomerId(){
        return customerId;
    }

    /**
     * Also written by handleResponse from the customer ID of the requestId 107 reply, which is an
     * empty string when that ID is missing.
     */
    public void setCustomerId(String customerId ){
        this.customerId = customerId;
    }

}
