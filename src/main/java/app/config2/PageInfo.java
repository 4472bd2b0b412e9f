/*
 * Holds a page entry's ID and page type as parsed from JSON; only getters exist, so it is
 * read-only after parsing.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageInfo {

	@SerializedName("ID")
	@Expose
	private String ID;

	@SerializedName("pageType")
	@Expose
	private String pageType;

	public String getID() {
		return ID;
	}

	public String getPageType() {
		return pageType;
	}
}
