/*
 * Callbacks for the outcome of each payment request, each with a validity flag and a CallResult.
 * PaymentResponseHandler picks which one to call from the reply's request id.
 */
package payment.callbacks;

import app.response.CallResult;

import org.json.JSONObject;

public interface TransactionListener {

    /**
     * PaymentResponseHandler passes null for both strings on success, and on failure passes the
     * error's internalCode as isPaid.
     */
    public void onPaymentComplete(boolean success, CallResult result,
                                  String isPaid, JSONObject creditInfo);

    public void onAuthorizeResult(boolean valid, CallResult callResult);

    public void onCaptureComplete(boolean valid, CallResult callResult);

    public void onRefundComplete(boolean valid, CallResult callResult);

    public void onVoidComplete(boolean valid, CallResult callResult);

    public void onCheckoutComplete(boolean valid, CallResult callResult);

    public void onOrderComplete(boolean valid, CallResult callResult,
                                JSONObject orderBundle);

    /**
     * PaymentResponseHandler passes null for clientId in every call.
     */
    void onPayerComplete(boolean valid, boolean isDeleted, String clientId,
                         CallResult callResult);

    void onCreateComplete(boolean valid, CallResult callResult);

    /**
     * bundle is null in every call made by PaymentResponseHandler.
     */
    void onSetupComplete(boolean valid, CallResult callResult,
                         JSONObject bundle);
}
