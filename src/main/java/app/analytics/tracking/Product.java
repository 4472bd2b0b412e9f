/*
 * Wraps a product identifier in a Gson-mapped value that is compared, hashed and printed by that
 * id alone.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Product {
	public Product(String id) {
		this.id = id;
	}

	@SerializedName("id")
	private final String id;

	/**
	 * May return null when the id was absent from the JSON or defaulted by a constructor.
	 */
	public final String getId() {
		return id;
	}

	/**
	 * Bit 1 of mask nulls the id; the marker is never read.
	 */
	public Product(String id, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? null : id);
	}

	public Product() {
		this(null, 1, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof Product) {
				Product other = (Product) o;
				if (Intrinsics.areEqual(id, other.id)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		String id = this.id;
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "Product(id=" + id + ")";
	}
}
