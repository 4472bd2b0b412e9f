/*
 * Names an order channel and holds its contents as a list of untyped objects.
 */
package app.api.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderChannel {
  @SerializedName("channel")
  @Expose
  private String channel;
  @SerializedName("contents")
  @Expose
  private List<Object> contents;
}
