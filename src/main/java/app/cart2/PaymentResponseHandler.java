/*
 * Sends payment API requests for a cart or order and turns each reply into a call on a
 * TransactionListener. Each request method first stores the listener, then calls a PaymentApi
 * singleton method with this object as the handler. handleResponse later branches on the reply's
 * request id and on whether it carries an error. Most branches first call readOrder, which keeps
 * the reply JSON as orderData and its "ID" as orderId. The getters read from that last stored
 * order, and submitHostedPage sends the stored orderId, so it needs an earlier reply. The
 * constructor's operation code chooses what dispatchRequest sends.
 */
package app.cart2;

import app.api.PaymentApi;
import payment.callbacks.ResponseHandler;
import payment.callbacks.TransactionListener;
import app.model.payment.PaymentDetails;
import app.network.JsonResponse;
import app.network.Response2;
import app.response.CallResult;
import app.response.HttpError;
import app.tracking.core.ApiLogger;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class PaymentResponseHandler implements ResponseHandler {
    /**
     * Only one listener is held. Starting a second request on the same handler replaces it, so a
     * reply still pending for the first request is reported to the new listener.
     */
    private TransactionListener listener;
    /**
     * sessionKey, payerRef and transactionRef are set only by setSessionInfo and read only through
     * their getters.
     */
    private String sessionKey;
    private int operation;
    private String payerRef;
    private String transactionRef;
    private JSONObject requestBody;
    /**
     * JSON of the last reply stored by readOrder, and null until then. While it is null, each
     * getter that reads it logs the exception and returns null, or false in isPaid.
     */
    private JSONObject orderData;
    /**
     * Holds the "ID" field of orderData, which submitHostedPage sends. It is not the "orderID"
     * field that getOrderId reads.
     */
    private String orderId;

    /**
     * operation chooses only the request that dispatchRequest sends; the other request methods
     * ignore it.
     */
    public PaymentResponseHandler(int operation) {
        this.operation = operation;
    }

    // Routes the response to the listener callback matching its request id
    @Override
    public void handleResponse(Response2 response) {
        // With no error, the request id chooses the success callback, and an id that matches no
        // branch produces no callback.
        if (response.error == null) {
            // Ids 49 and 52 sit in their own if, ahead of the second chain. None of the later ids
            // repeat them, so each reply still reaches at most one callback.
            if (response.requestId == 49) {
                readOrder(response);

                listener.onPaymentComplete(true, new CallResult(0, null),
                        null, null);
            } else if (response.requestId == 52) {
                readOrder(response);

                listener.onSetupComplete(true, new CallResult(0, null),
                        null);
            }

            if (response.requestId == 97) {
                readOrder(response);

                listener.onCreateComplete(true, new CallResult(0, null));
            } else if (response.requestId == 98) {
                readOrder(response);

                listener.onSetupComplete(true, new CallResult(0, null), null);
            } else if (response.requestId == 102) {
                readOrder(response);

                listener.onCreateComplete(true, new CallResult(0, null));
            } else if (response.requestId == 103) {
                readOrder(response);

                listener.onSetupComplete(true, new CallResult(0, null), null);
            } else if (response.requestId == 99) {
                readOrder(response);

                listener.onCaptureComplete(true, new CallResult(0, null));
            } else if (response.requestId == 100) {
                readOrder(response);

                listener.onSetupComplete(true, new CallResult(0, null), null);
            } else if (response.requestId == 106) {
                readOrder(response);

                listener.onCheckoutComplete(true, new CallResult(0, null));
            } else if (response.requestId == 108) {
                readOrder(response);

                listener.onRefundComplete(true, new CallResult(0, null));
            } else if (response.requestId == 53) {
                JSONObject data = new JSONObject();
                try {
                    data.put("clientID", ((JsonResponse) response).getJsonObject().
                            getString("clientID"));
                } catch (Exception e) {
                    ApiLogger.logException(e);
                }

            } else if (response.requestId == 59) {
                // Builds the order bundle straight from the reply and does not store it as
                // orderData. {"isPaid":false,"response":{"message":"Declined"}} gives
                // {"isPaid":false,"message":"Declined"}, while a paid order gives only
                // {"isPaid":true}.
                JSONObject data = new JSONObject();
                try {
                    JSONObject obj = ((JsonResponse) response).getJsonObject();
                    Boolean success = obj.getBoolean("isPaid");
                    data.put("isPaid", success);
                    if (!success) {
                        data.put("message", obj.getJSONObject("response")
                                .getString("message"));
                    }
                } catch (Exception e) {
                    ApiLogger.logException(e);
                }
                // Success is reported as true even when parsing threw. data then holds only what
                // was put before the exception, possibly nothing.
                listener.onOrderComplete(true, new CallResult(0, null),
                        data);
            } else if (response.requestId == 104) {
                readOrder(response);

                listener.onAuthorizeResult(true, new CallResult(0, null));
            } else if (response.requestId == 101) {
                // The whole reply is parsed again by Gson into the model PaymentDetails, whose
                // isPaid value becomes the second callback argument. readOrder logs its own
                // errors, so only a JSONException raised in this block leads to the failure call.
                try {
                    readOrder(response);
                    JSONObject jsonParams = ((JsonResponse) response).getJsonObject();
                    Gson gson = new Gson();
                    PaymentDetails details = GsonInstrumentation.fromJson(gson, String.valueOf(jsonParams),
                            PaymentDetails.class);
                    listener.onPayerComplete(true, details.getIsPaid(), null, new CallResult(0, null));
                } catch (JSONException e) {
                    ApiLogger.logException(e);
                    listener.onPayerComplete(false, false, null, new CallResult(0, null));
                }
            } else if (response.requestId == 112) {
                readOrder(response);

                listener.onVoidComplete(true, new CallResult(0, null));
            }
        } else {
            // On error, most ids get their failure callback with CallResult(0, null). Ids 49, 99,
            // 101 and 59 instead pass a code or message taken from the error or the reply.
            if (response.requestId == 49) {
                // Calling getJsonObject on a null reference throws a NullPointerException, which
                // readOrder logs, so orderData and orderId keep their earlier values.
                readOrder(null);

                JsonResponse httpResponse = (JsonResponse) response;

                // The defaults of 0 and empty strings stand whenever the body has no "error"
                // object or that object lacks a field. {"error":{"code":402,"message":"Card
                // declined"}} gives CallResult(402, "Card declined") with internalCode "".
                String message = "";
                int code = 0;
                String internalCode = "";
                try {
                    JSONObject data = httpResponse.getJsonObject();
                    if (!data.isNull("error")) {
                        JSONObject err = data.getJSONObject("error");
                        if (!err.isNull("code")) {
                            code = err.getInt("code");
                        }
                        if (!err.isNull("internalCode")) {
                            internalCode = err.getString("internalCode");
                        }
                        if (!err.isNull("message")) {
                            message = err.getString("message");
                        }
                    }
                } catch (JSONException e) {
                    ApiLogger.logException(e);
                }

                // internalCode is passed as the third argument, which TransactionListener names
                // isPaid.
                listener.onPaymentComplete(false, new CallResult(code, message),
                        internalCode, null);
            } else if (response.requestId == 97) {
                readOrder(response);

                listener.onCreateComplete(false, new CallResult(0, null));
            } else if (response.requestId == 98) {
                readOrder(response);

                listener.onSetupComplete(false, new CallResult(0, null), null);
            } else if (response.requestId == 101) {
                // Only status 409 is passed through; any other status, or an error that is not an
                // HttpError, is reported as 0.
                int statusCode = response.error instanceof HttpError ? ((HttpError) response.error).getStatusCode() : 0;
                if (statusCode == 409) {
                    listener.onPayerComplete(false, false, null, new CallResult(statusCode, null));
                } else {
                    listener.onPayerComplete(false, false, null, new CallResult(0, null));
                }
            } else if (response.requestId == 102) {
                readOrder(response);

                listener.onCreateComplete(false, new CallResult(0, null));
            } else if (response.requestId == 103) {
                readOrder(response);

                listener.onSetupComplete(false, new CallResult(0, null), null);
            } else if (response.requestId == 99) {
                readOrder(response);
                // Unlike most failure callbacks, this one passes the HTTP status (0 for an error
                // that is not an HttpError) and the response message.
                listener.onCaptureComplete(false, new CallResult(response.error instanceof HttpError
                        ? ((HttpError) response.error).getStatusCode() : 0, response.getMessage()));
            } else if (response.requestId == 100) {
                readOrder(response);

                listener.onSetupComplete(false, new CallResult(0, null), null);
            } else if (response.requestId != 106) {
                if (response.requestId == 108) {
                    readOrder(response);

                    listener.onRefundComplete(false, new CallResult(0, null));
                } else if (response.requestId == 104) {
                    readOrder(response);

                    listener.onAuthorizeResult(false, new CallResult(0, null));
                } else if (response.requestId == 112) {
                    readOrder(response);

                    listener.onVoidComplete(false, new CallResult(0, null));
                } else if (response.requestId == 59) {
                    // Only 409 is passed through as is. Any other status, including 0 for an error
                    // that is not an HttpError, is reported as 400. Both cases carry the reply's
                    // message.
                    int statusCode = response.error instanceof HttpError ? ((HttpError) response.error).getStatusCode() : 0;
                    if (statusCode == 409) {
                        listener.onOrderComplete(false, new CallResult(statusCode,
                                response.getMessage()), null);
                    } else {
                        listener.onOrderComplete(false, new CallResult(400,
                                response.getMessage()), null);
                    }
                }
            }
        }
    }

    /**
     * Sends completeAfterpay for the given order id with the empty JSON body "{}".
     */
    public void startRequest(String orderId, TransactionListener listener) {
        this.listener = listener;

        PaymentApi.getInstance().completeAfterpay(orderId, this, "{}");
    }

    /**
     * Reads orderData.amount.amount. Like each orderData getter below, it logs and returns null
     * when orderData is null or a key is missing or has the wrong type.
     */
    public String getAmountValue() {
        try {
            return orderData.getJSONObject("amount").
                    getString("amount");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

        return null;
    }

    /**
     * Reads the nested path terminalEndPoints.cardEntryURL.
     */
    public String getCardEntryUrl() {
        try {
            return orderData.getJSONObject("terminalEndPoints").
                    getString("cardEntryURL");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

        return null;
    }

    public String getCartId() {
        try {
            return orderData.getString("cartID");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

        return null;
    }

    public String getOrderClientId() {
        try {
            return orderData.getString("orderClientID");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

        return null;
    }

    /**
     * Sends the session key to payWithGooglePay2 with the flag true. The key is not stored in the
     * sessionKey field, which only setSessionInfo sets.
     */
    public void requestStatus(String orderId, String sessionKey,
                              TransactionListener listener) {
        this.listener = listener;

        PaymentApi.getInstance().payWithGooglePay2(this, sessionKey, true);
    }

    /**
     * Passes the cart id, token and amount unchanged to completeStoreXPayment.
     */
    public void submitWithTokens(String cartId, String token,
                                 String amount, TransactionListener listener) {
        this.listener = listener;

        PaymentApi.getInstance().completeStoreXPayment(cartId, token, amount,
                this);
    }

    /**
     * Passes the birth date along with the cart id and token to completeKlarnaPayment2.
     */
    public void submitUpdate(String cartId, String token, String birthDate,
                             TransactionListener listener) {
        this.listener = listener;

        PaymentApi.getInstance().completeKlarnaPayment2(cartId, token, birthDate,
                this);
    }

    /**
     * The body is {"token": token, "payerID": payerId} turned into a string and sent to
     * completePayPalExpress. submitPaymentToken builds the same body but sends it to
     * payPalCartConfirmation.
     */
    public void submitPayerToken(String cartId, String token, String payerId,
                                 TransactionListener listener) {
        this.listener = listener;

        JSONObject payer = new JSONObject();
        try {
            payer.put("token", token);
            payer.put("payerID", payerId);
        } catch (JSONException e) {
            ApiLogger.logException(e);
        }
        String body = JSONObjectInstrumentation.toString(payer);
        PaymentApi.getInstance().completePayPalExpress(cartId, body, this);
    }

    /**
     * Reads orderData.amount.currency, next to the value that getAmountValue reads.
     */
    public String getCurrency() {
        try {
            return orderData.getJSONObject("amount").
                    getString("currency");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

        return null;
    }

    public String getGateway() {
        try {
            return orderData.getString("gateway");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

        return null;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getTransactionRef() {
        return transactionRef;
    }

    public String getPayerRef() {
        return payerRef;
    }

    /**
     * Returns false, not null, when orderData is missing or has no boolean "isPaid".
     */
    public boolean isPaid() {
        try {
            return orderData.getBoolean("isPaid");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

        return false;
    }

    /**
     * Reads "orderID", a different key from the "ID" that getId and the orderId field use.
     */
    public String getOrderId() {
        try {
            return orderData.getString("orderID");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

        return null;
    }

    public void submitPaymentToken(String cartId, String token,
                                   String payerId, String amount,
                                   TransactionListener listener) {
        this.listener = listener;

        JSONObject payer = new JSONObject();
        try {
            payer.put("token", token);
            payer.put("payerID", payerId);
        } catch (JSONException e) {
            ApiLogger.logException(e);
        }
        String body = JSONObjectInstrumentation.toString(payer);
        PaymentApi.getInstance().payPalCartConfirmation(cartId, body, this);
    }

    public String getId() {
        try {
            return orderData.getString("ID");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    /**
     * Sends {"HostedPaymentPageResult": paymentResult} for the orderId stored by the last
     * readOrder. Until a reply has been read, that id is null.
     */
    public void submitHostedPage(String paymentResult,
                                 TransactionListener listener) {
        this.listener = listener;

        JSONObject payer = null;
        try {
            payer = new JSONObject();
            payer.put("HostedPaymentPageResult", paymentResult);
        } catch (JSONException e) {
            ApiLogger.logException(e);
        }

        PaymentApi.getInstance().getHostedStatus(payer, orderId, this);
    }

    /**
     * Replaces orderData with the reply JSON, then takes orderId from its "ID". If "ID" is
     * missing, orderData has already been replaced while orderId keeps its old value. A reply that
     * is not a JsonResponse throws a ClassCastException, which is logged and leaves both fields
     * unchanged.
     */
    public void readOrder(Response2 response) {
        try {
            orderData = ((JsonResponse) response).getJsonObject();
            orderId = orderData.getString("ID");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
    }

    /**
     * Reads the nested path response.type.
     */
    public String getResponseType() {
        try {
            return orderData.getJSONObject("response").getString("type");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    /**
     * Sends the request chosen by the constructor's operation, using cartManager's cart id, and
     * only operation 4 uses cardId. Operation 8, 12 to 16 and any other unlisted value send
     * nothing, so the listener is stored but never called.
     */
    public void dispatchRequest(CartManager cartManager, String cardId,
                                TransactionListener listener) {
        this.listener = listener;

        switch (operation) {
            case 0:
                PaymentApi.getInstance().addPresent(cartManager.getCartId(), this);
                break;
            case 1:
                PaymentApi.getInstance().addCardCash(cartManager.getCartId(), this);
                break;
            case 2:
                PaymentApi.getInstance().addPaypal(cartManager.getCartId(), this);
                break;
            case 3:
                PaymentApi.getInstance().payWithAndroidPay(this, requestBody instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) requestBody) : requestBody.toString());
                break;
            case 4:
                PaymentApi.getInstance().addStoredCard(cartManager.getCartId(),
                        cardId, this);
                break;
            case 5:
                PaymentApi.getInstance().addIdeal(cartManager.getCartId(), this);
                break;
            case 6:
                PaymentApi.getInstance().addSofort(cartManager.getCartId(), this);
                break;
            case 7:
                PaymentApi.getInstance().addGiropay(cartManager.getCartId(), this);
                break;
            case 9:
                PaymentApi.getInstance().addMasterpass(cartManager.getCartId(),
                        this);
                break;
            case 10:
                PaymentApi.getInstance().addVisaCheckout(cartManager.getCartId(),
                        this);
                break;
            case 11:
                // The gift card request is sent with the empty JSON body "{}".
                PaymentApi.getInstance().payWithGiftCard2(cartManager.getCartId(),
                        this, "{}");
                break;
            case 17:
                PaymentApi.getInstance().payWithEnterCash2(cartManager.getCartId(), this);
                break;
            case 18:
                PaymentApi.getInstance().addWeChat(cartManager.getCartId(), this);
                break;
            case 19:
                PaymentApi.getInstance().addUnionPay(cartManager.getCartId(), this);
                break;
            case 20:
                PaymentApi.getInstance().addAliPay(cartManager.getCartId(), this);
                break;
        }
    }

    /**
     * Always sends addKlarna for the cart and the given order id, whatever the operation.
     */
    public void sendRequest(CartManager cartManager, String orderId,
                               TransactionListener listener) {
        this.listener = listener;

        PaymentApi.getInstance().addKlarna(cartManager.getCartId(),
                orderId, this);
    }

    /**
     * The arguments come in the order payerRef, transactionRef, sessionKey, which differs from the
     * order the fields are assigned in.
     */
    public void setSessionInfo(String payerRef, String transactionRef, String sessionKey) {
        this.payerRef = payerRef;
        this.sessionKey = sessionKey;
        this.transactionRef = transactionRef;
    }
}
