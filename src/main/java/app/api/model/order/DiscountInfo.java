/*
 * Carries the discount code strings serialized under the "discountCodes" key.
 */
package app.api.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscountInfo {
  @SerializedName("discountCodes")
  @Expose
  private List<String> discountCodes;
}
