/*
 * Callbacks for a loaded list of Rating items and for one details JSON object, each with a success
 * flag and a CallResult.
 */
package payment.callbacks;

import app.rating.Rating;
import app.response.CallResult;

import java.util.List;

import org.json.JSONObject;

public interface BatchListener {

    public void onResultsLoaded(boolean success, List<Rating> items, CallResult callResult);

    public void onDetailsLoaded(boolean success, CallResult callResult, JSONObject result);
}
