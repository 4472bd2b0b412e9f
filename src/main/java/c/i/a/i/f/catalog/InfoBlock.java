/*
 * Holds a titled content block, listed under a product's informationBlocks and read through its
 * title and content getters.
 */
package c.i.a.i.f.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoBlock {

	@SerializedName("content")
	@Expose
	private String content;

	@SerializedName("title")
	@Expose
	private String title;

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}
}
