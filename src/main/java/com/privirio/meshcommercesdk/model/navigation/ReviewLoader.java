/*
 * Process-wide singleton that fetches a product's reviews through ReviewApi and passes them to one
 * BatchListener. loadReviews stores the listener and starts the request, with this object as the
 * response handler. handleResponse parses the reviews array into Rating objects, reports success
 * or failure, then clears the listener. Only one listener is held at a time, so calling
 * loadReviews again before the first response replaces the first listener. Only responses with
 * request id 42 are acted on.
 */
package com.privirio.meshcommercesdk.model.navigation;

import app.api.ReviewApi;
import payment.callbacks.BatchListener;
import payment.callbacks.ResponseHandler;
import app.network.Response2;
import app.network.JsonResponse;
import app.rating.Rating;
import app.response.CallResult;
import app.tracking.core.ApiLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewLoader implements ResponseHandler {

    private static ReviewLoader instance;
    private BatchListener listener;

    protected ReviewLoader() { }

    public static ReviewLoader getInstance() {
        if (instance == null) {
            instance = new ReviewLoader();
        }

        return instance;
    }

    @Override
    public void handleResponse(Response2 response) {
        if (response.error == null) {
            // A successful response with any other request id is ignored, but the listener is
            // still cleared at the end.
            if (response.getRequestId() == 42) {
                JsonResponse r = (JsonResponse) response;
                List<Rating> loadedRatings = new ArrayList<>();

                try {
                    JSONObject jsonObj = r.getJsonObject();

                    // A missing or JSON-null reviews key produces an empty list and a success
                    // report, not an error.
                    JSONArray ratingsArray = (!jsonObj.isNull("reviews")) ? jsonObj.getJSONArray("reviews") : null;

                    if (ratingsArray != null) {
                        // Parse each review
                        for (int i = 0; i < ratingsArray.length(); i++) {
                            // optJSONObject returns null for an element that is not an object, and
                            // that null is passed to Rating as is.
                            JSONObject ratingObj = ratingsArray.optJSONObject(i);

                            Rating rating = new Rating(ratingObj);
                            loadedRatings.add(rating);
                        }
                    }

                    if (listener != null)
                        listener.onResultsLoaded(true, loadedRatings, null);
                } catch (JSONException e) {
                    ApiLogger.logException(e);

                    if (listener != null)
                        listener.onResultsLoaded(false, null, new CallResult(0, "Exception:" + e));
                }
            }
        }
        else {
            if (response.requestId == 42) {
                if (listener != null)
                    listener.onResultsLoaded(false, null, new CallResult(0, response.getMessage()));
            }

        }

        // Clearing the listener here means each listener receives at most one result.
        listener = null;
    }

    public void loadReviews(BatchListener listener, String id) {
        this.listener = listener;

        //Make the call
        ReviewApi c = ReviewApi.getInstance();
        c.getProductReviews(id, this);
    }
}
