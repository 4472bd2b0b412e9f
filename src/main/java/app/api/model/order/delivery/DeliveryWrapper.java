/*
 * Nests one OrderDeliveryChoice under a top-level "delivery" key.
 */
package app.api.model.order.delivery;

import com.google.gson.annotations.SerializedName;

public class DeliveryWrapper {

  @SerializedName("delivery")
  private OrderDeliveryChoice delivery;
}
