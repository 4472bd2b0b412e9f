package c.i.a.i.f.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An address of an order. Only "postcode" is read; Gson skips other keys.
 */
public class Address {

	@SerializedName("postcode")
	@Expose
	private String postcode;

	public String getPostcode() {
		return postcode;
	}
}
