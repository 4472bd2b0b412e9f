/*
 * Pairs an option's display name with the OptionProduct read from the JSON product key, which
 * getProduct returns.
 */
package c.i.a.i.f.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SortedOption {

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("product")
	@Expose
	private OptionProduct sortedOptionsProduct;

	public String getName() {
		return name;
	}

	public OptionProduct getProduct() {
		return sortedOptionsProduct;
	}
}
