/*
 * Maps one colour option of a product, as listed under Variations, carrying a description, name,
 * resized main image and the variant's own SKU.
 */
package c.i.a.i.f.catalog;

import app.media.image.ProductImage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColourVariant {

	@SerializedName("colourDescription")
	@Expose
	private String colourDescription;

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("resizedMainImage")
	@Expose
	private ProductImage resizedMainImage;

	/**
	 * Bound to the upper-case JSON key SKU and returned by getSKU.
	 */
	@SerializedName("SKU")
	@Expose
	private String sku;

	public String getColourDescription() {
		return colourDescription;
	}

	public String getName() {
		return name;
	}

	public ProductImage getResizedMainImage() {
		return resizedMainImage;
	}

	public String getSKU() {
		return sku;
	}
}
