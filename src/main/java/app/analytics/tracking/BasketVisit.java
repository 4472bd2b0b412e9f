/*
 * Groups a basket, the visitor and the experience into one Gson-mapped record. Equality and
 * hashing compare all three parts by value through their own equals and hashCode. The no-argument
 * constructor leaves every part null.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BasketVisit {
	public BasketVisit(Basket basket, Visitor visitor, Experience experience) {
		this.basket = basket;
		this.visitor = visitor;
		this.experience = experience;
	}

	@SerializedName("basket")
	private final Basket basket;
	@SerializedName("visitor")
	private final Visitor visitor;
	@SerializedName("experience")
	private final Experience experience;

	/**
	 * Each mask bit nulls one argument: 1 for basket, 2 for visitor, 4 for experience. The marker
	 * is ignored.
	 */
	public BasketVisit(Basket basket, Visitor visitor, Experience experience, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? null : basket,
				(mask & 2) != 0 ? null : visitor,
				(mask & 4) != 0 ? null : experience
		);
	}

	public BasketVisit() {
		// A mask of 7 sets all three bits, so this instance has null basket, visitor and
		// experience.
		this(null, null, null, 7, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof BasketVisit) {
				BasketVisit other = (BasketVisit) o;
				if (Intrinsics.areEqual(basket, other.basket) && Intrinsics.areEqual(visitor, other.visitor)
						&& Intrinsics.areEqual(experience, other.experience)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		Basket basket = this.basket;
		// Hash is ((basket*31)+visitor)*31+experience, with 0 for any null part; for example,
		// hashes 1, 2 and 3 give (31+2)*31+3 = 1026.
		int result = (basket != null ? basket.hashCode() : 0) * 31;
		Visitor visitor = this.visitor;
		int result1 = (result + (visitor != null ? visitor.hashCode() : 0)) * 31;
		Experience experience = this.experience;
		return result1 + (experience != null ? experience.hashCode() : 0);
	}

	@Override
	public String toString() {
		return "BasketVisit(basket=" + basket + ", visitor=" + visitor + ", experience=" + experience + ")";
	}
}
