/*
 * Describes one basket line: unit price, quantity and item id, each nullable. Gson fills it by
 * field name. Two items are equal only when all three fields match.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LineItem {
	public LineItem(Double unitPrice, Integer quantity, String id) {
		this.unitPrice = unitPrice;
		this.quantity = quantity;
		this.id = id;
	}

	@SerializedName("unitPrice")
	private final Double unitPrice;
	@SerializedName("quantity")
	private final Integer quantity;
	@SerializedName("id")
	private final String id;

	/**
	 * Bits 1, 2 and 4 of mask null unitPrice, quantity and id respectively.
	 */
	public LineItem(Double unitPrice, Integer quantity, String id, int mask, DefaultConstructorMarker marker) {
		this(
				(mask & 1) != 0 ? null : unitPrice,
				(mask & 2) != 0 ? null : quantity,
				(mask & 4) != 0 ? null : id
		);
	}

	public LineItem() {
		this(null, null, null, 7, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof LineItem) {
				LineItem other = (LineItem) o;
				// Double equality compares bit patterns, so 0.0 and -0.0 differ while two NaN
				// prices count as equal.
				if (Intrinsics.areEqual(unitPrice, other.unitPrice) && Intrinsics.areEqual(quantity, other.quantity)
						&& Intrinsics.areEqual(id, other.id)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		Double unitPrice = this.unitPrice;
		// Example: a null price with quantity 2 and a null id gives ((0*31)+2)*31+0 = 62.
		int result = (unitPrice != null ? unitPrice.hashCode() : 0) * 31;
		Integer quantity = this.quantity;
		int result1 = (result + (quantity != null ? quantity.hashCode() : 0)) * 31;
		String id = this.id;
		return result1 + (id != null ? id.hashCode() : 0);
	}

	@Override
	public String toString() {
		// The printed label starts with LineItemsItem, not with the class name.
		return "LineItemsItem(unitPrice=" + unitPrice + ", quantity=" + quantity + ", id=" + id + ")";
	}
}
