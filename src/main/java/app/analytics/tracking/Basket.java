/*
 * Holds the line items of a shopping basket as a value that Gson maps to and from JSON under the
 * key "lineItems"; equality, hashing and printing all depend on that single list.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Basket {
	public Basket(List<LineItem> lineItems) {
		this.lineItems = lineItems;
	}

	/**
	 * Line items contained in the basket
	 */
	@SerializedName("lineItems")
	private final List<LineItem> lineItems;

	/**
	 * Bit 1 of mask makes the list null whatever was passed; the marker argument is never read, so
	 * null is fine for it.
	 */
	public Basket(List list, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? null : list);
	}

	public Basket() {
		this(null, 1, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof Basket) {
				Basket other = (Basket) o;
				if (Intrinsics.areEqual(lineItems, other.lineItems)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		List<LineItem> lineItems = this.lineItems;
		// A null list hashes to 0 and an empty list to 1, and equals also tells these two baskets
		// apart.
		return lineItems != null ? lineItems.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "Basket(lineItems=" + lineItems + ")";
	}
}
