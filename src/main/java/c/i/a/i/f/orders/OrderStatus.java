/*
 * Describes one step in an order's progress, carrying an active flag, description and status code.
 */
package c.i.a.i.f.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderStatus {

	/**
	 * Boxed, so getActive can return null when active is missing.
	 */
	@SerializedName("active")
	@Expose
	private Boolean active;

	@SerializedName("description")
	@Expose
	private String description;

	@SerializedName("statusCode")
	@Expose
	private String statusCode;

	public Boolean getActive() {
		return active;
	}

	public String getStatusCode() {
		return statusCode;
	}
}
