/*
 * Callbacks for payment operations such as capture, void, cancel, refund, listing, authorizing,
 * submitting, saving, fetching and status checks, plus pause and resume. Most get a success flag
 * and a CallResult, and many also get the JSON object returned by the operation.
 */
package payment.callbacks;

import app.response.CallResult;

import org.json.JSONArray;
import org.json.JSONObject;

public interface PaymentListener {

    public void onCaptureComplete(boolean success,
                                  CallResult result,
                                  JSONObject data);

    public void onVoidComplete(boolean success,
                               CallResult result,
                               JSONObject data);

    public void onCancelComplete(boolean success, CallResult result);

    public void onRefundComplete(boolean success,
                                 CallResult result,
                                 JSONObject data);

    /**
     * The only callback here that receives a JSONArray, holding the listed payments.
     */
    public void onListComplete(boolean success, CallResult result,
                               JSONArray paymentArray);

    public void onAuthorizeComplete(boolean success, CallResult result,
                                    JSONObject credentials);

    public void onSubmitComplete(boolean success, CallResult result,
                                 JSONObject payer);

    public void onDeleteComplete(boolean success, CallResult result);

    public void onCheckComplete(boolean success, CallResult result);

    public void onStatusComplete(boolean success, CallResult result,
                                 JSONObject response);

    public void onSaveComplete(boolean success, CallResult result,
                               JSONObject payer);

    /**
     * onCancelled and onFinished carry no flag or result, so they only signal that a flow ended.
     */
    public void onCancelled();

    public void onFetchComplete(boolean success, CallResult result,
                                JSONObject payer);

    public void onPrepareComplete(boolean success, CallResult result);

    public void onFinished();

    /**
     * Has the same parameter types as onSubmitComplete under a separate name, so an implementer
     * must handle both.
     */
    public void onSubmitComplete2(boolean success, CallResult result,
                                  JSONObject response);

    public void onUpdateComplete(boolean success, CallResult result, JSONObject payer);

    public void onResumeComplete(boolean success, CallResult result);

    public void onPauseComplete(boolean success, CallResult result);
}
