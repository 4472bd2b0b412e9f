/*
 * Holds the sort choices from a search response: a key and a list of FacetValue entries, bound
 * from JSON by Gson.
 */
package app.search.facet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SortOrder {
	@SerializedName("key")
	@Expose
	private String key;

	@SerializedName("values")
	@Expose
	private List<FacetValue> values = null;

	public String getKey() {
		return key;
	}

	public List<FacetValue> getValues() {
		return values;
	}
}
