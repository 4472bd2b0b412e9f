/*
 * Single callback that delivers an address id string with a success flag and a CallResult.
 */
package payment.callbacks;

import app.response.CallResult;

public interface StringResultListener {

    public void onStringResult(boolean success, String addressID, CallResult callResult);
}
