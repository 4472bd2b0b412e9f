/*
 * Maps a navigation link from JSON, binding the keys filters, target and type to fields, and its
 * setters let code build or change a link in place.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.privirio.meshcommercesdk.model.navigation.ProductFilter;

import java.util.List;

public class NavigationLink {

	@SerializedName("filters")
	@Expose
	private List<ProductFilter> filters;

	@SerializedName("target")
	@Expose
	private String target;

	@SerializedName("type")
	@Expose
	private String type;

	public List<ProductFilter> getFilters() {
		return filters;
	}

	public String getTarget() {
		return target;
	}

	public String getType() {
		return type;
	}

	public void setFilters(List<ProductFilter> filters) {
		this.filters = filters;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setType(String type) {
		this.type = type;
	}
}
