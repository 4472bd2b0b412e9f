/*
 * Wraps the JSON pages array as PageInfo entries; getPages returns null when the key is absent.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageList {

	@SerializedName("pages")
	@Expose
	private List<PageInfo> pages = null;

	public List<PageInfo> getPages() {
		return pages;
	}
}
