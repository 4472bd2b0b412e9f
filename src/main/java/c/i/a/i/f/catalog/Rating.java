/*
 * Holds a product's rounded rating as a boxed Integer, null when roundedValue is absent.
 */
package c.i.a.i.f.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rating {

	@SerializedName("roundedValue")
	@Expose
	private Integer roundedValue;

	public Integer getRoundedValue() {
		return roundedValue;
	}
}
