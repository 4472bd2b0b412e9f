/*
 * Describes one line of an order: the item name, quantity, resized image, subtotal, tracking SKU
 * and the optionValue1 value.
 */
package c.i.a.i.f.orders;

import app.media.image.ProductImage;
import c.i.a.i.f.money.Money;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderLine {

	@SerializedName("name")
	@Expose
	private String name;

	/**
	 * Boxed Integer, so a missing quantity is null rather than 0.
	 */
	@SerializedName("quantity")
	@Expose
	private Integer quantity;

	@SerializedName("resizedMainImage")
	@Expose
	private ProductImage resizedMainImage;

	@SerializedName("subtotal")
	@Expose
	private Money subtotal;

	@SerializedName("trackingSKU")
	@Expose
	private String trackingSKU;

	/**
	 * Has no SerializedName, so Gson matches the JSON key by the field name optionValue1 under its
	 * default naming policy.
	 */
	@Expose
	private String optionValue1;

	public String getName() {
		return name;
	}

	public String getOptionValue1() {
		return optionValue1;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public ProductImage getResizedMainImage() {
		return resizedMainImage;
	}

	public Money getSubtotal() {
		return subtotal;
	}

	public String getTrackingSKU() {
		return trackingSKU;
	}
}
