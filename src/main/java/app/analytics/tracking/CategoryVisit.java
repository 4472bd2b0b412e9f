/*
 * Records a category page visit as a Gson-mapped value: the experience, the visitor, the category
 * name and the product identifiers shown, stored as plain strings. Equality compares all four
 * fields, null-safely through Intrinsics.areEqual. Hashing folds them in the same order with a
 * multiplier of 31.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryVisit {
	public CategoryVisit(Experience experience, Visitor visitor, String category, List<String> products) {
		this.experience = experience;
		this.visitor = visitor;
		this.category = category;
		this.products = products;
	}

	@SerializedName("experience")
	private final Experience experience;
	@SerializedName("visitor")
	private final Visitor visitor;
	@SerializedName("category")
	private final String category;
	@SerializedName("products")
	private final List<String> products;

	/**
	 * Mask bits 1, 2, 4 and 8 null experience, visitor, category and products in that order; any
	 * argument whose bit is set is discarded.
	 */
	public CategoryVisit(Experience experience, Visitor visitor, String category, List list, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? null : experience,
				(mask & 2) != 0 ? null : visitor,
				(mask & 4) != 0 ? null : category,
				(mask & 8) != 0 ? null : list
		);
	}

	public CategoryVisit() {
		// 15 is all four bits set, so every field starts null.
		this(null, null, null, null, 15, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof CategoryVisit) {
				CategoryVisit other = (CategoryVisit) o;
				// Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so the
				// product lists must match element by element and in the same order.
				if (Intrinsics.areEqual(experience, other.experience) && Intrinsics.areEqual(visitor, other.visitor)
						&& Intrinsics.areEqual(category, other.category) && Intrinsics.areEqual(products, other.products)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		Experience experience = this.experience;
		// Field order matters: swapping experience and visitor in this chain would change every
		// hash value. Null fields add 0.
		int result = (experience != null ? experience.hashCode() : 0) * 31;
		Visitor visitor = this.visitor;
		int result1 = (result + (visitor != null ? visitor.hashCode() : 0)) * 31;
		String category = this.category;
		int result2 = (result1 + (category != null ? category.hashCode() : 0)) * 31;
		List<String> products = this.products;
		return result2 + (products != null ? products.hashCode() : 0);
	}

	@Override
	public String toString() {
		return "CategoryVisit(experience=" + experience + ", visitor=" + visitor + ", category=" + category
				+ ", products=" + products + ")";
	}
}
