/*
 * Posts a tracking payload to a URL given on each call and reads the reply as a tracking envelope.
 */
package com.privirio.meshcommercesdk.retrofit.service.rendavo;

import app.tracking.TrackingEnvelope;
import app.tracking.TrackingPayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RendavoService {

    @Headers({
            "Accept: text/plain"
    })
    @POST
    Call<TrackingEnvelope> getDecisionRequest(@Url String rendavoEndPointUrl, @Body TrackingPayload payload);
}
