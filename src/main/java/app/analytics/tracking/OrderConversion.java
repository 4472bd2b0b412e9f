/*
 * Ties an order to the visitor and experience that produced it, as a Gson-mapped record. Equality
 * compares visitor, experience and order by value in that order, and hashing folds them the same
 * way.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OrderConversion {
	public OrderConversion(Visitor visitor, Experience experience, Order order) {
		this.visitor = visitor;
		this.experience = experience;
		this.order = order;
	}

	@SerializedName("visitor")
	private final Visitor visitor;
	@SerializedName("experience")
	private final Experience experience;
	@SerializedName("order")
	private final Order order;


	/**
	 * Mask bits 1, 2 and 4 null visitor, experience and order.
	 */
	public OrderConversion(Visitor visitor, Experience experience, Order order, int mask, DefaultConstructorMarker marker) {
		this(
				(mask & 1) != 0 ? null : visitor,
				(mask & 2) != 0 ? null : experience,
				(mask & 4) != 0 ? null : order
		);
	}

	public OrderConversion() {
		// All three bits are set by 7, so every part starts null.
		this(null, null, null, 7, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof OrderConversion) {
				OrderConversion other = (OrderConversion) o;
				if (Intrinsics.areEqual(visitor, other.visitor) && Intrinsics.areEqual(experience, other.experience)
						&& Intrinsics.areEqual(order, other.order)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		Visitor visitor = this.visitor;
		// Hash is ((visitor*31)+experience)*31+order, each null part counting as 0; parts with
		// hashes 0, 0 and 5 give 5.
		int result = (visitor != null ? visitor.hashCode() : 0) * 31;
		Experience experience = this.experience;
		int result1 = (result + (experience != null ? experience.hashCode() : 0)) * 31;
		Order order = this.order;
		return result1 + (order != null ? order.hashCode() : 0);
	}

	@Override
	public String toString() {
		return "OrderConversion(visitor=" + visitor + ", experience=" + experience + ", order=" + order + ")";
	}

}
