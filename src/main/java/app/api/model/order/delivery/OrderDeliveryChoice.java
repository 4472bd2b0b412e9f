/*
 * Describes a delivery selection by method ID, date, store ID and a TimeSlot, with the JSON keys
 * set through SerializedName.
 */
package app.api.model.order.delivery;

import com.google.gson.annotations.SerializedName;

public class OrderDeliveryChoice {

  @SerializedName("deliveryMethodID")
  private String deliveryMethodId;

  @SerializedName("date")
  private String date;

  @SerializedName("timeSlot")
  private TimeSlot timeSlot;

  @SerializedName("storeID")
  private String storeId;
}
