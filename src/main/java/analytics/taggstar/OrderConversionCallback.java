/*
 * Wraps a caller's callback so a delivered response counts as success only when its result carries
 * a success flag of true, and passes transport errors through unchanged.
 */
package analytics.taggstar;

import app.callback.ResultCallback;
import app.analytics.tracking.Result;
import app.analytics.tracking.TaggStarResponse;

public final class OrderConversionCallback implements ResultCallback<TaggStarResponse> {

    @Override
    public void onError(int error) {
        this.callback.onError(error);
    }

    @Override
    public void onSuccess( TaggStarResponse data) {
        Result result = data != null ? data.getResult() : null;
        Boolean succeeded = result != null ? result.getSuccess() : null;
        boolean success;
        // A null response, a null result and a null flag all count as failure, so the caller gets
        // error 2 instead of a body it would have to check.
        if(data != null && result != null && succeeded != null) {
            success = succeeded;
        } else {
            success = false;
        }

        if(success) {
            this.callback.onSuccess(data);
        } else {
            this.callback.onError(2);
        }

    }

     final ResultCallback callback;

    OrderConversionCallback( ResultCallback callback) {
        this.callback = callback;
    }


}
