/*
 * Wraps the upper-case JSON key COLOUR as a list of ColourVariant entries, null when that key is
 * missing.
 */
package c.i.a.i.f.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Variations {

	@SerializedName("COLOUR")
	@Expose
	private List<ColourVariant> colourVariantList = null;

	public List<ColourVariant> getColourVariantList() {
		return colourVariantList;
	}
}
