/*
 * Sends tracked events to a decision service asynchronously. A random request id is created once
 * per process, kept in a static field, and sent as the device id of every payload, so all calls in
 * one run share it.
 */
package app.tracking.core;

import app.api.ServiceFactory;
import app.tracking.TrackingEnvelope;
import app.tracking.TrackingEvent;
import app.tracking.TrackingPayload;

import com.privirio.meshcommercesdk.retrofit.service.rendavo.RendavoService;

import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DecisionClient {

    private static String requestId;

    /**
     * Generates the UUID on the first call only, and later calls return the same string.
     */
    public static String getRequestId() {
        if (requestId == null) {
            requestId = UUID.randomUUID().toString();
        }
        return requestId;
    }

    public static void requestDecision(List<TrackingEvent> events, String channel, String experience) {
        // A null or empty channel skips the request entirely, and nothing is sent.
        if (channel != null && !channel.equals("")) {
            TrackingPayload payload = new TrackingPayload();
            payload.setDeviceId(getRequestId());
            payload.setChannel(channel);
            payload.setEvents(events);

            // enqueue returns at once, and Retrofit runs the call off the caller's thread and
            // reports through the callback.
            ServiceFactory
                    .createService(RendavoService.class)
                    .getDecisionRequest(experience, payload)
                    .enqueue(new Callback<TrackingEnvelope>() {
                        @Override
                        public void onFailure(Call<TrackingEnvelope> call, Throwable t) {
                        }

                        @Override
                        public void onResponse(Call<TrackingEnvelope> call, Response<TrackingEnvelope> response) {
                        }
                    });
        }
    }
}
