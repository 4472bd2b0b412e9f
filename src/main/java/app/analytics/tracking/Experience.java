/*
 * Wraps a single experience identifier string in a Gson-mapped value compared and hashed by that
 * identifier.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Experience {
	public Experience(String id) {
		this.id = id;
	}

	@SerializedName("id")
	private final String id;

	/**
	 * Bit 1 of mask forces the id to null; the marker is unused.
	 */
	public Experience(String id, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? null : id);
	}

	public Experience() {
		this(null, 1, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof Experience) {
				Experience other = (Experience) o;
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
		// A null id hashes to 0, the same as the empty string.
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "Experience(id=" + id + ")";
	}
}
