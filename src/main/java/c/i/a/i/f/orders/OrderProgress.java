/*
 * Records progress for one order, holding its client ID, description, order ID and a list of
 * OrderStatus steps from the progress key.
 */
package c.i.a.i.f.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderProgress {

	@SerializedName("clientID")
	@Expose
	private String clientID;

	@SerializedName("description")
	@Expose
	private String description;

	@SerializedName("orderID")
	@Expose
	private String orderID;

	/**
	 * Null when the JSON has no progress key.
	 */
	@SerializedName("progress")
	@Expose
	private List<OrderStatus> progress = null;

	public String getClientID() {
		return clientID;
	}

	public List<OrderStatus> getProgress() {
		return progress;
	}
}
