/*
 * Callbacks for order and table operations: init, load, search, close, create, release, bind,
 * poll, hold and call. Each gets a success flag and a CallResult, and several also get a JSON
 * object with the order, tab or table data.
 */
package payment.callbacks;

import app.response.CallResult;

import org.json.JSONObject;

public interface OrderListener {

    public void onInitComplete(boolean success, CallResult result);

    public void onLoadComplete(boolean success, CallResult result, JSONObject order);

    public void onSearchComplete(boolean success, CallResult result, JSONObject barTab);

    public void onCloseComplete(boolean success, CallResult result);

    public void onCreateComplete(boolean success, CallResult result,
                                 JSONObject orderInfo);

    public void onReleaseComplete(boolean success, CallResult result);

    public void onBindComplete(boolean success, CallResult result,
                               JSONObject tableInfo);

    /**
     * The only callback here that takes no arguments.
     */
    public void onReset();

    public void onPollComplete(boolean success, CallResult result, JSONObject orderData);

    public void onHoldComplete(boolean success, CallResult result);

    public void onCallComplete(boolean success, CallResult cancelled,
                               JSONObject details);
}
