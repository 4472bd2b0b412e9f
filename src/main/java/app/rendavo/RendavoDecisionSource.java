/*
 * Builds decision requests from the caller's events plus two context events and posts them
 * asynchronously through a lazily created RendavoService. The first getInstance call fixes the
 * channel, account, IP address and user agent for the life of the singleton, and later calls
 * return it unchanged. fetchDecisions reports either the actions of the first response or an error
 * code to its callback.
 */
package app.rendavo;

import app.api.ServiceFactory;
import app.callback.ResultCallback;
import app.decision.DecisionProvider;
import app.tracking.TrackingAction;
import app.tracking.TrackingEnvelope;
import app.tracking.TrackingEvent;
import app.tracking.TrackingPayload;
import app.tracking.ActionResponse;
import app.tracking.core.DecisionClient;

import com.privirio.meshcommercesdk.retrofit.service.rendavo.RendavoService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Decision provider that appends IP address and user agent context events to the caller's events
 * and posts them to RendavoService under accountId.
 */
public class RendavoDecisionSource implements DecisionProvider {
    private static RendavoDecisionSource instance;
    private static RendavoService service;
    /**
     * Static and written only by the constructor, so getVisitorId returns the empty string until
     * the first getInstance call.
     */
    private static String visitorId = "";
    private String accountId;
    private String ipAddress;
    private String userAgent;

    /**
     * Mutates the passed list, so a list reused across calls gains two more context events each
     * time.
     */
    private void addContextItems(List<TrackingEvent> event) {
        TrackingEvent ip = new TrackingEvent();
        ip.setEventType("rendavo:context:IpAddress");
        ip.setIpAddress(this.ipAddress);
        event.add(ip);
        TrackingEvent ua = new TrackingEvent();
        ua.setEventType("rendavo:context:UserAgent");
        ua.setUserAgent(this.userAgent);
        event.add(ua);
    }

    private RendavoDecisionSource(String channelId, String accountId, String ipAddress, String userAgent) {
        // The channel ID is stored as the visitor ID and later sent as the payload's channel.
        visitorId = channelId;
        this.accountId = accountId;
        this.ipAddress = ipAddress;
        this.userAgent = userAgent;
    }

    public static String getVisitorId() {
        return visitorId;
    }

    /**
     * Arguments to calls after the first are ignored, because the instance and service are built
     * only once.
     */
    public static RendavoDecisionSource getInstance(String channelId, String accountId, String ipAddress, String userAgent) {
        if (instance == null) {
            instance = new RendavoDecisionSource(channelId, accountId, ipAddress, userAgent);
            service = ServiceFactory.createService(RendavoService.class);
        }
        return instance;
    }

    @Override
    public void fetchDecisions(boolean enabled, final ResultCallback<List<TrackingAction>> resultCallback, List<TrackingEvent> list, String source) {
        TrackingPayload trackingPayload = new TrackingPayload();
        // The device ID comes from DecisionClient's request ID, not from this instance.
        trackingPayload.setDeviceId(DecisionClient.getRequestId());
        trackingPayload.setChannel(getVisitorId());
        // The context events are appended after the caller's events, so they are the last two
        // entries of the payload.
        addContextItems(list);
        trackingPayload.setEvents(list);
        service.getDecisionRequest(this.accountId, trackingPayload).enqueue(new Callback<TrackingEnvelope>() {
            @Override
            public void onFailure(Call<TrackingEnvelope> call, Throwable th) {
                // A transport failure reports 71, while a non-2xx or empty reply reports 70.
                resultCallback.onError(71);
            }

            @Override
            public void onResponse(Call<TrackingEnvelope> call, Response<TrackingEnvelope> response) {
                if (response.isSuccessful() && response.body() != null
                        && !response.body().getData().getResponses().isEmpty()) {
                    // Only the first response is read, and it must be an ActionResponse. An empty
                    // responses list or a null body is reported as an error below.
                    resultCallback.onSuccess(((ActionResponse) response.body().getData().getResponses().get(0)).getActions());
                } else {
                    resultCallback.onError(70);
                }
            }
        });
    }
}
