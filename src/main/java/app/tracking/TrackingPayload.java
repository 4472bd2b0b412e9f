/*
 * Top of an outgoing tracking request: a channel, a device ID and a list of TrackingEvent objects,
 * all set through setters and written out by Gson.
 */
package app.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackingPayload {

    @SerializedName("channel")
    @Expose
    private String channel;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    /**
     * Null until setEvents runs.
     */
    @SerializedName("events")
    @Expose
    private List<TrackingEvent> events = null;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEvents(List<TrackingEvent> events) {
        this.events = events;
    }

}
