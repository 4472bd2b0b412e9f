/*
 * Single callback that reports an outcome flag together with a CallResult.
 */
package payment.callbacks;

import app.response.CallResult;

public interface ResultListener {

    public void onResultReady(boolean outcome, CallResult result);
}
