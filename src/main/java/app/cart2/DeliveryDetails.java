/*
 * Immutable holder for one delivery slot: a date, start and end times and a delivery method id,
 * all strings set once by the constructor. Gson maps the fields to the JSON keys date, start, end
 * and deliveryMethodID, and @Expose keeps them when Gson is set to require that annotation.
 */
package app.cart2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryDetails {
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("start")
    private String start;
    @Expose
    @SerializedName("end")
    private String end;
    @Expose
    @SerializedName("deliveryMethodID")
    private String deliveryMethodId;

    public DeliveryDetails(String date, String start, String end, String deliveryMethodId) {
        this.date = date;
        this.start = start;
        this.end = end;
        this.deliveryMethodId = deliveryMethodId;
    }

    public String getDate() {
        return date;
    }

    public String getDeliveryMethodId() {
        return deliveryMethodId;
    }

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }
}
