/*
 * Receives either a JSON result or an error message, with a flag that marks errors reported by the
 * backend.
 */
package payment.callbacks;

import org.json.JSONObject;

public interface JsonListener {

    public void deliver(JSONObject data, String errorMessage,
                        boolean backendError);
}
