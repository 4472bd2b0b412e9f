/*
 * Bounds a product's price with two Money values filled from highestPrice and lowestPrice; Product
 * carries it next to its hasPriceRange flag.
 */
package c.i.a.i.f.catalog;

import c.i.a.i.f.money.Money;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceRange {

	@SerializedName("highestPrice")
	@Expose
	private Money highestPrice;

	@SerializedName("lowestPrice")
	@Expose
	private Money lowestPrice;

	public Money getHighestPrice() {
		return highestPrice;
	}

	public Money getLowestPrice() {
		return lowestPrice;
	}
}
