/*
 * Holds one product message whose text comes from the JSON text key.
 */
package c.i.a.i.f.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductMessage {

	@SerializedName("text")
	@Expose
	private String text;

	public String getText() {
		return text;
	}
}
