/*
 * Holds a placed order: total price, currency code, order id and its item list, as a Gson-mapped
 * value. Equality and hashing combine all four fields, so two orders with the same id but a
 * different total or item list are unequal.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Order {
	public Order(Double totalPrice, String currency, String id, List<OrderItem> orderItems) {
		this.totalPrice = totalPrice;
		this.currency = currency;
		this.id = id;
		this.orderItems = orderItems;
	}

	@SerializedName("totalPrice")
	private final Double totalPrice;
	@SerializedName("currency")
	private final String currency;
	@SerializedName("id")
	private final String id;
	@SerializedName("orderItems")
	private final List<OrderItem> orderItems;


	/**
	 * Bits 1, 2, 4 and 8 of mask null totalPrice, currency, id and the item list; the marker is
	 * ignored.
	 */
	public Order(Double totalPrice, String currency, String id, List list, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? null : totalPrice,
				(mask & 2) != 0 ? null : currency,
				(mask & 4) != 0 ? null : id,
				(mask & 8) != 0 ? null : list
		);
	}

	public Order() {
		// 15 sets all four bits, giving an order with every field null.
		this(null, null, null, null, 15, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof Order) {
				Order other = (Order) o;
				// Item lists compare in order, so the same items listed in a different order make
				// the orders unequal.
				if (Intrinsics.areEqual(totalPrice, other.totalPrice) && Intrinsics.areEqual(currency, other.currency)
						&& Intrinsics.areEqual(id, other.id) && Intrinsics.areEqual(orderItems, other.orderItems)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		Double totalPrice = this.totalPrice;
		// A null total adds 0; a total of 0.0 adds Double.hashCode(0.0), which is also 0, so the
		// two hash alike while still comparing unequal.
		int result = (totalPrice != null ? totalPrice.hashCode() : 0) * 31;
		String currency = this.currency;
		int result1 = (result + (currency != null ? currency.hashCode() : 0)) * 31;
		String id = this.id;
		int result2 = (result1 + (id != null ? id.hashCode() : 0)) * 31;
		List<OrderItem> orderItems = this.orderItems;
		return result2 + (orderItems != null ? orderItems.hashCode() : 0);
	}

	@Override
	public String toString() {
		// The item list prints through each OrderItem's own toString.
		return "Order(totalPrice=" + totalPrice + ", currency=" + currency + ", id=" + id + ", orderItems=" + orderItems
				+ ")";
	}
}
