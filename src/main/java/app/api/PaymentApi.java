/*
 * Builds and sends the checkout's payment requests. Each public method builds an endpoint URL from
 * the AppEnvironment base URL, mostly under carts/{id} or payments/{id}, and usually appends the
 * app-id channel query. It passes the URL, the body and the content type to the shared
 * RequestManager together with the caller's handler, then logs the URL through ApiLogger.
 * Hosted-payment methods build a JSON body whose type field names the payment method and attach
 * the terminal URLs through addTerminalUrls; the two Klarna completion methods also attach a
 * confirmation URL. No method returns a result, and the only state is the lazily created single
 * instance.
 */
package app.api;

import payment.callbacks.ResponseHandler;
import app.cart2.CartManager;
import app.cart2.PaymentResponseHandler;
import app.config.AppEnvironment;
import app.network.RequestManager;
import app.network.ResponseParser;
import app.tracking.core.ApiLogger;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method reads the base URL and app id from AppEnvironment when it is called, so a change to
 * the environment takes effect on the next request.
 */
@Instrumented
public class PaymentApi {
    /**
     * This is the ResponseParser class name, and every RequestManager call in the class passes it
     * as the handler-name argument.
     */
    private static final String handlerName = ResponseParser.class.getName();

    /**
     * Logger tag for the methods that build JSON bodies and for getHostedStatus; the token-passing
     * methods and addPresent log under literal tags instead.
     */
    private final static String ownClassName = PaymentApi.class.getName();

    private static PaymentApi instance;

    /**
     * The constructor is protected, so only subclasses and package members can create an instance
     * directly; getInstance hands out the shared one.
     */
    protected PaymentApi() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static PaymentApi getInstance() {
        if (instance == null) {
            instance = new PaymentApi();
        }
        return instance;
    }

    /**
     * Reads the cart id from CartManager when called, so the cart must exist first; a null id
     * becomes the text null in the path. The token string is sent as the body unchanged, and
     * newGooglePayUI is passed as the last RequestManager flag, where every other method passes
     * false except addCardCash.
     */
    public void payWithGooglePay2(ResponseHandler responseHandler, String googlePayToken,boolean newGooglePayUI) {
        String cartId = CartManager.getInstance().getCartId();
        String url = AppEnvironment.getInstance().getBaseUrl() + "carts/" + cartId + "/googlePayPayments";
        // Builds the same channel query as channelQuery, written out inline.
        url += "?channel=" + AppEnvironment.getInstance().getAppId();
        String contentType = "application/json";
        // A null token means no body is sent, and the content type is cleared to match, so an
        // empty request declares no JSON type.
        if (googlePayToken == null) {
            contentType = null;
        }

        RequestManager.getInstance().put(url, responseHandler, handlerName, 101, googlePayToken, contentType,false,false,newGooglePayUI);
        ApiLogger.getInstance().log("CartAPI", "payWithGooglePay()", "POST",
                String.format("URL: %s", url));
    }

    /**
     * Same flow as payWithGooglePay2 against androidPayPayments, with the cart id read inline and
     * false as the final flag.
     */
    public void payWithAndroidPay(ResponseHandler responseHandler, String paymentToken) {
        String url = AppEnvironment.getInstance().getBaseUrl() + "carts/" + CartManager.getInstance().getCartId() + "/androidPayPayments";
        url += channelQuery();
        String contentType = "application/json";
        if (paymentToken == null) {
            contentType = null;
        }

        RequestManager.getInstance().put(url, responseHandler, handlerName, 79, paymentToken, contentType,false,false,false);
        ApiLogger.getInstance().log("CartAPI", "payWithAndroidPay()", "POST",
                String.format("URL: %s", url));
    }

    /**
     * Addressed by the PayPal payment id, not a cart id, and carries a fixed query flag instead of
     * the channel query, so no app id is sent. This method and completePayPalExpress are the only
     * two here that use post rather than put. The googlePayToken argument is the body; null sends
     * neither a body nor a content type.
     */
    public void payPalCartConfirmation(String payPalId, String googlePayToken, ResponseHandler responseHandler) {
        String url = AppEnvironment.getInstance().getBaseUrl() + "PayPalPayments/" + payPalId + "?PayPalCartConfirmationBeforeCature=1";
        String contentType ="application/json";
        if (googlePayToken == null) {
            contentType = null;
        }

        RequestManager.getInstance().post(url, responseHandler, handlerName, 106, googlePayToken, contentType,false,false,false);
        ApiLogger.getInstance().log("PaymentAPI", "payPalCartConfirmationResult()", "PUT",
                String.format("URL: %s", url));
    }

    /**
     * Finishes a PayPal Express payment at PayPalPayments/{id}/complete; like the confirmation
     * call, it sends no channel query and uses the same null-body rule.
     */
    public void completePayPalExpress(String payPalId, String googlePayToken, ResponseHandler responseHandler) {
        String url = AppEnvironment.getInstance().getBaseUrl() + "PayPalPayments/" + payPalId + "/complete";
        String contentType ="application/json";
        if (googlePayToken == null) {
            contentType = null;
        }

        RequestManager.getInstance().post(url, responseHandler, handlerName, 108, googlePayToken, contentType,false,false,false);
        ApiLogger.getInstance().log("PaymentAPI", "paymentCompletePayPalExpress()", "PUT",
                String.format("URL: %s", url));

    }


    /**
     * Builds the same body and path as completeKlarnaPayment2, differing only in the numeric
     * argument (103 against 98) and the logged method name. The body holds klarnaMethod,
     * authToken, confirmationURL and the nested terminals object. If an exception is thrown before
     * the RequestManager call, no request goes out; every exception is logged and swallowed, and
     * nothing reaches the caller.
     */
    public void completeStoreXPayment(String id, String authToken, String klarnaMethod, ResponseHandler responseHandler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "payments";
            JSONObject postData = new JSONObject();
            postData.put("klarnaMethod", klarnaMethod);
            postData.put("authToken", authToken);
            addConfirmationUrl(postData);
            addTerminalUrls(postData);
            // For id abc, the final URL is {base}payments/abc/completeKlarnaPayment?channel={app
            // id}.
            String finalUrl = url + String.format("/%s/completeKlarnaPayment", id);
            finalUrl += channelQuery();


            RequestManager.getInstance().put(finalUrl, responseHandler,
                    handlerName, 103, JSONObjectInstrumentation.toString(postData), "application/json",false,false,false);
            ApiLogger.getInstance().log(ownClassName, "completeStoreXPayment()", "POST", String.format("URL: %s", finalUrl));

        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    /**
     * Identical to completeStoreXPayment apart from the numeric argument 98 and the logged name
     * completeKlarnaPayment().
     */
    public void completeKlarnaPayment2(String id, String authToken, String klarnaMethod, ResponseHandler responseHandler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "payments";
            JSONObject postData = new JSONObject();
            postData.put("klarnaMethod", klarnaMethod);
            postData.put("authToken", authToken);
            addConfirmationUrl(postData);
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/completeKlarnaPayment", id);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, responseHandler,
                    handlerName, 98, JSONObjectInstrumentation.toString(postData), "application/json",false,false,false);
            ApiLogger.getInstance().log(ownClassName, "completeKlarnaPayment()", "POST", String.format("URL: %s", finalUrl));

        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    /**
     * Takes the cart id as an argument rather than reading CartManager. It sends
     * {"type":"ENTERCASH","terminals":{...}} to carts/{cartId}/hostedPayment, the same body shape
     * the add* hosted methods use.
     */
    public void payWithEnterCash2(String cartId, PaymentResponseHandler handler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";
            JSONObject postData = new JSONObject();
            postData.put("type", "ENTERCASH");
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/hostedPayment", cartId);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData),
                    "application/json",
                    false,false,false);
            // Logs the full JSON payload with the URL; JSONObject's toString renders it as compact
            // JSON.
            ApiLogger.getInstance().log(ownClassName, "payWithEnterCash()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));

        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    /**
     * The authToken string is sent unchanged as the body to the current cart's giftCardPayments
     * endpoint, with the cart id taken from CartManager; a null authToken sends neither a body nor
     * a content type.
     */
    public void payWithGiftCard2(String giftCardNo, ResponseHandler handler, String authToken) {
        String cartId = CartManager.getInstance().getCartId();
        String url = AppEnvironment.getInstance().getBaseUrl() + "carts/" + cartId + "/giftCardPayments";
        url += channelQuery();
        String contentType ="application/json";
        if (authToken == null) {
            contentType = null;
        }
        RequestManager.getInstance().put(url, handler,
                handlerName, 104, authToken, contentType,false,false,false);
        ApiLogger.getInstance().log("CartAPI", "payWithGiftCard()", "POST",
                String.format("URL: %s", url));
    }

    /**
     * The body carries the saved card token under cardTokenID plus the terminal URLs, sent to
     * carts/{cartId}/hostedSavedCardPayments. Unlike the hosted methods, the log line holds only
     * the URL, so the token is not written to the log.
     */
    public void addStoredCard(String cartId, String cardToken, ResponseHandler handler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";
            JSONObject postData = new JSONObject();
            postData.put("cardTokenID", cardToken);
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/hostedSavedCardPayments", cartId);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData),
                    "application/json",
                    false,false,false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddStoredCard()", "POST",
                    String.format("URL: %s", finalUrl));

        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    /**
     * Nests the three fixed result URLs under a terminals key, giving
     * {"terminals":{"successURL":...,"failureURL":...,"timeoutURL":...}}. Calling it twice on one
     * object replaces the earlier terminals value. Its JSONException is absorbed by each caller's
     * catch.
     */
    private void addTerminalUrls(JSONObject postData) throws JSONException {
        JSONObject postParams = new JSONObject();
        postParams.put("successURL", "http://ok");
        postParams.put("failureURL", "http://fail");
        postParams.put("timeoutURL", "http://timeout");
        postData.put("terminals", postParams);
    }

    /**
     * Adds a top-level confirmationURL; only the two Klarna completion methods call it.
     */
    private void addConfirmationUrl(JSONObject postData) throws JSONException {
        postData.put("confirmationURL", "https://www.store.example");
    }

    /**
     * Takes a prebuilt body string and sends it to payments/{identifier}/completeAfterpayPayment.
     * The content type is set only when a body exists; this is the null check of the methods above
     * written the other way round, with the same result.
     */
    public void completeAfterpay(String identifier, ResponseHandler responseHandler, String postData) {
        String url = AppEnvironment.getInstance().getBaseUrl() + "payments/" + identifier + "/completeAfterpayPayment";
        String finalUrl = url + channelQuery();

        String contentType = null;
        if (postData != null) {
            contentType = "application/json";
        }
        RequestManager.getInstance().put(finalUrl, responseHandler, handlerName, 112, postData, contentType, false, false, false);
        ApiLogger.getInstance().log("PAYMENTAPI", "AfterPayConfirmation()", "POST",
                String.format("URL: %s", finalUrl));
    }

    /**
     * Starts a Klarna payment on carts/{tokenID}/initKlarnaPayment. The body has klarnaMethod and
     * the terminal URLs, but none of the authToken or confirmationURL fields that the completion
     * calls send.
     */
    public void addKlarna(String tokenID, String klarnaMethod, ResponseHandler handler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";
            JSONObject postData = new JSONObject();
            postData.put("klarnaMethod", klarnaMethod);
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/initKlarnaPayment", tokenID);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    97, JSONObjectInstrumentation.toString(postData), "application/json",false,false,false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddKlarna()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));

        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }


    //PRESENT CARD

    public void addPresent(String tokenID, ResponseHandler handler) {
        // Sends no body and no content type, so the cardholder-present endpoint is addressed by
        // tokenID alone; the log prints the payload as the text null.
        String url = AppEnvironment.getInstance().getBaseUrl() + "carts";
        String finalUrl = url + String.format("/%s/cardholderPresentPayments", tokenID);
        finalUrl += channelQuery();

        RequestManager.getInstance().put(finalUrl, handler, handlerName,
                49, null, null,false,false,false);
        ApiLogger.getInstance().log("PaymentAPI", "paymentAddPresent()", "POST",
                String.format("URL: %s PAYLOAD: %s", finalUrl, null));

    }

    //Union Pay
    public void addUnionPay(String tokenID, ResponseHandler handler) {
        // Follows the shared hosted-payment pattern: only the type value changes, here UNIONPAY,
        // and the request goes to carts/{tokenID}/hostedPayment. Any exception is logged and
        // swallowed.
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";
            JSONObject postData = new JSONObject();
            postData.put("type", "UNIONPAY");
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/hostedPayment", tokenID);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData), "application/json",false,false,false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddUnionPay()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }

    }

    //Visa Checkout
    public void addVisaCheckout(String tokenID, ResponseHandler handler) {
        try {

            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";
            JSONObject postData = new JSONObject();

            postData.put("type", "VISA_CHECKOUT");
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/hostedPayment", tokenID);
            finalUrl += channelQuery();

            // Passes 99 as the numeric argument where most sibling hosted methods pass 49; the
            // rest of the request is built the same way.
            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    99, JSONObjectInstrumentation.toString(postData), "application/json",false,false,false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddVisa()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }

    }

    //Weixin
    public void addWeChat(String tokenID, ResponseHandler handler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";
            JSONObject postData = new JSONObject();
            // The type value WECHAT is the only thing that separates this body from the other
            // hosted-payment bodies.
            postData.put("type", "WECHAT");
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/hostedPayment", tokenID);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData),
                    "application/json",
                    false,false,false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddWeChat()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    //Alipay
    public void addAliPay(String tokenID, ResponseHandler handler) {
        try {

            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";

            JSONObject postData = new JSONObject();
            postData.put("type", "ALIPAY");
            addTerminalUrls(postData);

            // For tokenID t1, the URL is {base}carts/t1/hostedPayment?channel={app id}.
            String finalUrl = url + String.format("/%s/hostedPayment", tokenID);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData),
                    "application/json",false,false,false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddAliPay()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));

        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }

    }

    //Card
    public void addCardCash(String tokenID, ResponseHandler handler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";

            JSONObject postData = new JSONObject();
            postData.put("type", "CARD");
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/hostedPayment", tokenID);
            finalUrl += channelQuery();

            // The only hosted method that passes true as the last RequestManager flag, the
            // position where payWithGooglePay2 forwards newGooglePayUI.
            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData),
                    "application/json",
                    false,false,true);
            ApiLogger.getInstance().log(ownClassName, "paymentAddDataCash()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));

        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }

    }

    //Masterpass
    public void addMasterpass(String tokenID, ResponseHandler handler) {
        try {

            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";

            JSONObject postData = new JSONObject();
            // The body sent here is {"type":"MASTERPASS","terminals":{...}}, posted by put like
            // the rest of the hosted methods.
            postData.put("type", "MASTERPASS");
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/hostedPayment", tokenID);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData),
                    "application/json",
                    false,false,false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddMasterpass()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    public void addIdeal(String tokenID, ResponseHandler handler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";

            JSONObject postData = new JSONObject();
            postData.put("type", "IDEAL");
            addTerminalUrls(postData);
            // IDEAL, GIROPAY, PAYPAL and SOFORT below all reuse this path, the numeric argument 49
            // and the three false flags, so a change to the hosted endpoint must be repeated in
            // each.
            String finalUrl = url + String.format("/%s/hostedPayment", tokenID);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData),
                    "application/json",
                    false,false,false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddIdeal()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }

    }

    public void addGiropay(String tokenID, ResponseHandler handler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";

            JSONObject postData = new JSONObject();
            postData.put("type", "GIROPAY");
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/hostedPayment", tokenID);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData),
                    "application/json",
                    false,false,
                    false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddGiropay()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }

    }

    public void addPaypal(String tokenID, ResponseHandler handler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";

            JSONObject postData = new JSONObject();
            postData.put("type", "PAYPAL");
            addTerminalUrls(postData);
            // This hosted PAYPAL type goes through the cart, unlike the PayPalPayments endpoints
            // used by the PayPal confirmation and Express methods.
            String finalUrl = url + String.format("/%s/hostedPayment", tokenID);
            finalUrl += channelQuery();

            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData),
                    "application/json",
                    false,false
                    ,false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddPaypal()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    public void addSofort(String tokenID, ResponseHandler handler) {
        try {
            String url = AppEnvironment.getInstance().getBaseUrl() + "carts";
            JSONObject postData = new JSONObject();
            postData.put("type", "SOFORT");
            addTerminalUrls(postData);
            String finalUrl = url + String.format("/%s/hostedPayment", tokenID);
            finalUrl += channelQuery();
            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    49, JSONObjectInstrumentation.toString(postData),
                    "application/json",
                    false,false,false);
            ApiLogger.getInstance().log(ownClassName, "paymentAddSofort()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));
        } catch (Exception ex) {
            ApiLogger.logException(ex);
        }
    }

    /**
     * Queries payments/{cartId}/hostedpaymentresult with the caller's JSON as the body. If
     * postData is null, nothing is sent or logged and the handler is never passed on, so the
     * caller gets no response at all.
     */
    public void getHostedStatus(JSONObject postData, String cartId, ResponseHandler handler) {
        String url = AppEnvironment.getInstance().getBaseUrl() + "payments";
        String finalUrl = url + String.format("/%s/hostedpaymentresult", cartId);

        if(postData != null){
            // The channel query is added only inside the non-null branch, so finalUrl gains it
            // only when a request is actually made.
            finalUrl += channelQuery();
            RequestManager.getInstance().put(finalUrl, handler, handlerName,
                    52,postData instanceof JSONObject ? JSONObjectInstrumentation.toString(postData) : postData.toString(),
                    "application/json",false,false,false);
            ApiLogger.getInstance().log(ownClassName, "paymentGetHostedStatus()", "POST",
                    String.format("URL: %s PAYLOAD: %s", finalUrl, postData));
        }
    }

    /**
     * Reads the app id on every call, so each URL carries the current value. The result always
     * starts with ?, so it must be the first query part of any URL it is appended to.
     */
    private static String channelQuery() {
        return "?channel=" + AppEnvironment.getInstance().getAppId();
    }
}
