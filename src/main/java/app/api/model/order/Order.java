/*
 * Groups an order's ID with customer, billing and delivery address references, each a CustomerRef
 * holding only an id, plus delivery details as an OrderDelivery.
 */
package app.api.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order {

  @SerializedName("billingAddress")
  @Expose
  private CustomerRef billingAddress;
  @SerializedName("customer")
  @Expose
  private CustomerRef customer;
  @SerializedName("delivery")
  @Expose
  private OrderDelivery delivery;
  @SerializedName("deliveryAddress")
  @Expose
  private CustomerRef deliveryAddress;
  @SerializedName("id")
  @Expose
  private String id;
}
