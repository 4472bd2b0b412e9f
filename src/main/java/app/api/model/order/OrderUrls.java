/*
 * Holds the cancel and confirm URLs for an order, serialized as "cancelURL" and "confirmURL".
 */
package app.api.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderUrls {
  @SerializedName("cancelURL")
  @Expose
  private String cancelURL;
  @SerializedName("confirmURL")
  @Expose
  private String confirmURL;
}
