/*
 * Bounds a delivery time slot with start and end strings.
 */
package app.api.model.order.delivery;

import com.google.gson.annotations.SerializedName;

public class TimeSlot {

  @SerializedName("start")
  private String start;

  @SerializedName("end")
  private String end;
}
