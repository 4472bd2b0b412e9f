/*
 * Refers to a customer or address by its JSON "id" only.
 */
package app.api.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerRef {
  @SerializedName("id")
  @Expose
  private String id;
}
