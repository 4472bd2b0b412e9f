/*
 * Single callback that reports a session change as a success flag and a CallResult.
 */
package payment.callbacks;

import app.response.CallResult;

public interface SessionListener {

    public void onSessionChanged(boolean success, CallResult result);
}
