/*
 * Holds the SKU and stock status of the product behind one SortedOption, bound to the JSON keys
 * SKU and stockStatus.
 */
package c.i.a.i.f.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptionProduct {

	@SerializedName("SKU")
	@Expose
	private String sku;

	@SerializedName("stockStatus")
	@Expose
	private String stockStatus;

	public String getSKU() {
		return sku;
	}

	public String getStockStatus() {
		return stockStatus;
	}
}
