/*
 * Describes an order's delivery choice as date, method and store ID strings, with the time slot
 * reusing the DeliveryDetails type from the cart package.
 */
package app.api.model.order;

import app.cart2.DeliveryDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDelivery {
  @SerializedName("date")
  @Expose
  private String date;
  @SerializedName("deliveryMethodID")
  @Expose
  private String deliveryMethodID;
  @SerializedName("storeID")
  @Expose
  private String storeID;
  @SerializedName("timeSlot")
  @Expose
  private DeliveryDetails timeSlot;
}
