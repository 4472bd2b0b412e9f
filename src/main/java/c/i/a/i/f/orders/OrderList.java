/*
 * Wraps the JSON orders array as Order entries; getOrders returns null when that key is absent.
 */
package c.i.a.i.f.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderList {

	@SerializedName("orders")
	@Expose
	private List<Order> orders = null;

	public List<Order> getOrders() {
		return orders;
	}
}
