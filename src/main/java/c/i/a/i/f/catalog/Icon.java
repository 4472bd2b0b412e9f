/*
 * Holds an icon's name and URL from the JSON name and URL keys.
 */
package c.i.a.i.f.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Icon {

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("URL")
	@Expose
	private String url;

	public String getName() {
		return name;
	}
}
